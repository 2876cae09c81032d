/*
 * Holds the server endpoint constants. SERVER_URL is read from the "uav.server" system property,
 * or a built-in default when it is unset, and every REST endpoint below is SERVER_URL plus a fixed
 * path.
 */
package com.pelrito.uav.global;

public class GlobalContants {

    /**
     * Reads the same "uav.server" property as SERVER_URL but keeps the value unchanged, so it may
     * end with a slash.
     */
    public static final String BASE_URL = System.getProperty("uav.server", "http://192.168.0.188:8088/");

    public static final String SERVER_URL = System.getProperty("uav.server", "http://203.0.113.10:8088").replaceAll("/+$", "");

    public static final String Upload_Image_URL = SERVER_URL + "/rest/oss/uploadFile";

    public static final String Login_URL = SERVER_URL + "/rest/app/user/login";

    public static final String Get_SMS_URL = SERVER_URL + "/rest/sms";

    public static final String Reset_Password_URL = SERVER_URL + "/rest/user/reset";

    public static final String Register_Personal_URL = SERVER_URL + "/rest/user/personal";

    public static final String Register_Company_URL = SERVER_URL + "/rest/user/company";

    public static final String Company_Auth_URL = SERVER_URL + "/rest/user/auth/company";

    public static final String UavMode_List = SERVER_URL +"/rest/UavModelList";

    public static final String Auth_Detail = SERVER_URL + "/rest/user";

    public static final String Add_New_UAV = SERVER_URL + "/rest/uav";

}
