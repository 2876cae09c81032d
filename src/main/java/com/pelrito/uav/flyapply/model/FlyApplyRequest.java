/*
 * Request body for submitting a flight application, assembled from the three input steps. The
 * airspace step supplies the type, approval number and airspaces. The plan step supplies the
 * schedule and trainee count, and the member step supplies contacts, the pilot and aircraft ids.
 * Airspaces are flattened into the inner AirSpaceInfo and LandingInfo shapes, with landing
 * coordinates turned into float degrees.
 */
package com.pelrito.uav.flyapply.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请飞行计划的请求参数
 */
public class FlyApplyRequest {

    /**
     * 申请类型， 1：企业， 2：个人 3:紧急，4: 正常
     */
    public final static int TYPE_COMPANY = 1;
    public final static int TYPE_PERSONAL = 2;
    public final static int TYPE_URGENT = 3;
    public final static int TYPE_NORMAL = 4;

    /**
     * 批复文档
     */
    public String applyOfficialNo;
    /**
     * 气象条件
     */
    public String weatherCondition = "";

    /**
     * 批注
     */
    public String remark = "";

    public int type;

    /**
     * Built fresh by the constructor, with one entry per input airspace in the same order.
     */
    public List<AirSpaceInfo> airspaceInfo;

    public String taskType;
    public String planBeginTime;
    public String planEndTime;
    public Integer learnerCount;


    /**
     * These are non-static inner classes, so each instance is tied to its enclosing request; they
     * are created only inside the constructor.
     */
    public class AirSpaceInfo {
        public Integer id;
        public String name;
        public int height;
        public int scopeType;
        public String scopeInfo;
        public LandingInfo landingInfo;
    }

    public class LandingInfo {

        public Integer id;
        public String name;
        public float lat;
        public float lng;
        public String location;
    }

    /**
     * 业务联系人 和 应急联系人
     */
    public String contactName;
    public String contactNo;

    public String emergencyContactName;
    public String emergencyContactNo;

    public String flyer;
    public Integer[] uavId;

    public FlyApplyRequest(ApplyInputAirSpace airSpace, ApplyInputFlyPlan flyPlan, ApplyInputMember member) {
        // The request type is taken from the airspace step; the plan step's isUrgent flag is not
        // copied.
        type = airSpace.type;
        applyOfficialNo = airSpace.applyOfficialNo;
        airspaceInfo = new ArrayList<>();
        for (AirSpace inputAirSpace : airSpace.airSpaceList) {
            AirSpaceInfo airSpaceInfo = new AirSpaceInfo();
            airSpaceInfo.id = inputAirSpace.id;
            airSpaceInfo.name = inputAirSpace.name;
            airSpaceInfo.height = inputAirSpace.height;
            airSpaceInfo.scopeType = inputAirSpace.scopeType;
            airSpaceInfo.scopeInfo = inputAirSpace.scopeInfo;

            airSpaceInfo.landingInfo = new LandingInfo();
            // landingInfo must be non-null for every airspace. getLat and getLng convert
            // degree-minute-second or dotted strings into decimal degrees here, so the request
            // carries floats.
            airSpaceInfo.landingInfo.id = inputAirSpace.landingInfo.id;
            airSpaceInfo.landingInfo.name = inputAirSpace.landingInfo.name;
            airSpaceInfo.landingInfo.lat = inputAirSpace.landingInfo.getLat();
            airSpaceInfo.landingInfo.lng = inputAirSpace.landingInfo.getLng();
            airSpaceInfo.landingInfo.location = inputAirSpace.landingInfo.location;
            airspaceInfo.add(airSpaceInfo);
        }

        taskType = flyPlan.taskType;
        planBeginTime = flyPlan.planBeginTime;
        planEndTime = flyPlan.planEndTime;
        // May be null when the plan step could not parse a count.
        learnerCount = flyPlan.learnerCount;

        contactName = member.contactName;
        contactNo = member.contactNo;
        emergencyContactName = member.emergencyContactName;
        emergencyContactNo = member.emergencyContactNo;

        flyer = member.flyer;
        // The array is assigned, not copied, so later edits to the member step's array show up in
        // this request.
        uavId = member.uavId;
    }

}
