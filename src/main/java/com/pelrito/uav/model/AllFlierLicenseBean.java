/*
 * Flyer certificate model filled from rest/certificates/{flyerId} and sent back as the body when a
 * certificate is added or edited. Every field except sex has both a getter and a setter, so a form
 * can fill it one field at a time. toString lists every field, printing null for unset ones.
 */
package com.pelrito.uav.model;

/**
 * 飞手证书，来自 rest/certificates/{flyerId}，也作为新增、编辑证书的请求体发出。
 * id 为空表示尚未保存的新证书。
 */
public class AllFlierLicenseBean {

    /**
     * Boxed so that a new certificate can carry null, which marks it as not yet saved.
     */
    private Integer id;
    /**
     * Primitive int, so an absent value reads as 0 rather than null.
     */
    private int flyerId;
    //飞手姓名
    private String name;
    /**
     * There is no getter, so in-app code can set this value but only toString shows it.
     */
    private String sex;
    //证书类型，对应 rest/certificate/types 的 code
    private Integer certificateType;
    //证书编号
    private String certificateNumber;
    //级别
    private Integer grade;
    //颁发单位
    private String issuingAuthority;
    //颁发日期
    private String issueDate;
    //到期日期
    private String expirationDate;
    //证书照片地址
    private String certificatePic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getFlyerId() {
        return flyerId;
    }

    public void setFlyerId(int flyerId) {
        this.flyerId = flyerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * FlierLicenseBean keeps its code as a numeric string, so a chosen type must be parsed to an
     * Integer before it is stored here.
     */
    public Integer getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(Integer certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    /**
     * Boxed like the type, so an unset grade stays null instead of 0.
     */
    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    /**
     * Dates are plain strings; no format is checked here.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCertificatePic() {
        return certificatePic;
    }

    public void setCertificatePic(String certificatePic) {
        this.certificatePic = certificatePic;
    }

    @Override
    public String toString() {
        return "AllFlierLicenseBean{" +
                "id=" + id +
                ", flyerId=" + flyerId +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", certificateType=" + certificateType +
                ", certificateNumber='" + certificateNumber + '\'' +
                ", grade=" + grade +
                ", issuingAuthority='" + issuingAuthority + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", certificatePic='" + certificatePic + '\'' +
                '}';
    }
}
