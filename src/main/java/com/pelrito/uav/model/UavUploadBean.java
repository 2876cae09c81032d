/*
 * Mutable request body, filled field by field through setters before it is sent. The boxed Integer
 * fields (id, sizeType and the nested ids) can stay null and be left out, whereas an int would
 * always be written as 0. The two nested static classes carry the manufacturer and the model, and
 * UavDetailBean reuses the manufacturer class when reading details.
 */
package com.pelrito.uav.model;

/**
 * 新增（POST rest/uav）和编辑（PUT rest/uav）无人机的请求体，由 Gson 直接序列化；为空的字段不发送。
 * id 只在编辑时有值；sizeType 为大小类型下标。
 */
public class UavUploadBean {

    /**
     * id and sizeType have setters but no getters, so their values surface only through
     * serialization and toString.
     */
    private Integer id;
    private String imgUrl;
    private String registrationNumber;
    private String sn;
    private Integer sizeType;
    /**
     * Both nested objects stay null until set, and while null the whole object is left out of the
     * body.
     */
    private uavManufacturerInfoBean uavManufacturerInfo;
    private uavModelInfoBean uavModelInfo;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSizeType(Integer sizeType) {
        this.sizeType = sizeType;
    }

    public uavManufacturerInfoBean getUavManufacturerInfo() {
        return uavManufacturerInfo;
    }

    public void setUavManufacturerInfo(uavManufacturerInfoBean uavManufacturerInfo) {
        this.uavManufacturerInfo = uavManufacturerInfo;
    }

    public uavModelInfoBean getUavModelInfo() {
        return uavModelInfo;
    }

    public void setUavModelInfo(uavModelInfoBean uavModelInfo) {
        this.uavModelInfo = uavModelInfo;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and only the string fields are quoted. Nested
        // objects use their own compact toString.
        return "UavUploadBean{" +
                "id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", registrationNumber='" + registrationNumber + '\'' +
                ", sn='" + sn + '\'' +
                ", sizeType=" + sizeType +
                ", uavManufacturerInfo=" + uavManufacturerInfo +
                ", uavModelInfo=" + uavModelInfo +
                '}';
    }

    /**
     * 生产厂商：id 和名称。
     */
    public static class uavManufacturerInfoBean {

        /**
         * Both fields start null, so an unset manufacturer part is omitted rather than sent as 0.
         */
        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Compact form such as {id=2, name='N'}, which is embedded in the outer toString.
            return "{id=" + id + ", name='" + name + "'}";
        }
    }

    /**
     * 型号：id（新增时为空）、类型键 type 和型号名 model。
     */
    public static class uavModelInfoBean {

        /**
         * id can be set but is read back only through toString. Leaving it null omits it from the
         * body.
         */
        private Integer id;
        private String type;
        private String model;

        public void setId(Integer id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        @Override
        public String toString() {
            // Compact form such as {id=null, type='VTOL', model='M'} for a model that is being
            // added.
            return "{id=" + id + ", type='" + type + "', model='" + model + "'}";
        }
    }
}
