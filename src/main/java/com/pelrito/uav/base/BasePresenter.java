/*
 * Base for presenters that run Rx network calls and route each BaseRequestBean result to a
 * NetWorkCallBack. handleResponse moves delivery onto the Android main thread. A body whose code
 * equals "success" goes to success, and any other body goes to fail. Errors are mapped three ways:
 * an IOException goes to error with the network-error string, an HttpException whose error body
 * parses to a bean goes to fail, and anything else goes to error with the throwable message. Every
 * subscription is kept in one lazily created CompositeSubscription.
 */
package com.pelrito.uav.base;

import android.util.Log;

import com.google.gson.Gson;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.network.NetWorkCallBack;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter {

    /**
     * Created on first use by newSubscription and holds every subscription made through
     * addSubscription.
     */
    private CompositeSubscription mCompositeSubscription;

    private void newSubscription(){
        if (null==mCompositeSubscription){
            mCompositeSubscription=new CompositeSubscription();
        }
    }

    protected void addSubscription(Subscription subscription){
        newSubscription();
        if (null==mCompositeSubscription){
            subscription.unsubscribe();
        }else {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * 处理请求响应
     * @param callBack
     */
    protected void handleResponse(final String tag,final NetWorkCallBack callBack, Observable<BaseRequestBean>  observable){
        // observeOn makes both callbacks below run on the Android main thread, so the callBack
        // methods are invoked there too.
        Subscription subscription=observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseRequestBean>() {
                    @Override
                    public void call(BaseRequestBean baseRequestBean) {
                        Log.i("resultBean", "###:"+tag+"   "+baseRequestBean.toString());
                        // Comparing from the literal side sends a null code to fail instead of
                        // throwing.
                        if ("success".equals(baseRequestBean.getCode())){
                            callBack.success(tag,baseRequestBean);
                        }else {
                            callBack.fail(tag,baseRequestBean);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();

                        Log.e("resultBean", "###:error "+tag + "  " + throwable.getMessage());
                        if (throwable instanceof IOException) {
                            callBack.error(tag,UavApplication.getCurrentContext().getString(R.string.error_network));
                        } else if (throwable instanceof HttpException){
                            HttpException error = (HttpException) throwable;
                            try {
                                // A non-2xx reply may still carry a JSON body in the
                                // BaseRequestBean shape. If reading or parsing it fails, or Gson
                                // yields null for an empty body, the catch reports the
                                // HttpException message through error instead.
                                String json=error.response().errorBody().string();
                                Gson gson=new Gson();
                                BaseRequestBean baseRequestBean=gson.fromJson(json,BaseRequestBean.class);
                                if (baseRequestBean == null) throw new IOException("empty error body");
                                callBack.fail(tag,baseRequestBean);
                            }catch (Exception e){
                                callBack.error(tag,throwable.getMessage());
                            }
                        }else {
                            callBack.error(tag,throwable.getMessage());
                        }

                    }
                });
        addSubscription(subscription);
    }

}
