/*
 * Builds the RxJava Observables for flier and certificate operations. Each static method gets a
 * MyFlierService proxy from the shared Retrofit instance of NetWorkFactory, calls the matching
 * endpoint and sets the call to run on the io scheduler. Methods that send data first turn their
 * argument into a RequestBody with an inherited helper: getRequestBody for maps, and
 * getRequestBodyByAddLicence or getRequestBodyByEdtLicence for certificate beans. uploadFile
 * instead resolves a content Uri to a File and sends it as a multipart part. The class holds no
 * fields; subscribing and handling the result are left to the caller.
 */
package com.pelrito.uav.network;

import android.content.Context;
import android.net.Uri;

import com.pelrito.uav.base.BaseRequest;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.model.AllFlierLicenseBean;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * @Package: com.pelrito.uav.network
 * @ClassName: MyFlierNetWorkRequest
 * @Description:
 */
public class MyFlierNetWorkRequest extends BaseRequest {

    /**
     * 获取全部企业飞手数据
     * @return
     */
    public static Observable<BaseRequestBean> getEnterpriseMyFlierList(){

        // Retrofit's create returns a proxy whose methods give a cold Observable, so nothing is
        // sent until something subscribes. subscribeOn then runs that network call on an io thread
        // rather than on the subscribing thread.
        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .getEnterpriseMyFlierList()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 新增呢飞手
     * @param map
     * @return
     */
    public static Observable<BaseRequestBean> addMyFlier(Map<String,Object> map){

        // The map is converted here, synchronously, so an exception from getRequestBody reaches
        // the caller of addMyFlier directly and not the subscriber's error path.
        RequestBody body = getRequestBody(map);

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .addMyFlier(body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除飞手
     * @param id
     * @return
     */
    public static Observable<BaseRequestBean> deleteMyFlier(int id){

        // The id fills the {id} segment, so id 7 becomes DELETE rest/flyer/7.
        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .deleteMyFlier(id)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 编辑飞手
     * @param id
     * @param map
     * @return
     */
    public static Observable<BaseRequestBean> editeMyFlier(int id,Map<String,Object> map){

        RequestBody body = getRequestBody(map);

        // This uses the same rest/flyer/{id} path as delete and query; only the HTTP method, PUT,
        // and the map body tell it apart.
        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .editeMyFlier(id,body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询飞手信息
     * @param id
     * @return
     */
    public static Observable<BaseRequestBean> queryMyFlier(int id){

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .queryMyFlier(id)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取飞手证书列表(企业)
     * @param flyerId
     * @return
     */
    public static Observable<BaseRequestBean> getMyFlierLicenseEnterpriseList(int flyerId){

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .getMyFlierLicenseEnterpriseList(flyerId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 新增证书(企业)
     * @param flierId
     * @param bean
     * @return
     */
    public static Observable<BaseRequestBean> addMyFlierLicense(int flierId,AllFlierLicenseBean bean){

        // flierId is the flier that receives the certificate and fills
        // rest/certificate/company/{id}. The edit and delete methods below take the certificate's
        // own id instead.
        RequestBody body = getRequestBodyByAddLicence(bean);

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .addMyFlierLicense(flierId,body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 编辑证书
     * @param licenseId
     * @param bean
     * @return
     */
    public static Observable<BaseRequestBean> edtMyFlierLicense(int licenseId,AllFlierLicenseBean bean){

        // licenseId names the certificate itself, so 12 gives PUT rest/certificate/12. The bean
        // goes through getRequestBodyByEdtLicence, a different helper from the one
        // addMyFlierLicense uses.
        RequestBody body = getRequestBodyByEdtLicence(bean);

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .editeMyFlierLicense(licenseId,body)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除一张证书
     * @param licenseId
     * @return
     */
    public static Observable<BaseRequestBean> delMyFlierLicense(int licenseId){

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .deleteMyFlierLicense(licenseId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询证书类型
     */
    public static Observable<BaseRequestBean> queryMyFlierLicense(){

        return NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class)
                .queryMyFlierLicense()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Resolving the Uri to a File happens on the calling thread, before subscribeOn has any
     * effect. Only the upload itself runs on io.
     */
    public static Observable<BaseRequestBean> uploadFile(Context context, Uri imgUri){

        //将Uri转换成file
        File file = getImagePathFromUri(context,imgUri);

        MyFlierService service = NetWorkFactory.getInstance()
                .getRetrofit()
                .create(MyFlierService.class);

        //创建RequestBody，文件封装为RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);

        // The part is sent under the form field name picture, with the file's own name as its
        // filename. For example, img.jpg arrives as field picture with filename img.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("picture",file.getName(),requestFile);

        return service.updateFile(body).subscribeOn(Schedulers.io());
    }


}
