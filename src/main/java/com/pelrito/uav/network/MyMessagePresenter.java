/*
 * Starts the message-centre requests. Each method takes an Observable from MyMessageRequest and
 * passes it to the inherited handleResponse, along with the caller's tag and callback.
 * MyMessageCallBackView picks its branch by comparing the tag it receives against these constants.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BasePresenter;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyMessagePresenter
 * @Description:
 */
public class MyMessagePresenter extends BasePresenter {

    /**
     * Tags are matched by value with equals, so each value must stay distinct. The fields are
     * public static and not final, so reassigning one would change routing for every callback.
     */
    public static String MYFMESSAGE_GET_TOP_TITLE = "myMessageGetTopTtile";
    public static String MYFMESSAGE_GET_MESSAGE_BY_TYPE = "myMessageGetMessageByType";//第一次进入
    public static String MYFMESSAGE_GET_MESSAGE_BY_TYPE_LOAD = "myMessageGetMessageByTypeLoad";//loadmore
    public static String MYFMESSAGE_READ_MESSAGE = "myMessageReadMessage";
    public static String MYFMESSAGE_GET_MESSAGE_DETAIL = "myMessageGetMessageGetDetail";

    public MyMessagePresenter() {
    }

    /**
     * 获取每个类型未读的消息的总数
     */
    public void getMessageTitle(String tag,NetWorkCallBack callback){

        handleResponse(tag,callback,MyMessageRequest.getMessageTitle());
    }

    /**
     * 通过 类型 获取页面消息
     * @param type
     * @param page
     * @param size
     */
    public void getMessageByType(String tag,int type, int page, int size,NetWorkCallBack callback){

        // type, page and size pass through unchanged. The presenter keeps no paging state, so the
        // caller tracks the next page and chooses between the first-load tag and the load-more
        // tag.
        handleResponse(tag,callback,MyMessageRequest.getMessageByType(type,page,size));
    }

    /**
     * 获取消息详情
     * @param id
     */
    public void getMessageDetail(String tag,String id,NetWorkCallBack callback){

        handleResponse(tag,callback,MyMessageRequest.getMessageDetail(id));
    }

    /**
     * 将消息状态变为已读
     * @param id
     */
    public void readMessage(String tag,String id,NetWorkCallBack callback){

        handleResponse(tag,callback,MyMessageRequest.readMessage(id));
    }

}
