/*
 * Shows a paged list of flight plans for one status style, loading 10 rows a page through
 * DynReportNetWorkPresenter and one shared callback. initDatas runs from onActivityCreated and
 * builds the dialog, the adapter and the refresh listener. onResume and pull-to-refresh call
 * requestNetWork for page 1, while loadMore asks for the page after the one stored in
 * mDynReportBean. The callback parses the reply with Gson, rewrites or drops rows by status and
 * type for the style, then replaces or extends mFlyPlans and hands it to the adapter. onCreate
 * reads style from the arguments, so every instance needs them set.
 */
package com.pelrito.uav.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pelrito.uav.R;
import com.pelrito.uav.adapter.DynReportListAdapter;
import com.pelrito.uav.model.DynReportBean;
import com.pelrito.uav.model.Flybean;
import com.pelrito.uav.network.DynReportCallBackView;
import com.pelrito.uav.network.DynReportNetWorkPresenter;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.recycleviewloadmore.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A non-default constructor is kept, so the lint check for fragment constructors is suppressed; a
 * system re-creation uses the empty constructor and onCreate reads style back from the arguments.
 */
@SuppressLint("ValidFragment")
@ContentView(R.layout.fragment_dynreportall)
/**
 * 动态报告所有fragment
 */
public class DynReportAllFragment extends BaseFragment implements DynReportListAdapter.onItemClickListener {

    public static String TAG = "DynReport";
    /**
     * Per the case comments, 0 lists all, 2 waiting, 4 running and 8 ended; any other value sends
     * an empty status list and rewrites no rows.
     */
    public int style = 0;//状态分类
    /**
     * Holds the last reply that had rows; its page is the base for loadMore. Null means no page
     * has filled the list since the last page-1 request.
     */
    DynReportBean mDynReportBean;
    private LinearLayoutManager layoutManager;
    @ViewInject(R.id.dyn_report_rv)
    RefreshLayout dyn_report_rv;
    @ViewInject(R.id.empty_rl)
    RelativeLayout empty_rl;

