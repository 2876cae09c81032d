/*
 * Maps Chinese weather description strings to large weather icon resource ids. The map is filled
 * once in a static block, and callers look up an icon by the exact description text.
 */
package com.pelrito.uav.utils;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.ArrayMap;

import com.pelrito.uav.R;

import java.util.Map;

/**
 * android.util.ArrayMap first appeared in API 19, which is why the class is marked as needing
 * KITKAT.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class WeatherUtils {
    /**
     * Public and mutable, so any caller can add or replace entries; it is filled by the static
     * block below.
     */
    public static Map<String, Integer> weatherArray = new ArrayMap<>();

    static {
        weatherArray.put("晴",R.mipmap.icon_big_sun);//晴（下同）
        weatherArray.put("多云",R.mipmap.icon_big_duoyun);    //多云（下同）
        weatherArray.put("阴",R.mipmap.icon_big_yin);//阴（下同）
        weatherArray.put("阵雨",R.mipmap.icon_big_zhenyu);//阵雨（下同）
        weatherArray.put("雷阵雨",R.mipmap.icon_big_leizhenyu);//雷阵雨（下同）
        weatherArray.put("雷阵雨并伴有冰雹",R.mipmap.icon_big_leizhenyubanyoubingbao);//雷阵雨伴有冰雹（下同）
        weatherArray.put("雨夹雪",R.mipmap.icon_big_yuxuetianqi);//雨雪天（下同）
        weatherArray.put("小雨",R.mipmap.icon_big_maomaoyu);//小雨（下同）
        weatherArray.put("中雨",R.mipmap.icon_big_xiaoyu);//中雨（下同）
        weatherArray.put("大雨",R.mipmap.icon_big_zhongyu);//大雨（下同）
        weatherArray.put("暴雨",R.mipmap.icon_big_dayu);//暴雨（下同）
        weatherArray.put("沙尘暴",R.mipmap.icon_big_shachenbao);//沙尘暴（下同）
        weatherArray.put("浮尘",R.mipmap.icon_big_fuchen);//浮尘
        weatherArray.put("大暴雨",R.mipmap.icon_big_dabaoyu);//大暴雨
        weatherArray.put("特大暴雨",R.mipmap.icon_big_tedabaoyu);    //特大暴雨
        weatherArray.put("阵雪",R.mipmap.icon_big_zhenxue);//阵雪
        weatherArray.put("小雪",R.mipmap.icon_big_xiaoxue);//小雪
        weatherArray.put("中雪",R.mipmap.icon_big_zhongxue);    //中雪
        weatherArray.put("大雪",R.mipmap.icon_big_daxue);//大雪
        weatherArray.put("暴雪",R.mipmap.icon_big_baoxue);//暴雪
        weatherArray.put("雾",R.mipmap.icon_big_wu);    //雾
        weatherArray.put("冻雨",R.mipmap.icon_big_dongyu);//冻雨
        weatherArray.put("扬沙",R.mipmap.icon_big_yangsha);//扬沙
        weatherArray.put("强沙尘暴",R.mipmap.icon_big_qiangshachenbao);//强沙尘暴
        // This key was already added above with the same icon, so the put only replaces the entry
        // with an equal value and the map still holds one entry for it.
        weatherArray.put("沙尘暴",R.mipmap.icon_big_shachenbao);//沙尘暴
        // Both haze descriptions point to the same icon_big_mai resource.
        weatherArray.put("轻霾",R.mipmap.icon_big_mai);//轻霾
        weatherArray.put("霾",R.mipmap.icon_big_mai);//霾
    }

    /**
     * Matches only the exact stored text, so extra spaces or a different wording return null;
     * callers must check for null before unboxing the result into an int.
     */
    public static Integer getWeatherArrayIcon(String description) {
        if (weatherArray.containsKey(description)) {
            return weatherArray.get(description);
        }
        return null;
    }
}
