/*
 * Keeps a visibility flag per layer type int, such as the LAYER_ constants; setting a type again
 * overwrites its earlier value, and types never set read as hidden.
 */
package com.pelrito.uav.map;

import java.io.Serializable;
import java.util.HashMap;

public class InfoLayerVisibleConfig implements Serializable {

    private HashMap<Integer, Boolean> layerVisible;

    public static final int LAYER_DANGER_AREA = 2, LAYER_PROHIBITED_AREA = 3, LAYER_RESTRICTED_AREA = 4, LAYER_AIRPORT_PROTECT_AREA = 5;
    public static final int LAYER_AIRLINE = 6, LAYER_COMMON_AIRPORT = 7;

    public InfoLayerVisibleConfig() {
        layerVisible = new HashMap<>();
    }

    public void setLayerVisible(int type, boolean visible) {
        layerVisible.put(type, visible);
    }

    public boolean isLayerVisible(int type) {
        // The containsKey check avoids unboxing null for an unset type.
        if (layerVisible.containsKey(type))
            return layerVisible.get(type);
        else return false;
    }
}
