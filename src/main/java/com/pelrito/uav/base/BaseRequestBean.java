package com.pelrito.uav.base;

/**
 * 服务器返回的统一结构 {code, message, data}；code 为 "success" 表示成功。
 * data 由 Gson 解析为 Map / List 等，下载文件时是 FileConverterFactory 放进来的 File。
 */
public class BaseRequestBean {

    private String code;

    private String message;

    /**
     * Typed as Object because it may hold a Map, a List or a File; each caller casts according to
     * its own request.
     */
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseRequestBean{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
