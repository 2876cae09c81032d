package com.pelrito.uav.network;

import com.pelrito.uav.base.BasePresenter;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyServicePresenter
 * @Description:    服务
 */
public class MyServicePresenter extends BasePresenter {

    /**
     * These tags reuse the endpoint paths as their values, while the banner tag is a plain name.
     * They are told apart only by string equality.
     */
    public static String MYSERVICE_GET_QIXIANG = "templates/weather";
    public static String MYSERVICE_GET_MOKUAI = "templates/tempcentre";
    public static String MYSERVICE_GET_ZIXUN = "templates/consult";
    public static String MYSERVICE_GET_WENTI = "templates/issue";
    public static String MYSERVICE_GET_FAGUI = "templates/legal";
    public static String MYSERVICE_GET_XINGWEN = "templates/news";

    public static String MYSERVICE_GET_BANNER = "myServiceGetBanner";//服务首页banner

    public MyServicePresenter() {
    }

    /**
     * 获取气象
     * @param tag
     * @param callback
     */
    public void getQixiang(String tag,NetWorkCallBack callback){

        // The tag is only passed back to the callback, so any tag constant can be used.
        handleResponse(tag,callback,MyServiceRequest.getQixiang());
    }

    /**
     * 行业模板
     * @param tag
     * @param callback
     */
    public void getMokuai(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyServiceRequest.getMokuai());
    }

    /**
     * 获取行业资讯列表
     * @param tag
     * @param callback
     */
    public void getZixun(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyServiceRequest.getZixun());
    }

    /**
     * 获取常用问题列表
     * @param tag
     * @param callback
     */
    public void getWenti(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyServiceRequest.getWenti());
    }

    /**
     * 法规
     * @param tag
     * @param callback
     */
    public void getFagui(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyServiceRequest.getFagui());
    }

    /**
     * 行业项目新闻动态
     * @param tag
     * @param callback
     */
    public void getXinwen(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyServiceRequest.getXinwen());
    }

    /**
     * The service home banner, loaded through the main Retrofit client rather than the webview
     * one.
     */
    public void getBanner(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyServiceRequest.getBanner());
    }
}
