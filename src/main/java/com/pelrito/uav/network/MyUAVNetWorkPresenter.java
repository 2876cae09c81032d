/*
 * Starts the drone requests. Each method gets an Observable from MyUAVNetWorkRequest and passes it
 * to the inherited handleResponse, along with the caller's tag and callback. The seven tag
 * constants are what MyUAVCallBackView compares to choose between re-serialized data and the plain
 * success string.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.model.UavUploadBean;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyUAVNetWorkPresenter
 * @Description:    无人机 network presenter
 */
public class MyUAVNetWorkPresenter extends BasePresenter {

    /**
     * Tags are compared by value, so each must stay unique. Because the fields are not final, they
     * must not be reassigned at run time.
     */
    public static String MYUAL_ACTIVITY_GET_ALL = "myUalActivityGetAll";
    public static String MYUAL_ACTIVITY_ADD_AVU = "myUalActivityAddAvu";
    public static String MYUAL_ACTIVITY_EDT_AVU = "myUalActivityEdtAvu";
    public static String MYUAL_ACTIVITY_DELETE_AUV = "myUalActivityDeleteAuv";
    public static String MYUAL_ACTIVITY_GET_CHANGSHANG = "myUalActivityGetChangShang";
    public static String MYUAL_ACTIVITY_GET_TYPE = "myUalActivityGetType";
    public static String MYUAL_ACTIVITY_GET_DETAIL = "myUalActivityGetDetail";

    public MyUAVNetWorkPresenter() {
    }

    /**
     * 获取全部无人机数据
     */
    public void getAllAVUList(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyUAVNetWorkRequest.getAllAVUList());
    }

    /**
     * 新增无人机
     * @param bean
     */
    public void addUAV(String tag,UavUploadBean bean,NetWorkCallBack callback){

        // Add and edit take only the UavUploadBean, with no separate id argument, unlike
        // getUAVDetail and deletUAV.
        handleResponse(tag,callback,MyUAVNetWorkRequest.addUAV(bean));
    }

    /**
     * 编辑无人机
     * @param bean
     * @param callback
     */
    public void edtUAV(String tag,UavUploadBean bean,NetWorkCallBack callback){

        handleResponse(tag,callback,MyUAVNetWorkRequest.edtUAV(bean));
    }

    /**
     * 获取 无人机产业列表
     */
    public void getUAVChangShang(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyUAVNetWorkRequest.getUAVChangShang());
    }

    /**
     * 获取 无人机类型
     */
    public void getUAVType(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyUAVNetWorkRequest.getUAVType());
    }

    /**
     * 获取 无人机 详情
     * @param id
     */
    public void getUAVDetail(String tag,int id,NetWorkCallBack callback){

        // Pass MYUAL_ACTIVITY_GET_DETAIL as the tag if MyUAVCallBackView should forward the detail
        // data. Under a delete tag the same callback would hand back only success.
        handleResponse(tag,callback,MyUAVNetWorkRequest.getUAVDetail(id));
    }

    /**
     * 删除 无人机
     * @param id
     */
    public void deletUAV(String tag,int id,NetWorkCallBack callback){

        handleResponse(tag,callback,MyUAVNetWorkRequest.deletUAV(id));
    }
}
