/*
 * Flight application as received, whose fields seed the three ApplyInput steps. Its display
 * helpers turn status, type, aircraft count and trainee count into Chinese labels.
 */
package com.pelrito.uav.flyapply.model;

import java.io.Serializable;
import java.util.List;

public class FlyApplyItem implements Serializable {
    public int id;
    public int type;
    public String number;
    public List<Plane> uavInfo;
    public List<AirSpace> airspaceInfo;
    public String planBeginTime;
    public String planEndTime;
    public String learnerCount;

    /**
     * 审核状态 1-审核中，2-审核通过，3-未通过审核，4-执行中，5-已完成，6-撤销申请，7-计划超时，8-待飞，9-已关闭
     */
    public int status;

    /**
     * 飞行手
     */
    public String flyer;

    /**
     * 创建人
     */
    public String applyUser;

    public String taskType;

    public String contactName;
    public String contactNo;

    /**
     * 应急联系人
     */
    public String emergencyContactName;
    public String emergencyContactNo;

    /**
     * Indexed directly by status, so slot 0 is an empty label and any status outside 0 to 9
     * throws.
     */
    private final String[] StateTitle = {"", "审核中", "审核通过", "未通过审核", "执行中", "已完成", "撤销申请", "计划超时", "待飞", "已关闭"};

    public String getStateString() {
        return StateTitle[status];
    }

    public String getUavCountString() {
        return uavInfo.size() + " 架";
    }

    public String getLearnerCountString() {
        if (learnerCount == null || learnerCount.length() == 0)
            return "0 人";
        // Parses through Float, so '2.0' shows as '2 人'; non-numeric text throws
        // NumberFormatException.
        return Float.valueOf(learnerCount).intValue() + " 人";
    }

    /**
     * Types 1 to 4 have labels; any other value gives '未知'.
     */
    public String getTypeString() {
        switch (type) {
            case 1:
                return "一类飞行计划";
            case 2:
                return "二类飞行计划";
            case 3:
                return "紧急/临时飞行计划";
            case 4:
                return "正常管制飞行计划";
        }

        return "未知";
    }
}
