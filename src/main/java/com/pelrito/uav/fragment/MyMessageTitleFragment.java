package com.pelrito.uav.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.MyMessageListAdapter;
import com.pelrito.uav.model.MyMessageBean;
import com.pelrito.uav.model.MyMessageOriginBean;
import com.pelrito.uav.network.MyMessageCallBackView;
import com.pelrito.uav.network.MyMessagePresenter;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.recycleviewloadmore.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_mymessage_title)
@SuppressLint("ValidFragment")
public class MyMessageTitleFragment extends BaseFragment implements MyMessageListAdapter.onItemClickListener {

    //定义归类
    public static String TAG = "MyMessageTitleFragment";
    //布局控件
    @ViewInject(R.id.dyn_report_rv)
    RefreshLayout dyn_report_rv; //刷新加载

    @ViewInject(R.id.empty_rl)
    RelativeLayout empty_rl;//空数据布局

    @ViewInject(R.id.empty_iv)
    ImageView empty_iv;//空数据布局

    @ViewInject(R.id.empty_tip_tv)
    TextView empty_tip_tv;//空数据布局

    //定义变量
    private MyMessageListAdapter adapter;
    private MyMessageOriginBean mMyMessageOriginBean;//返回后台的原始数据
    private RequestDialog requestDialog;
    private static final int VISIBLE_THRESHOLD = 1;

    private OnNewMessageListener onNewMessageListener;

    public int mStyle = 1;
    public static MyMessageTitleFragment newInstance(int messageStyle) {
        MyMessageTitleFragment fragment = new MyMessageTitleFragment(messageStyle);
        Bundle bundle = new Bundle();
        bundle.putInt("style", messageStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    public MyMessageTitleFragment(){
    }

    public MyMessageTitleFragment(int messageStyle){
        mStyle = messageStyle;
    }

    public void setOnNewMessageListener(OnNewMessageListener listener){
        onNewMessageListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mStyle = getArguments().getInt("style");
        initDate();
    }

    private void initDate() {
        mMessageBeens.clear();
        mMyMessageOriginBean = null;

        requestDialog  = new RequestDialog(getActivity());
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

        adapter = new MyMessageListAdapter(getActivity());
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dyn_report_rv.setLayoutManager(layoutManager);
        dyn_report_rv.setAdapter(adapter);
        empty_rl.setVisibility(View.VISIBLE);
        dyn_report_rv.setOnRefreshListner(new RefreshLayout.RefreshListner() {
            @Override
            public void refresh() {
                dyn_report_rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new MyMessagePresenter().getMessageByType(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_BY_TYPE,mStyle,1,10,callBackView);
                    }
                },0);
            }

            @Override
            public void loadMore() {
                dyn_report_rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mMessageBeens.size()>0 && mMyMessageOriginBean != null){
                            new MyMessagePresenter().getMessageByType(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_BY_TYPE_LOAD,mStyle,mMyMessageOriginBean.getPage()+1,10,callBackView);
                            dyn_report_rv.setLoadMoreComplete();
                        }
                    }
                },1000);
            }
        });
    }

    private LinearLayoutManager layoutManager;
    //子类共性访问数据
    List<MyMessageBean> mMessageBeens = new ArrayList<>();

    @Override
    public void itemClick(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        requestNetWork();
    }

    private void requestNetWork() {
        new MyMessagePresenter().getMessageByType(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_BY_TYPE,mStyle,1,10,callBackView);
        requestDialog.show();
    }

    private MyMessageCallBackView callBackView = new MyMessageCallBackView() {
        @Override
        public void success(String method, String json) {
            Log.i(TAG, "success: "+method+"  "+json);
            MyMessageOriginBean data = new Gson().fromJson(json,MyMessageOriginBean.class);
            List<MyMessageBean > content = data.getContent();
            if (MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_BY_TYPE.equals(method)){
                mMyMessageOriginBean = data;
                if (content!=null && content.size()>0){
                    mMessageBeens.clear();
                    mMessageBeens.addAll(content);
                    empty_rl.setVisibility(View.GONE);
                    dyn_report_rv.setVisibility(View.VISIBLE);
                    adapter.setDatas(mMessageBeens);
                }else {
                    mMessageBeens.clear();
                    adapter.setDatas(mMessageBeens);
                    empty_rl.setVisibility(View.VISIBLE);
                }
                dyn_report_rv.setRefreshComplete();

                if (requestDialog!=null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
            }else if (MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_BY_TYPE_LOAD.equals(method)){
                mMyMessageOriginBean = data;
                if (content!=null && content.size()>0){
                    mMessageBeens.addAll(content);
                    empty_rl.setVisibility(View.GONE);
                    dyn_report_rv.setVisibility(View.VISIBLE);
                    adapter.setDatas(mMessageBeens);
                }
                dyn_report_rv.setLoadMoreComplete();

                if (requestDialog!=null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
            }
            //更新未读消息数量
            if (onNewMessageListener!=null && content!=null){
                int count = 0;
                for (MyMessageBean message : mMessageBeens) {
                    if (!message.isRead) {
                        count++;
                    }
                }
                onNewMessageListener.onNewMessageReceived(mStyle, count);
            }
        }

        @Override
        public void error(String method, String errorMsg) {
            if (requestDialog!=null && requestDialog.isShowing()){
                requestDialog.dismiss();
            }
            // 重置刷新和加载更多状态
            dyn_report_rv.setRefreshComplete();
            dyn_report_rv.setLoadMoreComplete();
        }
    };


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        x.view().inject(this, v);
        return v;
    }

    public interface OnNewMessageListener{
        void onNewMessageReceived(int type, int count);
    }
}
