/*
 * Immutable model triple, set once in the constructor and exposed only through getters. toString
 * prints all three fields and quotes type and model, e.g. UavModelInfo{id=3, type='VTOL',
 * model='M'}.
 */
package com.pelrito.uav.model;

/**
 * 无人机型号：id、类型键 type 和型号名 model。本地型号表（DBUavMode）按此三列存取，
 * 无人机详情的 uavModelInfo 也是它。
 */
public class UavModelInfo {

    private int id;
    private String type;
    private String model;

    public UavModelInfo(int id, String type, String model) {
        this.id = id;
        this.type = type;
        this.model = model;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "UavModelInfo{id=" + id + ", type='" + type + "', model='" + model + "'}";
    }
}
