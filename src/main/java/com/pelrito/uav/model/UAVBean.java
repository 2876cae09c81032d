/*
 * Read-only drone list entry with getters only. id and flyCount are primitives and read 0 when
 * absent, while the string fields, sizeTypeName included, read null. type holds a key of the kind
 * MyUavTypeUtils maps to display names.
 */
package com.pelrito.uav.model;

/**
 * 无人机列表（rest/uavList）中的一项。type 为机型类型的键，sizeTypeName 为大小类型的名称（可为空）。
 */
public class UAVBean {

    private int id;
    private String sn;
    private String model;
    private String type;
    private String imgUrl;
    private int flyCount;
    private String sizeTypeName;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getFlyCount() {
        return flyCount;
    }

    public String getSizeTypeName() {
        return sizeTypeName;
    }
}
