/*
 * Flight plan that is read-only except for status, the one field that can change after loading.
 * airspaceInfo lists the plan's airspaces, and each AirspaceInfoBean prints as its name.
 */
package com.pelrito.uav.model;

import java.util.List;

/**
 * 一条飞行计划，来自 rest/airPlans/conditions 分页结果的 content。status 为计划状态（可为空），
 * type 为计划类型，取值与 flyapply.model.FlyApplyItem 相同。
 */
public class Flybean {

    private long id;
    private int type;
    /**
     * Boxed, so a plan without a status reads as null; unboxing that into an int throws
     * NullPointerException.
     */
    private Integer status;
    private String planBeginTime;
    private String planEndTime;
    private List<AirspaceInfoBean> airspaceInfo;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPlanBeginTime() {
        return planBeginTime;
    }

    public String getPlanEndTime() {
        return planEndTime;
    }

    /**
     * Null when nothing has filled it, so check before iterating.
     */
    public List<AirspaceInfoBean> getAirspaceInfo() {
        return airspaceInfo;
    }

    @Override
    public String toString() {
        return "Flybean{" +
                "id=" + id +
                ", type=" + type +
                ", status=" + status +
                ", planBeginTime='" + planBeginTime + '\'' +
                ", planEndTime='" + planEndTime + '\'' +
                ", airspaceInfo=" + airspaceInfo +
                '}';
    }

    /**
     * 计划所用空域，只取名称显示。
     */
    public static class AirspaceInfoBean {

        private String name;

        public String getName() {
            return name;
        }

        /**
         * Returning the name makes a list print its airspaces by name; for example, airspaces A
         * and B print as "[A, B]" through List.toString.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
