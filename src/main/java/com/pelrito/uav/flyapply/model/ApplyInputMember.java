/*
 * Crew and contact step of an application, copying aircraft ids, the pilot and both contacts from
 * a FlyApplyItem for the FlyApplyRequest constructor.
 */
package com.pelrito.uav.flyapply.model;

import java.io.Serializable;

public class ApplyInputMember implements Serializable {
    /**
     * 飞机id
     */
    public Integer[] uavId;
    public String flyer; //飞行手

    /**
     * 业务联系人
     */
    public String contactName;
    public String contactNo;

    /**
     * 应急联系人
     */
    public String emergencyContactName;
    public String emergencyContactNo;

    public ApplyInputMember() {

    }

    public ApplyInputMember(FlyApplyItem flyApply) {
        // Aircraft ids keep the order of uavInfo, which must be non-null; an empty list gives an
        // empty array.
        uavId = new Integer[flyApply.uavInfo.size()];
        for (int i = 0; i < uavId.length; i++) {
            uavId[i] = flyApply.uavInfo.get(i).id;
        }
        flyer = flyApply.flyer;

        contactName = flyApply.contactName;
        contactNo = flyApply.contactNo;

        emergencyContactName = flyApply.emergencyContactName;
        emergencyContactNo = flyApply.emergencyContactNo;
    }
}
