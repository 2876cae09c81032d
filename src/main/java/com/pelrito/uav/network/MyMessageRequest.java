/*
 * Builds the Observables for the message-centre endpoints of MyMessageService, each from the
 * shared Retrofit instance and set to run on the io scheduler. MyMessagePresenter passes them on
 * to handleResponse.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyMessageRequest
 * @Description:
 */
public class MyMessageRequest extends BaseRequest {

    /**
     * 获取消息总数的接口
     * @return
     */
    public static Observable<BaseRequestBean> getMessageTitle(){

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyMessageService.class)
                .getMessageTitle()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 通过 类型 获取页面消息
     * @param type
     * @param page
     * @param size
     * @return
     */
    public static Observable<BaseRequestBean> getMessageByType(int type,int page,int size){

        // For type 2, page 1 and size 20, the request becomes GET
        // rest/user/messages/2?page=1&size=20.
        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyMessageService.class)
                .getMessage(type,page,size)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取消息详情
     * @param id
     */
    public static Observable<BaseRequestBean> getMessageDetail(String id){

        // Detail and read share the rest/user/message/{id} path: detail is a GET, readMessage a
        // PUT with no body. The id is a String here, unlike the int ids used elsewhere.
        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyMessageService.class)
                .getMessageDetail(id)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 将消息状态变为已读
     * @param id
     */
    public static Observable<BaseRequestBean> readMessage(String id){

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyMessageService.class)
                .readMessage(id)
                .subscribeOn(Schedulers.io());
    }
}
