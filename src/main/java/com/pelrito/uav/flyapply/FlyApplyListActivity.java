/*
 * Lists flight applications in pages of 20 inside a RefreshLayout, and tapping a row opens
 * FlyApplyDetailActivity with that row's item. refresh loads page 1 and replaces the adapter's
 * list, while loadMore fetches the next page after a one-second delay and appends it. The page
 * field is shared by both: refresh resets it to 1 and loadMore advances it. The full-screen
 * loading view covers only the first load from onCreate.
 */
package com.pelrito.uav.flyapply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.common.BasePageResponse;
import com.pelrito.uav.flyapply.model.FlyApplyItem;
import com.pelrito.uav.flyapply.web.AirCallbackView;
import com.pelrito.uav.flyapply.web.AirPresenter;
import com.pelrito.uav.widget.recycleviewloadmore.RefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * RefreshLayout calls refresh and loadMore through the RefreshListner interface registered in
 * onCreate.
 */
@ContentView(R.layout.activity_fly_apply_list)
public class FlyApplyListActivity extends BaseActivity implements RefreshLayout.RefreshListner {

    @ViewInject(R.id.icon_loading)
    private View viewLoading;

    @ViewInject(R.id.fly_apply_list)
    private RefreshLayout flyApplyList;
    private FlyApplyAdapter flyApplyAdapter;


    /**
     * Items asked for per request; the same size is used for refresh and for loadMore.
     */
    private int pageSize = 20;
    /**
     * 1-based number of the last page requested. After a successful refresh it is 1.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        flyApplyList.setLayoutManager(linearLayoutManager);
        flyApplyAdapter = new FlyApplyAdapter();
        flyApplyAdapter.setOnItemClickListener(new FlyApplyAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, FlyApplyItem item) {
                Intent intent = new Intent(FlyApplyListActivity.this, FlyApplyDetailActivity.class);
                // The whole item is passed, so the detail screen shows it without a second server
                // call.
                intent.putExtra(FlyApplyDetailActivity.EXTRA_FLY_APPLY_ITEM, item);
                startActivity(intent);
            }
        });
        flyApplyList.setAdapter(flyApplyAdapter);
        flyApplyList.setOnRefreshListner(this);

        viewLoading.setVisibility(View.VISIBLE);
        // The first load goes through refresh, so page starts at 1.
        refresh();
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        // The page number is advanced before the request is made. It is rolled back below when the
        // request fails or the server reports that the page is past the end, so the next attempt
        // asks for the same page again.
        page++;
        // The Runnable reads page when it runs, one second later. A refresh in that second
        // therefore changes which page is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AirPresenter airPresenter = new AirPresenter();
                airPresenter.getFlyApplyList("GetFlyApplyList", page, pageSize, new AirCallbackView() {
                    @Override
                    public void fail(String tag, BaseRequestBean requestBean) {
                        flyApplyList.setLoadMoreComplete();
                        page--;
                        super.fail(tag, requestBean);
                    }

                    @Override
                    public void error(String tag, String errorMessage) {
                        flyApplyList.setLoadMoreComplete();
                        page--;
                        super.error(tag, errorMessage);
                    }

                    @Override
                    protected void onGetFlyApplyList(BasePageResponse<FlyApplyItem> flyApplyItemBasePageResponse) {
                        flyApplyList.setLoadMoreComplete();
                        // Appends only while the page the server reports is within totalPages. For
                        // example, with 3 pages in total, asking for page 4 rolls page back to 3
                        // and shows the no-more-data toast.
                        if (flyApplyItemBasePageResponse.page <= flyApplyItemBasePageResponse.totalPages) {
                            flyApplyAdapter.addFlyApplyItemList(flyApplyItemBasePageResponse.content);
                            flyApplyAdapter.notifyDataSetChanged();
                        } else {
                            page--;
                            Toast.makeText(FlyApplyListActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void refresh() {
        // Pull-to-refresh always restarts from the first page.
        page = 1;

        AirPresenter airPresenter = new AirPresenter();
        airPresenter.getFlyApplyList("GetFlyApplyList", page, pageSize, new AirCallbackView() {
            @Override
            public void fail(String tag, BaseRequestBean requestBean) {
                viewLoading.setVisibility(View.GONE);
                flyApplyList.setRefreshComplete();
                super.fail(tag, requestBean);
            }

            @Override
            public void error(String tag, String errorMessage) {
                viewLoading.setVisibility(View.GONE);
                flyApplyList.setRefreshComplete();
                super.error(tag, errorMessage);
            }

            @Override
            protected void onGetFlyApplyList(BasePageResponse<FlyApplyItem> flyApplyItemBasePageResponse) {
                viewLoading.setVisibility(View.GONE);
                flyApplyList.setRefreshComplete();
                // Replaces the adapter's list rather than appending, so rows from earlier pages
                // are dropped.
                flyApplyAdapter.setFlyApplyItemList(flyApplyItemBasePageResponse.content);
                flyApplyAdapter.notifyDataSetChanged();
            }
        });
    }




}
