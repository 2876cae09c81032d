/*
 * Lists the pilots of the user's enterprise and caches the pilot licence types for other screens.
 * init() sets up the header, a request dialog that closes itself 1500 ms after showing, and the
 * RecyclerView with CityAdapter and FlierDecoration, then asks once for the licence types.
 * onResume shows the dialog and fetches the pilot list again each time the screen comes back, so a
 * pilot added through AddMyFlierActivity shows up. callBackView hands the list to the adapter and
 * turns the licence reply into names and levels saved through SpUtils. A slide view calls
 * showTextView to show or hide a letter bubble.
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

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.CityAdapter;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.model.FlierLicenseBean;
import com.pelrito.uav.network.MyFlierNetWorkCallBackView;
import com.pelrito.uav.network.MyFlierNetWorkPresenter;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.view.CircleTextView;
import com.pelrito.uav.view.FlierDecoration;
import com.pelrito.uav.view.MySlideView;
import com.pelrito.uav.widget.dialog.RequestDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_flier)
public class MyFlierActivity extends BaseActivity implements MySlideView.onTouchListener, CityAdapter.onItemClickListener {

    @ViewInject(R.id.rv_sticky_example)
    RecyclerView rv_sticky_example;
    @ViewInject(R.id.my_circle_view)
    CircleTextView my_circle_view;
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_iagme)
    ImageButton right_iagme;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.right_add_tv)
    TextView right_add_tv;
    private CityAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RequestDialog requestDialog;
    private String TAG = "MyFlierActivity";
    @Override
    protected void setContentView() {
        // requestWindowFeature must come before the window content is set; the header views in the
        // layout replace the action bar.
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
        init();
    }

    private void init() {

        // The text form of the add button is shown and the icon is hidden, and onClick sends both
        // to the same screen.
        right_add_tv.setVisibility(View.VISIBLE);
        right_add_iv.setVisibility(View.GONE);
        requestDialog = RequestDialog.from(this);
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Posting through a view runs the timer on the main thread; a dialog still open
                // after 1500 ms is closed.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(requestDialog != null && requestDialog.isShowing()){
                            requestDialog.dismiss();
                        }
                    }
                },1500);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        rv_sticky_example.setLayoutManager(layoutManager);
        adapter = new CityAdapter(this);
        adapter.setListener(this);
        rv_sticky_example.setAdapter(adapter);
        // The application context is given to the decoration, so it holds no reference to this
        // activity.
        rv_sticky_example.addItemDecoration(new FlierDecoration(getApplicationContext()));
        //查询飞手发证类型
        MyFlierNetWorkPresenter myFlierNetWorkPresenter = new MyFlierNetWorkPresenter();
        // Licence types are asked for only once per creation, unlike the pilot list, which is
        // reloaded in every onResume.
        myFlierNetWorkPresenter.queryMyFlierLicense(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_LICENSE_FILER,callBackView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Closed either by the list reply, by an error, or by the 1500 ms timer, whichever comes
        // first.
        requestDialog.show();
        MyFlierNetWorkPresenter myFlierNetWorkPresenter = new MyFlierNetWorkPresenter();
        myFlierNetWorkPresenter.getEnterpriseMyFlierList(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_LIST,callBackView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    private MyFlierNetWorkCallBackView callBackView = new MyFlierNetWorkCallBackView() {
        @Override
        public void success(String type, List<FlierBean> list) {
            // An empty list is shown too, so a deleted last pilot leaves the list.
            if(list != null){
                Log.i(TAG,"查询请求成功: ");
                if(requestDialog != null && requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                // Replaces the adapter's data with the new list rather than adding to it.
                adapter.setDate(list);
            }
        }

        @Override
        public void success(String type, String json) {
            if(MyFlierNetWorkPresenter.MYFLIER_ACTIVITY_QUERY_LICENSE_FILER.equals(type)){
                // Each element of the reply array becomes one FlierLicenseBean. An empty array
                // never reaches setLicenseDates, so the saved names and levels stay as they were.
                JsonArray arry = getJsonElements(json);
                List<FlierLicenseBean> mFlierLicenseBeans = new ArrayList<>();
                for(JsonElement element : arry){
                    FlierLicenseBean mFlierLicenseBean = new Gson().fromJson(element,FlierLicenseBean.class);
                    mFlierLicenseBeans.add(mFlierLicenseBean);
                    // Runs once per element on the growing list; after the loop the saved lists
                    // hold every parsed entry.
                    setLicenseDates(mFlierLicenseBeans);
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
     * Converts a name one character at a time with Pinyin.toPinyin and joins the pieces with no
     * separator; name must not be null, since its length is read first.
     */
    public String transformPinYin(String name) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            stringBuffer.append(Pinyin.toPinyin(name.charAt(i)));
        }
        return stringBuffer.toString();
    }

    /**
     * The flag works in reverse of its name: true hides the bubble, and false shows it with txt.
     */
    @Override
    public void showTextView(String txt,boolean show) {
        if(show){
            my_circle_view.setVisibility(View.GONE);
        }else{
            my_circle_view.setVisibility(View.VISIBLE);
            my_circle_view.setText(txt);
        }
        Log.i(TAG, "###:showTextView "+txt);
    }
    /**
     * The back button closes the screen, title and right_iagme clicks do nothing, and both add
     * views open AddMyFlierActivity; coming back runs onResume, which reloads the list.
     */
    @Event({R.id.back,R.id.title,R.id.right_iagme,R.id.right_add_tv,R.id.right_add_iv,2131296593})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_iagme:
                break;
            case R.id.back:
                finish();
                break;
            case R.id.title:
                break;
            case R.id.right_add_tv:
            case R.id.right_add_iv:
                AddMyFlierActivity.from(this);
                break;
        }
    }
    /**
     * Required by CityAdapter.onItemClickListener; tapping a pilot does nothing here.
     */
    @Override
    public void itemClick(int position) {

    }



    //往专门滚动的位置移动

    private void scrollPosition(int willMovePosition) {
        // Positions are adapter indexes, while getChildAt below takes an index among the children
        // currently laid out. Example: firstItem 3, lastItem 8, target 5 gives child 2, and
        // scrolling by that child's top moves it to the top edge.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (willMovePosition <= firstItem) {// 如果跳转位置在firstItem 之前(滑出屏幕的情况)，scrollToPosition直接跳转
            rv_sticky_example.scrollToPosition(willMovePosition);

        } else if (willMovePosition <= lastItem) {//跳转位置在firstItem 之后，lastItem 之前时，scrollBy滑动到指定位置
            int movePosition = willMovePosition - firstItem;
            int top = rv_sticky_example.getChildAt(movePosition).getTop();
            rv_sticky_example.scrollBy(0, top);
        } else {//如果要跳转的位置在lastItem 之后(应该滑入屏幕的情况)，则scrollToPosition直接跳转
            rv_sticky_example.scrollToPosition(willMovePosition);
        }
    }

    /**
     * Index i of names and of levels comes from the same bean, so the two saved lists line up. A
     * null or empty list saves nothing, and a code that is not an integer makes Integer.valueOf
     * throw NumberFormatException.
     */
    private void setLicenseDates(List<FlierLicenseBean> mFlierLicenseBeans){
        List<String> names = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        if(mFlierLicenseBeans != null && mFlierLicenseBeans.size() >0){
            for(FlierLicenseBean mFlierLicenseBean :mFlierLicenseBeans){
                names.add(mFlierLicenseBean.getRemark());
                levels.add(Integer.valueOf(mFlierLicenseBean.getCode()));
            }
            SpUtils.getInstance(this).saveMyFlierLicenceName(names);
            SpUtils.getInstance(this).saveMyFlierLicenceLevel(levels);
        }
    }
}
