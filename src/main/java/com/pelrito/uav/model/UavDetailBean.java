/*
 * Read-only drone detail whose only mutable state is the open flag, which is written through
 * setOpen and read through isOpen. Manufacturer data reuses UavUploadBean's nested manufacturer
 * type and model data reuses UavModelInfo, so both nested objects print through their own
 * toString.
 */
package com.pelrito.uav.model;

/**
 * 无人机详情（rest/uav/{id}）。open 只在本地记录列表中该行是否展开，不来自服务器。
 */
public class UavDetailBean {

    private int id;
    private String sn;
    private String registrationNumber;
    private String createTime;
    private String imgUrl;
    private UavUploadBean.uavManufacturerInfoBean uavManufacturerInfo;
    private UavModelInfo uavModelInfo;
    /**
     * Defaults to false, so every detail starts collapsed until setOpen(true) is called.
     */
    private boolean open;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public UavUploadBean.uavManufacturerInfoBean getUavManufacturerInfo() {
        return uavManufacturerInfo;
    }

    public UavModelInfo getUavModelInfo() {
        return uavModelInfo;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        // Absent nested objects print as the text null.
        return "UavDetailBean{" +
                "id=" + id +
                ", sn='" + sn + '\'' +
                ", registrationNumber='" + registrationNumber + '\'' +
                ", createTime='" + createTime + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", uavManufacturerInfo=" + uavManufacturerInfo +
                ", uavModelInfo=" + uavModelInfo +
                ", open=" + open +
                '}';
    }
}
