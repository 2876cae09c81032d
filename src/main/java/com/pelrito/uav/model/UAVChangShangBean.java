/*
 * Read-only manufacturer entry. id is a primitive, so it reads 0 if missing.
 */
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

    public String getName() {
        return name;
    }
}
