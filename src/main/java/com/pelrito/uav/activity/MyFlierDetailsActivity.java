/*
 * Shows one pilot's profile and licences and lets the user edit, delete or add a licence. from()
 * passes the pilot both in the static mFlierBean and as JSON in the Intent, and onCreate rebuilds
 * it from that JSON. init() sets up the header, the licence list and a request dialog that closes
 * itself after 3000 ms, and shows that dialog. onResume asks for the pilot and their licences by
 * id and draws the fields from the current bean at once. Replies then update the screen: a pilot
 * list replaces the bean and redraws it, a licence reply fills the adapter, and a delete reply
 * shows a toast and closes the screen.
 */
package com.pelrito.uav.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.MyFlierLicenseAdapter;
import com.pelrito.uav.interfaces.MakeSureCallback;
import com.pelrito.uav.model.AllFlierLicenseBean;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.network.MyFlierNetWorkCallBackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.widget.CircleImageView;
import com.pelrito.uav.widget.CustomLinearLayoutManager;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SureDelDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_details_myflier)
public class MyFlierDetailsActivity extends BaseActivity {

    public static String TAG = "MyFlierDetailsActivity";
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_iagme)
    ImageButton right_iagme;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.right_save_tv)
    TextView right_save_tv;
    @ViewInject(R.id.image_header)
    CircleImageView image_header;
    @ViewInject(R.id.myflier_details_name)
    TextView myflier_details_name;
    @ViewInject(R.id.myflier_details_sex)
    ImageView myflier_details_sex;
    @ViewInject(R.id.myflier_details_number)
    TextView myflier_details_number;
    @ViewInject(R.id.myflier_details_phone)
    TextView myflier_details_phone;
    @ViewInject(R.id.myflier_details_flytime)
    TextView myflier_details_flytime;
    @ViewInject(R.id.myflier_license_line)
    View myflier_license_line;
    @ViewInject(R.id.div_line)
    View div_line;
    @ViewInject(R.id.myflier_details_license_rc)
    RecyclerView myflier_details_license_rc;
    @ViewInject(R.id.myflier_details_license_delete)
    TextView myflier_details_license_delete;
    @ViewInject(R.id.myflier_again_add_license_rl)
    RelativeLayout myflier_again_add_license_rl;
    /**
     * Static and set by from(); onCreate sets it again from the Intent, so a screen recreated after
     * the process was killed gets its flier back. It is replaced by the query reply.
     */
    public static FlierBean mFlierBean;
    private RequestDialog requestDialog;
    private MyFlierLicenseAdapter adapter;
    private List<AllFlierLicenseBean> allFlierLicenseBeans;
    @Override
    protected void setContentView() {
        // requestWindowFeature must come before content is set on the window; the layout draws its
        // own header instead of the action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites whatever from() put in the static field with the bean decoded from the Intent
        // JSON.
        mFlierBean = new Gson().fromJson(getIntent().getStringExtra("flierBean"), FlierBean.class);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁（如旋转）时关掉还开着的对话框，不留在已销毁的窗口上
        requestDialog.dismiss();
    }
    private void init() {
        title.setText("查看详情");
        right_add_iv.setVisibility(View.GONE);
        // The right-hand header text serves as the edit button, which opens EditeMyFlierActivity
        // in onClick.
        right_save_tv.setText(getResources().getText(R.string.myflier_btn_edt));
        adapter = new MyFlierLicenseAdapter(this,myflier_details_license_rc);
        myflier_details_license_rc.setLayoutManager(new CustomLinearLayoutManager(this));
        myflier_details_license_rc.setAdapter(adapter);
        myflier_details_license_rc.setVisibility(View.GONE);
        // Starts empty so the edit button passes a non-null list even before the licence reply
        // arrives.
        allFlierLicenseBeans = new ArrayList<>();

        requestDialog = RequestDialog.from(this);
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // This screen waits 3000 ms before closing the dialog on its own, twice as long as
                // the list screen.
                myflier_license_line.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(requestDialog != null && requestDialog.isShowing()){
                            requestDialog.dismiss();
                        }

                    }
                },3000);
            }
        });
        // Shown at creation; the queries sent in onResume or the timer close it.
        requestDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both queries need the pilot id, so with no bean neither is sent.
        if(mFlierBean != null){
            //查询飞手信息
            new MyFlierNetWorkPresenter().queryMyFlier(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_FILER,mFlierBean.getId(),callBackView);
            //查询飞手执照列表
            new MyFlierNetWorkPresenter().getMyFlierLicenseEnterpriseList(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_FILER_LICENCE,mFlierBean.getId(),callBackView);
        }

        // Fills the fields from the bean already held, before any reply; the pilot list reply
        // calls setDates again with fresher data.
        setDates();
    }

    private MyFlierNetWorkCallBackView callBackView = new MyFlierNetWorkCallBackView() {
        @Override
        public void success(String type, List<FlierBean> list) {
            // Only the first pilot in the reply is used; an empty or null list leaves the current
            // bean and fields unchanged.
            if(list != null && list.size()>0){
                Log.i(TAG,"success: "+ list.get(0).toString());
                mFlierBean = list.get(0);
                setDates();
            }
        }
        @Override
        public void success(String type, String json) {
            Log.i(TAG, "success: "+json);
            // The JSON replies are told apart by the type string given when each request was sent.
            if(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_FILER.equals(type)){
                if(requestDialog != null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                Toast.makeText(MyFlierDetailsActivity.this,"删除飞手成功",Toast.LENGTH_SHORT).show();
                // Closing returns to the previous screen; a list screen that reloads in onResume,
                // such as MyFlierActivity, then no longer shows the deleted pilot.
                finish();
            }else if(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_FILER.equals(type)){
                if(requestDialog != null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }

            }else if(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_FILER_LICENCE.equals(type)){
                if(requestDialog != null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                JsonArray arry = getJsonElements(json);
                List<AllFlierLicenseBean> mallFlierLicenseBeans = new ArrayList<>();
                for(JsonElement element : arry){
                    AllFlierLicenseBean mAllFlierLicenseBean = new Gson().fromJson(element,AllFlierLicenseBean.class);
                    mallFlierLicenseBeans.add(mAllFlierLicenseBean);
                }
                // The licence list is replaced even when it is empty, so the edit screen gets the
                // current set. The divider is only made visible and the adapter only refilled when
                // there is at least one licence.
                allFlierLicenseBeans = mallFlierLicenseBeans;
                if(mallFlierLicenseBeans.size()>0){
                    myflier_license_line.setVisibility(View.VISIBLE);
                    adapter.setDate(mallFlierLicenseBeans);
                }
            }


        }

        @Override
        public void error(String type, String message) {
            if(requestDialog != null && requestDialog.isShowing()){
                requestDialog.dismiss();
            }
        }
    };


    /**
     * mFlierBean must not be null here. An empty number gives an empty string, a null phone gives
     * an empty string, and an empty fly time shows "0". Sex "M" or "F" picks an icon, and any
     * other value leaves the image as it was.
     */
    private void setDates() {
        myflier_details_name.setText(mFlierBean.getName());
        // The resource string is used as a format pattern, and the number is put into its
        // placeholder.
        myflier_details_number.setText(String.format(getResources().getString(R.string.myflier_details_number),TextUtils.isEmpty(mFlierBean.getNumber()) ? "" :mFlierBean.getNumber()));
        myflier_details_phone.setText(String.format(getResources().getString(R.string.myflier_details_phone),mFlierBean.getPhone() == null ? "" : mFlierBean.getPhone()));
        myflier_details_flytime.setText(TextUtils.isEmpty(mFlierBean.getFlyTime()) ? "0" : mFlierBean.getFlyTime());

        if("M".equals(mFlierBean.getSex())){
            myflier_details_sex.setImageDrawable(getResources().getDrawable(R.mipmap.icon_boy));
        }else if("F".equals(mFlierBean.getSex())){
            myflier_details_sex.setImageDrawable(getResources().getDrawable(R.mipmap.icon_girl));
        }
    }
    /**
     * Hands the bean over through the static field and, for a recreated screen, the Intent.
     */
    public static void from(Context ctx,FlierBean flierBean) {
        Intent i = new Intent(ctx, MyFlierDetailsActivity.class);
        mFlierBean = flierBean;
        i.putExtra("flierBean", new Gson().toJson(flierBean));
        ctx.startActivity(i);
    }

    @Event({R.id.back,R.id.right_save_tv,R.id.myflier_details_license_delete,R.id.myflier_again_add_license_rl})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.right_save_tv:
                // Hands the editor the current bean and the licence list from the last reply, or
                // an empty list if none has arrived.
                EditeMyFlierActivity.from(this,mFlierBean,allFlierLicenseBeans);
                break;
            case R.id.myflier_details_license_delete:
                //删除
                SureDelDialog.from(this,"确定删除飞手吗？", new MakeSureCallback() {
                    @Override
                    public void isSure(boolean isSure) {
                        if(isSure){
                            requestDialog.show();
                            MyFlierNetWorkPresenter myFlierNetWorkPresenter = new MyFlierNetWorkPresenter();
                            myFlierNetWorkPresenter.deleteMyFlier(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_DEL_FILER,mFlierBean.getId(),callBackView);
                        }
                    }
                }).show();
                break;
            case R.id.myflier_again_add_license_rl://追加
                // Opens the add-licence screen with this pilot's id; coming back runs onResume,
                // which asks for the licence list again.
                AddMyFlierLicenseActivity.from(this,mFlierBean.getId(),0,null);
                break;
            case R.id.back:
                finish();
                break;
                default:
                    break;
        }

    }
}
