/*
 * Two-way lookup between type keys and display names, built on one insertion-ordered map that is
 * filled in a static block. uavList is built from the map's values after that block runs, so its
 * order matches the puts. A name taken from a list position can be turned back into a key with
 * getMyUavKey.
 */
package com.pelrito.uav.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 无人机类型：服务器保存的类型键和界面显示的名称互相转换
 */
public class MyUavTypeUtils {

    private static final Map<String, String> uavTypes = new LinkedHashMap<>();

    static {
        uavTypes.put("MULTI_ROTOR", "多旋翼");
        uavTypes.put("FIXED_WING", "固定翼");
        uavTypes.put("HELICOPTER", "直升机");
        uavTypes.put("VTOL", "垂直起降固定翼");
        uavTypes.put("AIRSHIP", "飞艇");
        uavTypes.put("OTHER", "其他");
    }

    /**
     * 所有类型的显示名称，顺序固定
     */
    public static final List<String> uavList = Collections.unmodifiableList(new ArrayList<>(uavTypes.values()));

    /**
     * 显示名称转类型键，未知名称返回 null
     */
    public static String getMyUavKey(String value) {
        // Linear search over six entries. The names are all distinct, so the first match is the
        // only one. A null value matches nothing and returns null.
        for (Map.Entry<String, String> entry : uavTypes.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 类型键转显示名称，未知类型返回 null
     */
    public static String getMyUavValue(String key) {
        return key == null ? null : uavTypes.get(key);
    }
}
