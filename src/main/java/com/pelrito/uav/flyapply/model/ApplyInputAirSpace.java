/*
 * Airspace step of a flight application, prefilled from an existing FlyApplyItem and later read by
 * the FlyApplyRequest constructor.
 */
package com.pelrito.uav.flyapply.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyInputAirSpace implements Serializable {
    public int type;
    public Integer provinceId;
    public Integer cityId;
    public Integer areaId; //区域id
    public String applyOfficialNo;
    public List<AirSpace> airSpaceList;

    public int planeSizeType = -1 ; //申请的飞机类型, -1 表示未指定

    public ApplyInputAirSpace() {

    }

    public ApplyInputAirSpace(FlyApplyItem flyApply) {
        type = flyApply.type;
        // Region ids and the approval number come from the first airspace only, so airspaceInfo
        // must be non-empty. The list is copied, but its AirSpace objects are shared, and
        // planeSizeType stays -1.
        AirSpace airSpace = flyApply.airspaceInfo.get(0);
        provinceId = airSpace.provinceId;
        cityId = airSpace.cityId;
        areaId = airSpace.areaId;
        applyOfficialNo = airSpace.applyOfficialNo;
        airSpaceList = new ArrayList<>(flyApply.airspaceInfo);
    }
}
