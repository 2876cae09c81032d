/*
 * Read-only flyer record with getters only. id is a primitive int, so a record without an id reads
 * as 0, while missing text fields read as null.
 */
package com.pelrito.uav.model;

/**
 * 飞手，来自 rest/flyers 列表和 rest/flyer/{id} 查询。sex 为 "M" 或 "F"。
 */
public class FlierBean {

    private int id;
    private String name;
    private String sex;
    private String birthday;
    private String number;
    private String phone;
    private String flyTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public String getFlyTime() {
        return flyTime;
    }
}
