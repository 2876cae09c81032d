/*
 * Shows a paged list of flight records for a chosen time range and opens a detail screen when a
 * row is tapped. Each range constant sets how far back the request starts: 7 days, 3 or 6 months,
 * or 1 or 5 years. For the 3-month, 6-month and 1-year ranges, a filter panel lets the user switch
 * between them. Loaded records and each range's page counter are cached in two SparseArrays keyed
 * by range, so returning to a range reuses its list. loadData drives all loading; refresh drops
 * the range's cache, and load-more fetches and appends the next page.
 */
package com.pelrito.uav.flyapply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BasePageResponse;
import com.pelrito.uav.flyapply.model.FlyRecord;
import com.pelrito.uav.flyapply.web.AirCallbackView;
import com.pelrito.uav.flyapply.web.AirPresenter;
import com.pelrito.uav.widget.recycleviewloadmore.RefreshLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyApplyRecordFragment extends Fragment implements
        FlyApplyRecordAdapter.OnItemClickListener {

    /**
     * Range codes; they are also the keys of both caches, and loadData maps each to a start date.
     */
    public static final int RECORD_RECENT = 0;
    public static final int RECORD_HISTORY_3M = 1;
    public static final int RECORD_HISTORY_6M = 2;
    public static final int RECORD_HISTORY_1Y = 3;
    public static final int RECORD_HISTORY_ALL = 4;

    private static final String ARG_RECORD_TIME = "ARG_RECORD_TIME";

    @ViewInject(R.id.cover_loading)
    private View coverLoading;

    @ViewInject(R.id.icon_empty)
    private View iconEmpty;

    @ViewInject(R.id.history_filter_title)
    private View historyFilterTitle;

    @ViewInject(R.id.history_filter_txt)
    private TextView historyFilterTxt;

    @ViewInject(R.id.history_filter_panel)
    private View historyFilterPanel;

    @ViewInject(R.id.history_filter_3m)
    private TextView historyFilter3m;

    @ViewInject(R.id.history_filter_6m)
    private TextView historyFilter6m;

    @ViewInject(R.id.history_filter_1y)
    private TextView historyFilter1y;

    @ViewInject(R.id.record_list)
    private RefreshLayout recordList;

    /**
     * Current range: set from the arguments, then changed by the filter items.
     */
    private int recordTime;

    private AirPresenter airPresenter;

    private FlyApplyRecordAdapter adapter;

    /**
     * Per range, {page number, page size}; the same array goes to the request callback and is
     * changed in place.
     */
    private SparseArray<Integer[]> dataPage;
    /**
     * Per range, every record loaded so far across pages; an entry here means the range has had a
     * first load.
     */
    private SparseArray<List<FlyRecord>> data;

    public FlyApplyRecordFragment() {
        airPresenter = new AirPresenter();
        dataPage = new SparseArray<>();
        data = new SparseArray<>();
    }

    public static FlyApplyRecordFragment newInstance(int recordTime) {
        FlyApplyRecordFragment fragment = new FlyApplyRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RECORD_TIME, recordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the field keeps its default 0, which is RECORD_RECENT.
            recordTime = getArguments().getInt(ARG_RECORD_TIME, RECORD_RECENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fly_apply_record, container, false);
        x.view().inject(this, v);

        // The filter title is shown only for the switchable ranges, so with RECORD_RECENT or
        // RECORD_HISTORY_ALL the panel cannot be opened.
        if (recordTime != RECORD_RECENT && recordTime != RECORD_HISTORY_ALL) {
            historyFilterTitle.setVisibility(View.VISIBLE);
        } else {
            historyFilterTitle.setVisibility(View.GONE);
        }

        historyFilterPanel.setVisibility(View.GONE);
        updateUI();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recordList.setLayoutManager(manager);

        adapter = new FlyApplyRecordAdapter();
        adapter.setOnItemClickListener(this);
        recordList.setAdapter(adapter);

        recordList.setOnRefreshListner(new RefreshLayout.RefreshListner() {
            @Override
            public void refresh() {
                // Drops this range's cache and page, so page 1 is fetched again.
                data.remove(recordTime);
                dataPage.remove(recordTime);
                loadData(false);
            }

            @Override
            public void loadMore() {
                // The next page is requested after a 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                }, 1000);
            }
        });

        // First load when the view is made; for a range that is already cached, this only rebinds
        // the list.
        loadData(false);

        return v;
    }

    @Event(R.id.history_filter_title)
    private void onHistoryFilterClick(View view) {
        // Toggles the panel of range choices.
        if (historyFilterPanel.getVisibility() == View.VISIBLE) {
            historyFilterPanel.setVisibility(View.GONE);
        } else {
            historyFilterPanel.setVisibility(View.VISIBLE);
        }
    }

    @Event({R.id.history_filter_1y, R.id.history_filter_3m,
            R.id.history_filter_6m})
    private void onHistoryFilterItemClick(View view) {
        // Any other id leaves the range unchanged; the list is still reloaded, from the cache if
        // one exists.
        switch (view.getId()) {
            case R.id.history_filter_1y:
                recordTime = RECORD_HISTORY_1Y;
                break;
            case R.id.history_filter_6m:
                recordTime = RECORD_HISTORY_6M;
                break;
            case R.id.history_filter_3m:
                recordTime = RECORD_HISTORY_3M;
                break;
            default:
                break;
        }
        historyFilterPanel.setVisibility(View.GONE);
        updateUI();
        loadData(false);
    }

    private void updateUI() {
        // All three choices are reset to gray first, so only the selected one ends orange.
        historyFilter3m.setTextColor(getResources().getColor(R.color.text_gray_494949));
        historyFilter6m.setTextColor(getResources().getColor(R.color.text_gray_494949));
        historyFilter1y.setTextColor(getResources().getColor(R.color.text_gray_494949));

        // RECORD_RECENT and RECORD_HISTORY_ALL match no case, so the title text stays as it is and
        // no choice is highlighted.
        switch (recordTime) {
            case RECORD_HISTORY_1Y:
                historyFilterTxt.setText(R.string.fly_apply_list_item_history_filter_3);
                historyFilter1y.setTextColor(getResources().getColor(R.color.text_orange_fb8334));
                break;
            case RECORD_HISTORY_6M:
                historyFilterTxt.setText(R.string.fly_apply_list_item_history_filter_2);
                historyFilter6m.setTextColor(getResources().getColor(R.color.text_orange_fb8334));
                break;
            case RECORD_HISTORY_3M:
                historyFilterTxt.setText(R.string.fly_apply_list_item_history_filter_1);
                historyFilter3m.setTextColor(getResources().getColor(R.color.text_orange_fb8334));
                break;
        }
    }

    /**
     * With loadingMore false and a cached list, the cache is shown without a request; otherwise a
     * page is requested.
     */
    private void loadData(final boolean loadingMore) {
        iconEmpty.setVisibility(View.GONE);
        if (!loadingMore && data.indexOfKey(recordTime) >= 0) {
            coverLoading.setVisibility(View.GONE);
            adapter.setFlyRecordList(data.get(recordTime));
            adapter.notifyDataSetChanged();
        } else {
            // The full loading cover is shown only for a first load, not for load-more.
            if (!loadingMore) {
                coverLoading.setVisibility(View.VISIBLE);
            }

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);

            // Moves the start back from today; for example, on day 100 of a year, RECORD_RECENT
            // starts on day 93.
            switch (recordTime) {
                case RECORD_HISTORY_3M:
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case RECORD_HISTORY_6M:
                    calendar.add(Calendar.MONTH, -6);
                    break;
                case RECORD_HISTORY_1Y:
                    calendar.add(Calendar.YEAR, -1);
                    break;
                case RECORD_HISTORY_ALL:
                    calendar.add(Calendar.YEAR, -5);
                    break;
                case RECORD_RECENT:
                    calendar.add(Calendar.DAY_OF_YEAR, -7);
                    break;
                default:
                    break;
            }
            // The start date is taken at 00:00:00 and the end is today's date with 24:00:00, so
            // the window covers whole days.
            String beginTime = DateFormat.format("yyyy-MM-dd 00:00:00", calendar.getTime()).toString();
            String endTime = DateFormat.format("yyyy-MM-dd 24:00:00", now).toString();
            // With no cache entry a fresh {1, 50} is used: page 1 with 50 records. Once cached,
            // the same array is reused, so the increment below changes the cached page before any
            // answer arrives.
            final Integer[] page = dataPage.get(recordTime, new Integer[]{1, 50});
            if (loadingMore) {
                page[0]++;
            }

            airPresenter.getFlyApplyRecordList("GetFlyRecordList", beginTime, endTime, page[0], page[1], new AirCallbackView() {
                @Override
                protected void onGetFlyRecordList(BasePageResponse<FlyRecord> response) {
                    coverLoading.setVisibility(View.GONE);
                    recordList.setLoadMoreComplete();
                    recordList.setRefreshComplete();
                    // A first load or refresh replaces the range's cache with this page and keeps
                    // the page counter.
                    if (!loadingMore) {
                        data.put(recordTime, response.content);
                        dataPage.put(recordTime, page);
                        adapter.setFlyRecordList(response.content);
                        adapter.notifyDataSetChanged();
                        // The empty icon shows only for an empty first page; loadData hid it
                        // before the request.
                        if (response.numberOfElements == 0) {
                            iconEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Past the last page, the counter is wound back so the next load-more asks
                        // for the same page. For example, with the counter at 3, load-more asks
                        // for 4; if the server reports page 4 of 3 pages, the counter returns to 3
                        // and a toast is shown.
                        if (response.page > response.totalPages) {
                            page[0]--;
                            dataPage.put(recordTime, page);
                            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        } else {
                            // Appends to the range's cached list, which needs an earlier first
                            // load to have created it.
                            data.get(recordTime).addAll(response.content);
                            dataPage.put(recordTime, page);
                            adapter.setFlyRecordList(data.get(recordTime));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void fail(String action, BaseRequestBean responseBean) {
                    super.fail(action, responseBean);
                    coverLoading.setVisibility(View.GONE);
                    recordList.setLoadMoreComplete();
                    recordList.setRefreshComplete();
                    // On failure the shown list is emptied but the range's cache stays, so a later
                    // loadData(false) for the range shows it again.
                    adapter.setFlyRecordList(null);
                    adapter.notifyDataSetChanged();
                    // Undoes the page advance of a failed load-more, so the same page is asked for
                    // next time.
                    if (loadingMore) {
                        page[0]--;
                        dataPage.put(recordTime, page);
                    }

                }

                // Handled like fail: the cover and both spinners are cleared, the list is emptied,
                // and a load-more page is wound back.
                @Override
                public void error(String action, String message) {
                    super.error(action, message);
                    coverLoading.setVisibility(View.GONE);
                    recordList.setLoadMoreComplete();
                    recordList.setRefreshComplete();
                    adapter.setFlyRecordList(null);
                    adapter.notifyDataSetChanged();
                    if (loadingMore) {
                        page[0]--;
                        dataPage.put(recordTime, page);
                    }
                }
            });
        }

    }

    @Override
    public void onItemClick(int position, FlyRecord flyRecord) {
        // The whole record is put under the EXTRA_FLY_RECORD key, the name the receiving screen
        // has to use.
        Intent intent = new Intent(getActivity(), FlyRecordDetailActivity.class);
        intent.putExtra("EXTRA_FLY_RECORD", flyRecord);
        startActivity(intent);
    }

}
