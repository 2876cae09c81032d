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
    public UavModelInfo uavModelInfo;
    private boolean open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public UavUploadBean.uavManufacturerInfoBean getUavManufacturerInfo() {
        return uavManufacturerInfo;
    }

    public void setUavManufacturerInfo(UavUploadBean.uavManufacturerInfoBean uavManufacturerInfo) {
        this.uavManufacturerInfo = uavManufacturerInfo;
    }

    public UavModelInfo getUavModelInfo() {
        return uavModelInfo;
    }

    public void setUavModelInfo(UavModelInfo uavModelInfo) {
        this.uavModelInfo = uavModelInfo;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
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
