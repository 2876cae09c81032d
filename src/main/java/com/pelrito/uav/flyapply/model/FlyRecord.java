package com.pelrito.uav.flyapply.model;

import java.io.Serializable;

public class FlyRecord implements Serializable {

    /**
     * type, 飞行计划类型
     * sn, 飞机序列号
     * flyer, 飞行手
     * planBeginTime, 计划开始时间
     * planEndTime, 计划结束时间
     * breakRuleCount, 超频次数
     * flyHours, 超频时间
     * flyMinutes, 超频时间
     */
    public String type;
    public String sn; //飞行器序列号
    public String flyer;
    public String planBeginTime;
    public String planEndTime;
    public int breakRuleCount;
    public int flyHours;
    public int flyMinutes;
    public int planId;
    public String planNumber;
    /**
     * Shows hours and minutes without padding, e.g. 1时5分.
     */
    public String getPeriod() {
        return  flyHours + "时" + flyMinutes + "分";
    }
}
