/*
 * Read-only model entry. uavManufacturerId is a boxed Integer, so a missing manufacturer reads
 * null rather than 0.
 */
package com.pelrito.uav.model;

/**
 * 无人机型号（rest/UavModelList 的一项）：type 为类型键，uavManufacturerId 为所属厂商（可为空）。
 */
public class UAVTypeBean {

    private String type;
    private Integer uavManufacturerId;

    public String getType() {
        return type;
    }

    public Integer getUavManufacturerId() {
        return uavManufacturerId;
    }
}
