/*
 * Supplies a Retrofit response converter that saves the raw body to a cache file instead of
 * parsing it, only for service methods marked with the nested Converter annotation. The saved File
 * is wrapped in a BaseRequestBean with code "success", so it flows through the same response
 * handling as parsed replies.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.xutils.common.util.FileUtil;

import retrofit2.Retrofit;

public class FileConverterFactory extends retrofit2.Converter.Factory {


    @Override
    public retrofit2.Converter<ResponseBody,?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // Returning null lets Retrofit move on to the next registered converter factory for
        // methods without the annotation.
        return fileConverted(annotations) ? new FileResponseConverter() : null;
    }



    private class FileResponseConverter implements retrofit2.Converter<ResponseBody, BaseRequestBean> {

        @Override
        public BaseRequestBean convert(ResponseBody value) throws IOException {

            File file =new File(FileUtil.getCacheDir("user_header"),String.valueOf(System.currentTimeMillis()));
            FileOutputStream outputStream=new FileOutputStream(file);
            try {
                // bytes() reads the whole body into memory first; the finally block closes the
                // stream even if the write throws.
                outputStream.write(value.bytes());
            } finally {
                outputStream .close();
            }
            BaseRequestBean baseRequestBean=new BaseRequestBean();
            baseRequestBean.setCode("success");
            baseRequestBean.setMessage("");
            baseRequestBean.setData(file);
            return baseRequestBean;
        }
    }



    /*
       是否需要文件格式转换
       */
    private boolean fileConverted(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof FileConverterFactory.Converter) {
                return true;
            }
        }
        return false;
    }
    /**
     * Runtime retention is needed so fileConverted can see the annotation in the array Retrofit
     * passes in.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Converter {

    }
}
