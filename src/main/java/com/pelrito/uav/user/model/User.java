/*
 * Account profile as sent by the server and decoded field by field by Gson, with constants giving
 * the codes its sex, authStatus and type fields use. It is Serializable, so it can be written with
 * Java serialization, for example into an Intent extra.
 */
package com.pelrito.uav.user.model;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Codes in the sex field; UserFragment picks the boy or girl icon from them.
     */
    public static final String SEX_MALE = "M";
    public static final String SEX_FEMALE = "F";

    /**
     * Codes in authStatus; UserFragment maps each one to a badge and to whether the authentication
     * button shows.
     */
    public static final int STATE_AUTH_NONE = 1;
    public static final int STATE_AUTH_WAITING = 2;
    public static final int STATE_AUTH_DONE = 3;
    public static final int STATE_AUTH_FAIL = 4;

    /**
     * Codes in type; company users get the company authentication and detail screens.
     */
    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_COMPANY = 2;

    public String address;
    public int areaId;
    public int authStatus;
    public String birthday;
    public String companyLegal;
    public String companyName;
    public int companyType;
    public String contactName;
    public String contactPhone;
    public String createTime;
    public String email;
    public String headPic;
    public String idCard;
    public String idCardPic1;
    public String idCardPic2;
    public String idCardPic3;
    public String licenseNumber;
    public String licensePic;
    public String name;
    public String phone;
    public String qq;
    public String sex;
    public int status;
    public int type;
    public String userName;

    /**
     * Prints only contact and status fields; ID card, license and address data are left out of the
     * text.
     */
    @Override
    public String toString() {
        return "User{" +
                "userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", headPic='" + headPic + '\'' +
                ", status=" + status +
                ", qq='" + qq + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
