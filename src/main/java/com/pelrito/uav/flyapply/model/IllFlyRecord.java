package com.pelrito.uav.flyapply.model;

/**
 * Plain holder for one rule-breaking flight record.
 */
public class IllFlyRecord {

    /**
     * number, 记录编号
     * type, 飞行计划类型
     * sn, 飞机序列号
     * flyer, 飞行手
     * createTime, 违规时间
     * reason, 违规理由
     */
    public String number;
    public String type;
    public String sn; //飞行器序列号
    public String createTime;
    public String flyer;
    public String reason;
}
