/*
 * Hosts four message tabs in a ViewPager with a sliding tab strip and keeps a count badge for each
 * tab. xUtils injects the layout and the annotated views in onCreateView, and onActivityCreated
 * then builds the tabs, the pager adapter and a request dialog. Each tab reports its new-message
 * count through onNewMessageReceived, which updates that tab's badge and passes the total of all
 * four counts to an optional outside listener. callBackView dismisses the request dialog when a
 * reply matching its tag arrives.
 */
package com.pelrito.uav.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.MyMessageAdapter;
import com.pelrito.uav.model.MyMessageBean;
import com.pelrito.uav.network.MyMessageCallBackView;
import com.pelrito.uav.network.MyMessagePresenter;
import com.pelrito.uav.widget.dialog.RequestDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout for xUtils injection comes from this annotation; getLayoutId returns 0.
 */
@ContentView(R.layout.fragment_my_message)
public class MessageFragment extends BaseFragment implements MyMessageTitleFragment.OnNewMessageListener {

    public static String TAG = "MessageFragment";
    /**
     * Injected fields stay null until onCreateView runs x.view().inject, so initDate and
     * onNewMessageReceived depend on that having happened.
     */
    @ViewInject(R.id.my_message_vp)
    ViewPager my_message_vp;
    @ViewInject(R.id.my_message_stl)
    SlidingTabLayout my_message_stl;

    @ViewInject(R.id.Sliding_tab_RL)
    LinearLayout Sliding_tab_RL;
    /**
     * Badge for tab type 1; the four badges match types 1 to 4 in onNewMessageReceived.
     */
    @ViewInject(R.id.msg_count_1)
    TextView msgCountText1;
    @ViewInject(R.id.msg_count_2)
    TextView msgCountText2;
    @ViewInject(R.id.msg_count_3)
    TextView msgCountText3;
    @ViewInject(R.id.msg_count_4)
    TextView msgCountText4;
    private MyMessageTitleFragment mMyMessageTitleDoFragment;
    private MyMessageTitleFragment mMyMessageTitleOkFragment;
    private MyMessageTitleFragment mMyMessageTitleAlarmFragment;
    private MyMessageTitleFragment mMyMessageTitleNoticeFragment;
    /**
     * Optional; while it is null, count changes only update the badges.
     */
    private OnNewMessageCountChangeListener onNewMessageCountChangeListener;

    private RequestDialog requestDialog;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDate();
    }

    private void initDate() {
        // The dialog closes itself 1500 ms after it appears, even if no reply has arrived;
        // callBackView may close it earlier.
        requestDialog = new RequestDialog(mActivity);
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                my_message_vp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the delayed task runs, a reply may already have dismissed
                        // the dialog, which is why isShowing is checked first.
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }

                    }
                }, 1500);
            }
        });
        //给viewpager填充adapter
        // 1  待处理   2  已处理    3   报警     4  系统通知
        mMyMessageTitleDoFragment = MyMessageTitleFragment.newInstance(1);
        // Each tab gets this fragment as its listener before the adapter is set, so every tab can
        // report counts from its first load.
        mMyMessageTitleDoFragment.setOnNewMessageListener(this);
        mMyMessageTitleOkFragment = MyMessageTitleFragment.newInstance(2);
        mMyMessageTitleOkFragment.setOnNewMessageListener(this);
        mMyMessageTitleAlarmFragment = MyMessageTitleFragment.newInstance(3);
        mMyMessageTitleAlarmFragment.setOnNewMessageListener(this);
        mMyMessageTitleNoticeFragment = MyMessageTitleFragment.newInstance(4);
        mMyMessageTitleNoticeFragment.setOnNewMessageListener(this);
        MyMessageAdapter mMyMessageAdapter = new MyMessageAdapter(getActivity(), getChildFragmentManager(),
                mMyMessageTitleDoFragment, mMyMessageTitleOkFragment,
                mMyMessageTitleAlarmFragment, mMyMessageTitleNoticeFragment);
        my_message_vp.setAdapter(mMyMessageAdapter);
        // With four pages, a limit of 4 keeps every tab alive, so tabs that are off screen can
        // still report counts.
        my_message_vp.setOffscreenPageLimit(4);
        my_message_vp.addOnPageChangeListener(onPageChangeListener);
        // The tab strip reads its tabs from the pager, so it is bound only after the adapter is
        // set.
        my_message_stl.setViewPager(my_message_vp);
    }

    public void setOnNewMessageCountChangeListener(OnNewMessageCountChangeListener onNewMessageCountChangeListener) {
        this.onNewMessageCountChangeListener = onNewMessageCountChangeListener;
    }

    public OnNewMessageCountChangeListener getOnNewMessageCountChangeListener() {
        return onNewMessageCountChangeListener;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The tabs the pager restores after recreation report their counts here too.
        if (childFragment instanceof MyMessageTitleFragment)
            ((MyMessageTitleFragment) childFragment).setOnNewMessageListener(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        x.view().inject(this, view);
        return view;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNewMessageReceived(int type, int count) {
        // Example: type 2 with count 3 sets msgCount2 to 3 and its badge to "3", and a count of 0
        // sets null text, which clears the badge. A type outside 1 to 4 changes no count, but the
        // total is still reported.
        switch (type) {
            case 1:
                msgCount1 = count;
                msgCountText1.setText(count > 0 ? String.valueOf(count) : null);
                break;
            case 2:
                msgCount2 = count;
                msgCountText2.setText(count > 0 ? String.valueOf(count) : null);
                break;
            case 3:
                msgCount3 = count;
                msgCountText3.setText(count > 0 ? String.valueOf(count) : null);
                break;
            case 4:
                msgCount4 = count;
                msgCountText4.setText(count > 0 ? String.valueOf(count) : null);
                break;
        }
        if (onNewMessageCountChangeListener != null) {
            // The total adds the latest value for each type; with counts 3, 0, 1 and 5 the
            // listener receives 9.
            onNewMessageCountChangeListener.onMessageCountChange(msgCount1 + msgCount2 + msgCount3 + msgCount4);
        }
    }

    /**
     * Latest count for each tab type; each stays 0 until its tab reports.
     */
    private int msgCount1, msgCount2, msgCount3, msgCount4;

    /**
     * Both callbacks dismiss the dialog only when it is showing and its tag equals the reply type,
     * so a reply for a different request leaves it open.
     */
    private MyMessageCallBackView callBackView = new MyMessageCallBackView() {
        @Override
        public void success(String type, String result) {
            if (MyMessagePresenter.MYFMESSAGE_GET_TOP_TITLE.equals(type)) {
                MyMessageBean messageBean = new Gson().fromJson(result, MyMessageBean.class);
                Log.i(TAG, "success: " + type + "   " + result);

                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(type))
                    requestDialog.dismiss();
            }


        }

        @Override
        public void error(String type, String result) {
            if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(type))
                requestDialog.dismiss();
        }
    };

    /**
     * Receives the sum of all four tab counts each time any tab reports.
     */
    public interface OnNewMessageCountChangeListener {
        void onMessageCountChange(int count);
    }


}
