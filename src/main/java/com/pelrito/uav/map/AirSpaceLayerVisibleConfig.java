/*
 * Two visibility flags: report regions shown by default, control regions hidden.
 */
package com.pelrito.uav.map;

import java.io.Serializable;

public class AirSpaceLayerVisibleConfig implements Serializable {
    public boolean showReportRegion = true;
    public boolean showControlRegion;

}
