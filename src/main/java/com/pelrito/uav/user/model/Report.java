/*
 * Plain record for one report, filled by Gson inside a page response.
 */
package com.pelrito.uav.user.model;

public class Report {
    public int id;
    public String content;
    public String createTime;
    public String point;
    public String pointName;
    public String imgUrl;
}
