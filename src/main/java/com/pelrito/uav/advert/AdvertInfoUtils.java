/*
 * Persists the advert list in a private preference file as a count key plus one JSON string per
 * index, and reads it back in the same order. Writers replace the whole list at once; readers
 * rebuild AdvertInfo objects from the stored JSON.
 */
package com.pelrito.uav.advert;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrito.uav.UavApplication;
import com.pelrito.uav.advert.model.AdvertInfo;

import java.util.ArrayList;
import java.util.List;

public class AdvertInfoUtils {

    private static final String PREFERENCE = "sp_advert_info";
    private static final String KEY_ADVERT_COUNT = "KEY_ADVERT_COUNT";
    private static final String KEY_ADVERT_PRE = "KEY_ADVERT_";

    /**
     * 更新本地保存的广告列表
     *
     * @param advertInfoList 广告列表
     */
    public static void updateAdvertList(List<AdvertInfo> advertInfoList) {
        SharedPreferences sharedPreferences = UavApplication.getCurrentContext().
                getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // 清空缓存数据
        editor.clear();

        // 保存数据
        editor.putInt(KEY_ADVERT_COUNT, advertInfoList.size());
        // Keys run from KEY_ADVERT_0 to KEY_ADVERT_(size-1); the earlier clear removes any higher
        // index left by a longer previous list, for example KEY_ADVERT_2 when two adverts replace
        // three.
        for (int i = 0; i < advertInfoList.size(); i++) {
            editor.putString(KEY_ADVERT_PRE + i, advertInfoList.get(i).toJsonString());
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getAdvertList already sees the new values.
        editor.apply();
    }

    /**
     * 获取本地保存的广告列表
     *
     * @return 查询结果
     */
    public static List<AdvertInfo> getAdvertList() {
        List<AdvertInfo> advertInfoList = new ArrayList<>();

        // 获取Preference对象
        SharedPreferences sharedPreferences = UavApplication.getCurrentContext().
                getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);

        // A missing count reads as 0 and gives an empty list; entries that are missing or fail to
        // parse are skipped, so the list can be shorter than the count.
        int advertCount = sharedPreferences.getInt(KEY_ADVERT_COUNT, 0);
        for (int i = 0; i < advertCount; i++) {
            String advertJsonString = sharedPreferences.getString(KEY_ADVERT_PRE + i, null);
            if (advertJsonString == null) continue;

            AdvertInfo advertInfo = AdvertInfo.fromJsonString(advertJsonString);
            if (advertInfo != null)
                advertInfoList.add(advertInfo);
        }

        return advertInfoList;
    }
}
