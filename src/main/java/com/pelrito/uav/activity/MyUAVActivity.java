/*
 * Lists the user's UAVs in a RecyclerView and refreshes the list each time the screen resumes: a
 * tagged loading dialog is shown, all UAVs are requested, and the JSON array that comes back is
 * parsed with Gson into UAVBean objects for the adapter. When the screen is created, it also
 * fetches the manufacturer and type lists and saves their raw JSON in SpUtils instead of
 * displaying it. The add buttons open AddNewUAVActivity, and the dialog closes on a matching
 * result, on error or after three seconds.
 */
package com.pelrito.uav.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.baselibrary.ioc.ViewUtils;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.MyUAVListAdapter;
import com.pelrito.uav.model.UAVBean;
import com.pelrito.uav.network.MyUAVCallBackView;
import com.pelrito.uav.network.MyUAVNetWorkPresenter;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.widget.dialog.RequestDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_uav)
public class MyUAVActivity extends BaseActivity {

    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.right_iagme)
    ImageButton right_iagme;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_save_tv)
    TextView right_save_tv;
    @ViewInject(R.id.my_uav_list)
    RecyclerView my_uav_list;
    @ViewInject(R.id.right_add_tv)
    TextView right_add_tv;
    private List<UAVBean> mDatas;
    public static String TAG = "MyUAVActivity";
    private MyUAVListAdapter adapter;
    private RequestDialog requestDialog;

    @Override
    protected void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题栏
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
        // Views must be injected before the title and buttons below are set.
        ViewUtils.inject(this);
        title.setText(getResources().getText(R.string.my_uav_title));
        // The text add button is shown and the image one hidden; both open the same add screen.
        right_add_tv.setVisibility(View.VISIBLE);
        right_add_iv.setVisibility(View.GONE);
        init();
    }

    protected void init() {
        adapter = new MyUAVListAdapter(MyUAVActivity.this, my_uav_list);
        my_uav_list.setLayoutManager(new LinearLayoutManager(this));
        my_uav_list.setAdapter(adapter);


        // Posting the 3000 ms timeout through the title view's handler closes the dialog if no
        // result arrives in time.
        requestDialog = RequestDialog.from(MyUAVActivity.this);
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 3000);
            }
        });
        // Runs once per creation; both results are stored by the success callback rather than
        // shown.
        new MyUAVNetWorkPresenter().getUAVChangShang(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_CHANGSHANG, callBackView);
        new MyUAVNetWorkPresenter().getUAVType(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_TYPE, callBackView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tag is set before showing, so only the result of the all-UAV request, success or
        // error, can close this dialog early.
        requestDialog.setTag(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_ALL);
        requestDialog.show();
        // Refreshes on every resume, so a UAV added in AddNewUAVActivity shows up on return.
        new MyUAVNetWorkPresenter().getAllAVUList(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_ALL, callBackView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁（如旋转）时关掉还开着的对话框，不留在已销毁的窗口上
        requestDialog.dismiss();
    }

    @Event({R.id.back, R.id.right_iagme, R.id.right_add_iv, R.id.right_add_tv, R.id.right_save_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_iagme:
                // right_iagme and right_save_tv are wired to the handler but do nothing.
                break;
            case R.id.right_add_tv:
            case R.id.right_add_iv:
                AddNewUAVActivity.from(this);
                break;
            case R.id.right_save_tv:
                break;
        }
    }

    private MyUAVCallBackView callBackView = new MyUAVCallBackView() {
        @Override
        public void success(String tag, String json) {
            if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_ALL.equals(tag)) {
                Log.i(TAG, "success: " + tag + "   " + json);

                // Each array element becomes one UAVBean, so a response with three elements gives
                // a three-item list passed to the adapter.
                JsonArray jsonElements = getJsonElements(json);
                List<UAVBean> dateList = new ArrayList<>();
                for (JsonElement jsonElement : jsonElements) {
                    UAVBean uavBean = new Gson().fromJson(jsonElement, UAVBean.class);
                    dateList.add(uavBean);
                }
                adapter.setDate(dateList);
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
            } else if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_CHANGSHANG.equals(tag)) {
                // Manufacturer and type responses are saved as raw JSON strings, not parsed.
                SpUtils.getInstance(MyUAVActivity.this).
                        saveUAVChangShangGson(json);
                Log.i(TAG, "success: " + json);
            } else if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_TYPE.equals(tag)) {
                SpUtils.getInstance(MyUAVActivity.this).
                        saveUAVTypeGson(json);
                Log.i(TAG, "success: " + json);
            }
        }

        @Override
        public void error(String tag, String json) {
            // An error closes the dialog only for the tagged all-UAV request; errors from the
            // manufacturer and type requests leave it to the timeout.
            if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                requestDialog.dismiss();
            }
        }
    };
}
