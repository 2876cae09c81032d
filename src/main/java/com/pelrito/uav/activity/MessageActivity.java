/*
 * Shows the full text of one message, picked by id, and tells the server it has been read. from()
 * stores the id in the static field and in the Intent, then starts the screen. onCreate injects
 * the views, sets the title and runs init(). init() requests the message detail and then marks it
 * read, and both requests report to the shared callBackView. Only the detail reply changes the
 * screen: non-empty content replaces the empty-state layout and is rendered as HTML.
 */
package com.pelrito.uav.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.baselibrary.ioc.ViewUtils;
import com.pelrito.uav.R;
import com.pelrito.uav.fragment.BackHandledInterface;
import com.pelrito.uav.fragment.BaseFragment;
import com.pelrito.uav.model.MyMessageBean;
import com.pelrito.uav.network.MyMessageCallBackView;
import com.pelrito.uav.network.MyMessagePresenter;
import com.pelrito.uav.widget.dialog.RequestDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements BackHandledInterface {


    public static String TAG = "MessageActivity";
    @ViewInject(R.id.empty_iv)
    ImageView empty_iv;
    @ViewInject(R.id.empty_tip_tv)
    TextView empty_tip_tv;
    @ViewInject(R.id.empty_rl)
    RelativeLayout empty_rl;

    @ViewInject(R.id.my_message_ll)
    RelativeLayout my_message_ll;
    @ViewInject(R.id.my_message_tv)
    TextView my_message_tv;

    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.my_uav_list)
    RecyclerView my_uav_list;
    private RequestDialog requestDialog;
    /**
     * Static so from() can set it before the activity exists; init() sets it again from the
     * Intent, so a screen recreated after the process was killed loads its own message.
     */
    private static String mId ;
    private MyMessageBean myMessageBean;

    /**
     * requestWindowFeature has to be called before the window gets its content, and the action bar
     * is hidden because the layout supplies its own back and title views.
     */
    @Override
    protected void setContentView() {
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
        // Binds the @ViewInject fields; title, right_add_iv and the empty-state views are read
        // straight after this, so the injection must come first.
        ViewUtils.inject(this);
        title.setText(getResources().getText(R.string.dyn_message_detail_title));
        init();
    }
    protected void init() {
        right_add_iv.setVisibility(View.GONE);
        // Each replacement dialog gets its own show listener below, so its auto-dismiss timer goes
        // with it.
        requestDialog = new RequestDialog(mActivity);
        // Every time the dialog is shown, a 1500 ms timer closes it if it is still up, so a reply
        // that never comes cannot leave it on screen; a reply that arrives first closes it sooner.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(requestDialog != null && requestDialog.isShowing()){
                            requestDialog.dismiss();
                        }
                    }
                },1500);
            }
        });
        // Taken from the Intent rather than trusting the static value; it is null if the screen
        // was started without the "id" extra.
        mId = getIntent().getStringExtra("id");
        MyMessagePresenter myMessagePresenter = new MyMessagePresenter();
        // The detail request is sent before the read request; both share callBackView, and the
        // type string tells their replies apart.
        myMessagePresenter.getMessageDetail(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_DETAIL,mId,callBackView);
        myMessagePresenter.readMessage(MyMessagePresenter.MYFMESSAGE_READ_MESSAGE,mId,callBackView);
    }
    /**
     * Receives both presenter replies; a success of any type other than the detail request changes
     * nothing.
     */
    private MyMessageCallBackView callBackView = new MyMessageCallBackView() {

        @Override
        public void success(String type, String json) {

            if(MyMessagePresenter.MYFMESSAGE_GET_MESSAGE_DETAIL.equals(type)){
                // Gson returns null for a null or empty reply, which the next check covers.
                myMessageBean = new Gson().fromJson(json,MyMessageBean.class);
                Log.i(TAG, "success: "+type + " " + json);
                // With no bean or empty content the empty-state layout stays visible and the text
                // view is left untouched.
                if(myMessageBean != null && !TextUtils.isEmpty(myMessageBean.getContent())){
                    empty_rl.setVisibility(View.GONE);
                    // The content is treated as HTML markup, so tags in it become styled text
                    // rather than showing literally.
                    my_message_tv.setText(Html.fromHtml(myMessageBean.getContent()));
                }
                if(requestDialog != null && requestDialog.isShowing()){
                    requestDialog.dismiss();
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
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Every page-change callback returns without effect; the default branch catches all
            // states.
            switch (state) {
                default:
                    return;
            }
        }
    };
    /**
     * Passes the id through the static field and, for a recreated screen, the Intent.
     */
    public static void from(Context ctx,String id) {
        Intent i = new Intent(ctx, MessageActivity.class);
        // Set before startActivity so that init() finds an id even before it reads the Intent.
        mId = id;
        i.putExtra("id", id);
        ctx.startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The right_iagme case does nothing, and back closes the screen.
     */
    @Event({R.id.back,R.id.right_iagme})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_iagme:

                break;
            case R.id.back:
                finish();
                break;

            default:

                break;
        }
    }

    /**
     * Required by BackHandledInterface; this screen hosts no fragments, so the selection is
     * ignored.
     */
    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {

    }

}
