package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyMessageService
 * @Description:    消息中心
 */
public interface MyMessageService {

    /**
     * 获取每个类型未读的消息的总数
     * @return
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/user/message/top")
    Observable<BaseRequestBean> getMessageTitle();

    /**
     * 根据类型，页面，获取页面消息
     * @param type
     * @param page
     * @param size
     * @return
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/user/messages/{type}")
    Observable<BaseRequestBean> getMessage(@Path("type") int type, @Query("page") int page, @Query("size") int size);

    /**
     * 获取消息详情
     * @param id
     * @return
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @GET("rest/user/message/{id}")
    Observable<BaseRequestBean> getMessageDetail(@Path("id") String id);

    /**
     * 将消息状态变为已读
     * @param id
     * @return
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @PUT("rest/user/message/{id}")
    Observable<BaseRequestBean> readMessage(@Path("id") String id);
}
