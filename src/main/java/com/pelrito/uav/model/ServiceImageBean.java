/*
 * Read-only banner entry with three string fields and only getters. Each getter returns null until
 * the field is filled by reflective deserialization.
 */
package com.pelrito.uav.model;

/**
 * 服务页轮播图（rest/banners?type=2 的一项）：imgUrl 为图片地址，imgLink 为点击打开的网页，titleDesc 为网页标题。
 */
public class ServiceImageBean {

    private String imgUrl;
    private String imgLink;
    private String titleDesc;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getTitleDesc() {
        return titleDesc;
    }
}
