package com.pelrito.uav.model;

/**
 * 无人机生产厂商（rest/uavManufactureList 的一项）。
 */
public class UAVChangShangBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