    /**
     * Rows shown by the adapter; this same list instance is passed to setDatas every time.
     */
    List<Flybean> mFlyPlans = new ArrayList<>();
    private DynReportListAdapter adapter;
    private RequestDialog requestDialog;
    /**
     * Status codes sent with each request; requestNetWork rebuilds the list in place and loadMore
     * reuses it.
     */
    private ArrayList<Integer> status;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
    }

    private void initDatas() {
        Log.i("dynReportBean", "initDatas:start ");
        //状态分类

        status = new ArrayList<>();

        mDynReportBean = null;

        // The show listener closes the dialog 1500 ms after it appears if it is still showing,
        // even when no reply arrives.
        requestDialog = new RequestDialog(getActivity());
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dyn_report_rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 1500);
            }
        });

        adapter = new DynReportListAdapter(mActivity);
        adapter.setDynReportAllFragment(this);
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dyn_report_rv.setLayoutManager(layoutManager);
        dyn_report_rv.setAdapter(adapter);

        // The empty view starts visible and is hidden only when a reply carries rows.
        empty_rl.setVisibility(View.VISIBLE);
        dyn_report_rv.setOnRefreshListner(new RefreshLayout.RefreshListner() {
            @Override
            public void refresh() {
                //刷新,重新加载第一页
                dyn_report_rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted with zero delay, so the request runs on a later pass of the
                        // message queue rather than inside the refresh callback.
                        requestNetWork();
                    }
                }, 0);
            }

            @Override
            public void loadMore() {
                //加载下一页,延时一秒
                dyn_report_rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load more needs a stored page and rows on screen; otherwise it only ends
                        // the loading state.
                        if (mFlyPlans.size() > 0 && mDynReportBean != null) {
                            // Example: after page 3 has arrived, getPage() is 3, so page 4 is
                            // requested with 10 rows and the current status list.
                            new DynReportNetWorkPresenter().
                                    getFlyPlanList(DynReportNetWorkPresenter.DYN_REPORT_GET_FLY_PLAN_LIST,
                                            status, mDynReportBean.getPage() + 1, 10,
                                            callBackView);
                            // The loading indicator ends as soon as the request is sent, not when
                            // its reply comes back.
                            dyn_report_rv.setLoadMoreComplete();
                        } else {
                            dyn_report_rv.setLoadMoreComplete();
                        }
                    }
                }, 1000);
            }
        });


    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 while the layout is named by the ContentView annotation on the class.
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Reloads page 1 on every resume, so coming back to the screen refreshes the list.
        requestNetWork();
    }

    public void requestNetWork() {
            status.clear();
            // Example: style 8 sends statuses 2 and 8, because the callback shows status-2 rows of
            // type 1 or 2 as ended; style 0 sends 2, 4 and 8.
            switch (style) {
                case 0: //所有
                    status.add(2);
                    status.add(4);
                    status.add(8);
                    break;
                case 2: //等待执行
                    status.add(2);
                    break;
                case 4: //执行中
                    status.add(4);
                    break;
                case 8: //终止
                    status.add(2);
                    status.add(8);
                    break;
            }
            // Cleared until the reply, so an empty reply to this first page empties the list.
            mDynReportBean = null;
            new DynReportNetWorkPresenter().
                    getFlyPlanList(DynReportNetWorkPresenter.DYN_REPORT_GET_FLY_PLAN_LIST,
                            status, 1, 10, callBackView);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.i(TAG, "onHiddenChanged: ");
        }
    }

    public DynReportAllFragment() {
    }

    /**
     * newInstance also stores style in the arguments, which onCreate reads back.
     */
    public DynReportAllFragment(int style) {
        this.style = style;
    }



    public static DynReportAllFragment newInstance(int style) {
        Log.i("dynReportBean", "initDatas:instance "+style);
        DynReportAllFragment fragment = new DynReportAllFragment(style);
        Bundle bundle = new Bundle();
        // The key "style" must match the one that onCreate reads back.
        bundle.putInt("style", style);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void itemClick(int position) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        x.view().inject(this, view);
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the constructor's value from the arguments, which still hold it after a
        // re-creation through the empty constructor.
        style = getArguments().getInt("style");
    }


    /**
     * One callback serves every request from this fragment; success acts only on replies tagged as
     * fly-plan lists.
     */
    private DynReportCallBackView callBackView = new DynReportCallBackView() {
        @Override
        public void success(String tag, String response) {
            if (DynReportNetWorkPresenter.DYN_REPORT_GET_FLY_PLAN_LIST.equals(tag)) {
                // A null or empty first page empties the list and shows the empty view; an empty
                // page after load more leaves the rows.
                DynReportBean dynReportBean = new Gson().fromJson(response, DynReportBean.class);
                Log.i("dynReportBean", "success "+style);
                if (dynReportBean != null && dynReportBean.getContent() != null && dynReportBean.getContent().size() > 0) {
                    Log.i("dynReportBean", "success "+style+"   "+dynReportBean.getContent().toString());
                    empty_rl.setVisibility(View.GONE);
                    mDynReportBean = dynReportBean;
                    // Filtering removes rows from this copy while the loops walk the reply's own
                    // list, so removals do not disturb the iteration.
                    List<Flybean> flybeans = new ArrayList<Flybean>(dynReportBean.getContent());
                    switch (style) {
                        case 0: //所有

                            // Status-2 rows of type 1 or 2 are shown as status 8. This edits the
                            // shared Flybean objects, so the copy sees the change too.
                            for (Flybean flybean : dynReportBean.getContent()) {
                                if (flybean.getStatus() == 2) {
                                    if (flybean.getType() == 1 || flybean.getType() == 2) {
                                        flybean.setStatus(8);
                                    }
                                }
                            }
                            break;
                        case 2: //等待

                            // The waiting view drops status-2 rows of type 1 or 2 and keeps
                            // status-2 rows of any other type.
                            for (Flybean flybean : dynReportBean.getContent()) {
                                if (flybean.getStatus() == 2) {
                                    if (flybean.getType() == 1 || flybean.getType() == 2) {
                                        flybeans.remove(flybean);
                                    }
                                }
                            }
                            break;
                        case 4: //执行中
                            break;
                        case 8: //终止

                            // Example: a status-2 row of type 1 is shown as 8, while a status-2
                            // row of type 3 is removed.
                            for (Flybean flybean : dynReportBean.getContent()) {
                                if (flybean.getStatus() == 2) {
                                    if (flybean.getType() == 1 || flybean.getType() == 2) {
                                        flybean.setStatus(8);
                                    } else {
                                        flybeans.remove(flybean);
                                    }
                                }
                            }
                            break;
                    }
                    // The first page replaces the list, a page from loadMore is appended.
                    if (dynReportBean.getPage() == 1) {
                        mFlyPlans.clear();
                    }
                    // Example: page 1 with 10 rows and then page 2 with 4 rows give 14 rows, or
                    // fewer if some were dropped.
                    mFlyPlans.addAll(flybeans);
                    adapter.setDatas(mFlyPlans);
                } else {
                    if (mDynReportBean == null) {
                        mFlyPlans.clear();
                        adapter.setDatas(mFlyPlans);
                        empty_rl.setVisibility(View.VISIBLE);
                    }
                }
                // Ends the pull-to-refresh state for every fly-plan reply, whether or not it had
                // rows.
                dyn_report_rv.setRefreshComplete();

                if (requestDialog != null && requestDialog.isShowing()) {
                    // Dismisses only a dialog that was shown for this same request tag.
                    if (requestDialog.getTag().equals(tag)) {
                        requestDialog.dismiss();
                    }
                }
            }

        }

        @Override
        public void error(String tag, String message) {
            Log.i("dynReportBean", "error "+style);
            dyn_report_rv.setRefreshComplete();
            if (requestDialog != null && requestDialog.isShowing()) {
                if (requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
            }
        }
    };

}
