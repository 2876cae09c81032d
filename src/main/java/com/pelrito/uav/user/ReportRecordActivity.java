/*
 * Lists report records in pages of 20, with pull-to-refresh and load-more. refresh() resets page
 * to 1 and replaces the adapter's list. loadMore() increments page, waits one second and appends
 * the next page. Both paths share the page field, and loadMore steps it back when the server
 * answers with a different page number, which it treats as the end of the data.
 */
package com.pelrito.uav.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.common.BasePageResponse;
import com.pelrito.uav.user.model.Report;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;
import com.pelrito.uav.widget.recycleviewloadmore.RefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_report_record)
public class ReportRecordActivity extends BaseActivity implements RefreshLayout.RefreshListner {
    @ViewInject(R.id.record_list)
    private RefreshLayout recordList;
    @ViewInject(R.id.empty_rl)
    private RelativeLayout emptyView;
    /**
     * Page numbers start at 1, as set in refresh() before each first-page request.
     */
    private int pageSize = 20;
    /**
     * Number of the last page requested; refresh sets it to 1, and loadMore moves it up and
     * sometimes back.
     */
    private int page;
    private ReportAdapter adapter = new ReportAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(adapter);
        recordList.setOnRefreshListner(this);
        // Closed again in each callback of refresh, whether the request succeeds, fails or errors.
        showLoadingDialog();
        refresh();
    }

    /**
     * Loads page 1 again, replacing the list; also the first load of onCreate.
     */
    @Override
    public void refresh() {
        page = 1;
        new UserPresenter().getReportRecord("GetReportRecord", page, pageSize, new UserCallbackView() {
            @Override
            public void fail(String job, BaseRequestBean requestBean) {
                dismissLoadingDialog();
                // Each outcome ends the refresh state before the default failure handling in
                // UserCallbackView runs.
                recordList.setRefreshComplete();
                super.fail(job, requestBean);
            }

            @Override
            public void error(String job, String msg) {
                dismissLoadingDialog();
                recordList.setRefreshComplete();
                super.error(job, msg);
            }

            @Override
            protected void onGetReportRecord(BasePageResponse<Report> response) {
                dismissLoadingDialog();
                recordList.setRefreshComplete();
                adapter.setReportList(response.content);
                adapter.notifyDataSetChanged();
                // The empty view is shown only while the first page is empty; it starts GONE.
                emptyView.setVisibility(response.numberOfElements == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void loadMore() {
        // page moves up before the delay, so the delayed request reads the new value; the request
        // is sent one second after loadMore is called.
        page += 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new UserPresenter().getReportRecord("GetReportRecord", page, pageSize, new UserCallbackView() {
                    @Override
                    public void fail(String job, BaseRequestBean requestBean) {
                        recordList.setLoadMoreComplete();
                        super.fail(job, requestBean);
                    }

                    @Override
                    public void error(String job, String msg) {
                        recordList.setLoadMoreComplete();
                        super.error(job, msg);
                    }

                    @Override
                    protected void onGetReportRecord(BasePageResponse<Report> response) {
                        recordList.setLoadMoreComplete();
                        // A reply for a different page than the one asked for is treated as no
                        // more data, and page is stepped back so the next load-more asks for the
                        // same page again. Example: with page at 2, loadMore asks for 3; a reply
                        // carrying page 2 sets page back to 2 and shows the toast.
                        if (response.page == page) {
                            adapter.addReportList(response.content);
                            adapter.notifyDataSetChanged();
                        } else {
                            page -= 1;
                            Toast.makeText(ReportRecordActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, 1000);
    }
}
