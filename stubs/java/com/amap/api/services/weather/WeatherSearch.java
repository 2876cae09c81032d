/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which only talks to AMap's web
 * service and cannot reach it here. Only the members this app calls; answers are computed locally.
 */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 天气搜索。实时天气从本替身旁边的 amap_weather.json（类路径资源）里按城市名查：
 * <pre>{"成都市": {"weather": "多云", "temperature": "16"}, ...}</pre>
 * 城市名带不带 "市" 都能查到；没有数据的城市得到空结果（getLiveResult() 为 null）。
 * 回调在主线程异步进行，结果码 1000（成功）。
 */
public class WeatherSearch {

    private static final String TAG = "WeatherSearch";
    static final String DATA_FILE = "amap_weather.json";

    /** 成功的结果码 */
    private static final int CODE_SUCCESS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    /**
     * 异步查询
     */
    public void searchWeatherAsyn() {
        // Unlike the AMap SDK, which asks AMap's web service and reports failures through the
        // result code, this stub reads the local JSON resource and always reports 1000. The live
        // result is null when the city is missing or the file can't be read. The query type is
        // ignored, so onWeatherForecastSearched is never called.
        final WeatherSearchQuery q = query;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onWeatherLiveSearched(new LocalWeatherLiveResult(findLive(q.getCity())), CODE_SUCCESS);
            }
        });
    }

    private LocalWeatherLive findLive(String city) {
        if (city == null || city.trim().isEmpty()) {
            return null;
        }
        String wanted = stripShi(city.trim());
        JSONObject all = loadData();
        if (all == null) {
            return null;
        }
        java.util.Iterator<String> keys = all.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            if (stripShi(name).equals(wanted)) {
                JSONObject item = all.optJSONObject(name);
                if (item == null) {
                    return null;
                }
                return new LocalWeatherLive(item.optString("weather", null), item.optString("temperature", null));
            }
        }
        return null;
    }

    private static String stripShi(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private JSONObject loadData() {
        InputStream in = null;
        try {
            in = WeatherSearch.class.getResourceAsStream(DATA_FILE);
            if (in == null) {
                throw new IOException("not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "weather data " + DATA_FILE + " not readable", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface OnWeatherSearchListener {

        void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult forecastResult, int rCode);
    }
}
