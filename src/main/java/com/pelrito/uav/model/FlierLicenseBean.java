/*
 * Read-only pair of a certificate type code and its display name, both kept as strings.
 */
package com.pelrito.uav.model;

/**
 * 证书类型，来自 rest/certificate/types：code 为类型编号（数字字符串），remark 为显示名称。
 */
public class FlierLicenseBean {

    private String code;
    private String remark;

    public String getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}
