package com.pelrito.uav.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.MyServiceWebViewActivity;
import com.pelrito.uav.activity.SimpleWebViewActivity;
import com.pelrito.uav.model.ServiceImageBean;
import com.pelrito.uav.network.MyServiceCallBackView;
import com.pelrito.uav.network.MyServicePresenter;
import com.pelrito.uav.network.NetWorkFactory;
import com.pelrito.uav.widget.GlideImageLoader;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务模块
 */
@ContentView(R.layout.fragment_my_service)
public class ServiceFragment extends BaseFragment {
    //定义常量
    public static String TAG =  "ServiceFragment";
    //定义控件
    @ViewInject(R.id.banner)
    Banner banner;//轮播图

    @ViewInject(R.id.my_service_wenti)
    LinearLayout my_service_wenti;//常见问题

    @ViewInject(R.id.my_service_fagui)
    LinearLayout my_service_fagui;//法规文件

    @ViewInject(R.id.my_service_qixiang)
    LinearLayout my_service_qixiang;//气象服务

    @ViewInject(R.id.my_service_mokuai)
    LinearLayout my_service_mokuai;//模板中心

    @ViewInject(R.id.my_service_xinwen)
    LinearLayout my_service_xinwen;//新闻中心

    @ViewInject(R.id.my_service_zixun)
    LinearLayout my_service_zixun;//在线咨询

    //定义变量
    private RequestDialog requestDialog;
    private List<String> images;
    private List<ServiceImageBean> mImageList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDates();
    }

    private void initDates(){
        initDialog();

        //请求网络
        requestNetWork();

        //轮播图
        autoImage();
    }

    private void initDialog(){
        requestDialog = new RequestDialog(mActivity);
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(requestDialog != null && requestDialog.isShowing()){
                            requestDialog.dismiss();
                        }
                    }
                }, 1500);
            }
        });
    }

    /**
     * 设置图片自动轮播
     */
    private void autoImage(){
        images = new ArrayList<>();
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);//设置动画效果

        //设置是否自动轮播
        banner.isAutoPlay(true);

        //设置图片自动轮播时，轮播间隔
        banner.setDelayTime(1500);


        //设置指示器的位置
        banner.setIndicatorGravity(6);

        //点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mImageList!=null&&mImageList.size()>position&&!TextUtils.isEmpty(mImageList.get(position).getImgLink())){
                    if (!TextUtils.isEmpty(mImageList.get(position).getTitleDesc())){
                        MyServiceWebViewActivity.from(getActivity(),mImageList.get(position).getImgLink(),mImageList.get(position).getTitleDesc());
                    }
                }
            }
        });
    }

    private void startBanner(){
        banner.setVisibility(View.VISIBLE);
        //设置图片集合
        banner.setImages(images);
        Log.i(TAG, "startBanner: "+images.get(0));
        //开始轮播
        banner.start();
    }

    private void requestNetWork(){
        //轮播图
        new MyServicePresenter().getBanner(MyServicePresenter.MYSERVICE_GET_BANNER,callBackView);
        Log.i(TAG, "requestNetWork: 开始请求轮播图");
        requestDialog.setTag(MyServicePresenter.MYSERVICE_GET_BANNER).show();
    }

    private MyServiceCallBackView callBackView = new MyServiceCallBackView() {
        @Override
        public void success(String method, String json) {
            if(MyServicePresenter.MYSERVICE_GET_BANNER.equals(method)){
                Log.i(TAG, "success: "+method+"   "+json);
                //获取图像连接
                JsonArray results = getJsonElements(json);
                mImageList = new ArrayList<>();

                images.clear();
                for (JsonElement element : results) {
                    ServiceImageBean imageBean = new Gson().fromJson(element,ServiceImageBean.class);
                    if (imageBean!=null){
                        mImageList.add(imageBean);
                        images.add(imageBean.getImgUrl());
                    }
                }
                if (images.size()>0){
                    startBanner();
                }
                if(requestDialog!=null && requestDialog.isShowing() && requestDialog.getTag().equals(method)){
                    requestDialog.dismiss();
                }
            }
        }

        @Override
        public void error(String method, String errorMsg) {
            if(requestDialog!=null && requestDialog.isShowing() && requestDialog.getTag().equals(method)){
                requestDialog.dismiss();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        x.view().inject(this,v);
        return v;
    }

    @Event(value = { R.id.my_service_wenti, R.id.my_service_fagui, R.id.my_service_mokuai, R.id.my_service_qixiang
            , R.id.my_service_zixun, R.id.my_service_xinwen, R.id.item_jiaen})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.my_service_wenti://常见问题
                MyServiceWebViewActivity.from(getActivity(),NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL+MyServicePresenter.MYSERVICE_GET_WENTI,"常见问题");
                break;
            case R.id.my_service_fagui://法规文件
                MyServiceWebViewActivity.from(getActivity(),NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL+MyServicePresenter.MYSERVICE_GET_FAGUI,"法规文件");
                break;
            case R.id.my_service_qixiang://气象服务
                MyServiceWebViewActivity.from(getActivity(),NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL+MyServicePresenter.MYSERVICE_GET_QIXIANG,"气象服务");
                break;
            case R.id.my_service_mokuai://模板中心
                MyServiceWebViewActivity.from(getActivity(),NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL+MyServicePresenter.MYSERVICE_GET_MOKUAI,"模板中心");
                break;
            case R.id.my_service_xinwen://新闻中心
                MyServiceWebViewActivity.from(getActivity(),NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL+MyServicePresenter.MYSERVICE_GET_XINGWEN,"新闻中心");
                break;
            case R.id.my_service_zixun://在线咨询
                MyServiceWebViewActivity.from(getActivity(),NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL+MyServicePresenter.MYSERVICE_GET_ZIXUN,"在线咨询");
                break;
            case R.id.item_jiaen://合作方网页
                SimpleWebViewActivity.startWith(getActivity(), "示例无人机","http://m.drone-partner.example");
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }
}
