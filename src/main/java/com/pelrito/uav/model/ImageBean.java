/*
 * Read-only holder for one uploaded file's address; nothing in this class ever sets fullUrl.
 */
package com.pelrito.uav.model;

/**
 * 上传文件（rest/oss/uploadFile）返回数组中的一项，fullUrl 为文件的完整访问地址。
 */
public class ImageBean {

    private String fullUrl;

    public String getFullUrl() {
        return fullUrl;
    }
}
