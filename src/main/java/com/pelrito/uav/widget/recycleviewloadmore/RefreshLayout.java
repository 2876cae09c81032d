/*
 * Vertical layout that holds a SwipeRefreshLayout around a RecyclerView, with a hidden 44 dp
 * loading footer below it. Pulling down calls the listener's refresh, and reaching the bottom
 * calls loadMore. isLoadingMore and the swipe's refreshing state keep the two from running
 * together. After loadMore, the caller must call setLoadMoreComplete, or the list allows no
 * further loads or pulls. A refresh is ended with setRefreshComplete.
 */
package com.pelrito.uav.widget.recycleviewloadmore;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 + 上拉加载更多的列表：SwipeRefreshLayout 包着 RecyclerView，下方是“正在加载”底栏。
 * 下拉时回调 refresh()，列表滑到底时回调 loadMore()；
 * 调用方完成后用 setRefreshComplete() / setLoadMoreComplete() 复位，之后才会再次回调。
 */
public class RefreshLayout extends LinearLayout {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout footerView;
    private RefreshListner listener;
    /**
     * True from the moment loadMore is requested until setLoadMoreComplete is called; while true,
     * it blocks both new loads and refreshes.
     */
    private boolean isLoadingMore;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setColorSchemeColors(0xff33b5e5);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the list all the space the footer leaves, so showing the
        // footer shrinks the list instead of covering it.
        addView(swipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        footerView = new LinearLayout(context);
        footerView.setOrientation(HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        footerView.addView(progressBar, new LayoutParams(size, size));
        TextView footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setTextColor(0xff999999);
        footerText.setTextSize(14);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        footerView.addView(footerText, textParams);
        // Starts as GONE rather than INVISIBLE, so the hidden footer takes no space.
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 正在加载更多时不刷新
                if (listener == null || isLoadingMore) {
                    // Stops the spinner at once, since there is either no listener to finish the
                    // refresh or a load already running.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // The spinner keeps going until the caller calls setRefreshComplete.
                listener.refresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls (positive dy) check for the bottom, so scrolling up never
                // triggers a load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checking again when the list comes to rest covers a last scroll step that
                    // left the list exactly at its end.
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * 列表已滑到底（不能再往下滚）且有内容时加载更多
     */
    private void checkLoadMore() {
        // No listener, a load already in progress or a refresh showing each skip the load, so at
        // most one request runs at a time.
        if (listener == null || isLoadingMore || swipeRefreshLayout.isRefreshing()) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // An empty or missing adapter never triggers a load.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // E.g. if the list can still scroll down, canScrollVertically(1) is true and the method
        // returns. If the list is shorter than the screen, it cannot scroll up and the method also
        // returns, so a short first page never loads more by itself.
        if (recyclerView.canScrollVertically(1) || !recyclerView.canScrollVertically(-1)) {
            // 还没到底，或列表根本没有滚动过（内容不满一屏）
            return;
        }
        // The flag is set before loadMore is called, so a listener that completes synchronously
        // clears it correctly. Disabling the swipe blocks pulls until completion.
        isLoadingMore = true;
        swipeRefreshLayout.setEnabled(false);
        footerView.setVisibility(VISIBLE);
        listener.loadMore();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListner(RefreshListner listener) {
        this.listener = listener;
    }

    /**
     * 刷新结束，收起下拉圈
     */
    public void setRefreshComplete() {
        // Only stops the spinner and leaves the load-more state unchanged.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载更多结束，隐藏底栏，可再次加载
     */
    public void setLoadMoreComplete() {
        // Re-enables pulling and loading. Without this call, the footer stays visible and the list
        // never loads or refreshes again.
        isLoadingMore = false;
        footerView.setVisibility(GONE);
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Each call must be answered by its matching completion method: setRefreshComplete for
     * refresh, setLoadMoreComplete for loadMore.
     */
    public interface RefreshListner {
        void refresh();

        void loadMore();
    }
}
