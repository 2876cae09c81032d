/*
 * Starts each auth request by building its observable in AuthRequest and passing it with the
 * caller's type tag and callback to BasePresenter.handleResponse. The callers shown pass the
 * matching AuthNetWorkCallBackView constant as type.
 */
package com.pelrito.uav.auth.web;

import android.net.Uri;

import com.pelrito.uav.base.BasePresenter;
import com.pelrito.uav.network.NetWorkCallBack;

public class AuthPresenter extends BasePresenter {

    /**
     * Uploads one file per call; PersonalAuthActivity chains three calls to send all card
     * pictures.
     */
    public void uploadFile(String type, Uri uri, NetWorkCallBack netWorkCallBack) {
        handleResponse(type, netWorkCallBack, AuthRequest.uploadFile(uri));
    }

    public void companyAuth(String type, String companyName, int companyType,
                            String companyLegal, String licenseNumber, String licensePic,
                            NetWorkCallBack netWorkCallBack) {
        handleResponse(type, netWorkCallBack,
                AuthRequest.companyAuth(companyName, companyType, companyLegal, licenseNumber, licensePic));
    }

    /**
     * The three picture arguments are server URLs from earlier uploads, not local Uris.
     */
    public void personalAuth(String type, String name, String card,
                               String pic1, String pic2, String pic3,
                               NetWorkCallBack netWorkCallBack) {
        handleResponse(type, netWorkCallBack,
                AuthRequest.personalAuth(name, card, pic1, pic2, pic3));
    }

    public void getAuthInfo(String type, NetWorkCallBack netWorkCallBack) {
        handleResponse(type, netWorkCallBack, AuthRequest.getAuthInfo());
    }
}
