/*
 * Feeds BasePresenter.handleResponse observables that fail with an HTTP 500 and records which
 * callback each one reaches. A body that parses as the response envelope goes to fail, carrying
 * the envelope's message; an empty body goes to error.
 */
package com.pelrito.uav.base;

import static org.junit.Assert.assertEquals;

import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.network.NetWorkCallBack;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

/** The error paths every request rests on: an HTTP error's body decides between fail and error. */
public class BasePresenterTest extends UavTestSupport {

    /**
     * Each callback appends a marker, so the kind and order of outcomes across several calls can
     * be checked as one string.
     */
    private final StringBuilder outcome = new StringBuilder();

    private final NetWorkCallBack callBack = new NetWorkCallBack() {
        @Override
        public void success(String tag, BaseRequestBean bean) {
            outcome.append("success;");
        }

        @Override
        public void fail(String tag, BaseRequestBean bean) {
            outcome.append("fail:").append(bean.getMessage()).append(';');
        }

        @Override
        public void error(String tag, String error) {
            outcome.append("error;");
        }
    };

    private void httpError(String body) throws Exception {
        ResponseBody errorBody = ResponseBody.create(MediaType.parse("application/json"), body);
        new BasePresenter().handleResponse("Tag", callBack,
                Observable.<BaseRequestBean>error(new HttpException(Response.error(500, errorBody))));
        // Settling lets each delivery run before the next error is fed in, which keeps the
        // outcomes in call order.
        settle();
    }

    @Test
    public void anEnvelopeGoesToFailAndAnEmptyBodyToError() throws Exception {
        httpError("{\"code\":\"fail\",\"message\":\"服务器忙\"}");
        // An empty body cannot be read as an envelope, so this call ends in error rather than
        // fail.
        httpError("");
        assertEquals("fail:服务器忙;error;", outcome.toString());
    }
}
