/*
 * Shows the list of rule-breaking flight records. onCreate attaches an IllFlyRecordAdapter and
 * then, if the count passed in is above zero, asks AirPresenter for that many records and hands
 * the answer to the adapter. The empty message is hidden while loading and shown again if the
 * answer holds no records.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.flyapply.model.IllFlyRecord;
import com.pelrito.uav.flyapply.web.AirCallbackView;
import com.pelrito.uav.flyapply.web.AirPresenter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 违规飞行记录列表
 */
@ContentView(R.layout.activity_ill_fly_record_list)
public class IllFlyRecordListActivity extends BaseActivity {
    /**
     * Number of records to request; 20 is used when the caller puts none.
     */
    public static final String EXTRA_TOTAL = "EXTRA_TOTAL";

    @ViewInject(R.id.txt_empty)
    private View emptyTxt;
    @ViewInject(R.id.record_list)
    private ListView recordList;

    private IllFlyRecordAdapter adapter = new IllFlyRecordAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        recordList.setAdapter(adapter);

        int total = getIntent().getIntExtra(EXTRA_TOTAL, 20);
        // With zero or less, no request is made and emptyTxt keeps the visibility set in its
        // layout.
        if (total > 0) {
            emptyTxt.setVisibility(View.GONE);
            showLoadingDialog();
            AirPresenter presenter = new AirPresenter();
            // The loading dialog is closed on every outcome: fail, error and success.
            presenter.getIllFlyRecordList("GetIllFlyRecordList", total, new AirCallbackView() {
                @Override
                public void fail(String tag, BaseRequestBean requestBean) {
                    dismissLoadingDialog();
                    super.fail(tag, requestBean);
                }

                @Override
                public void error(String tag, String errorMessage) {
                    dismissLoadingDialog();
                    super.error(tag, errorMessage);
                }

                @Override
                protected void onGetIllFlyRecordList(List<IllFlyRecord> recordList) {
                    dismissLoadingDialog();
                    // The parameter here shadows the ListView field recordList, so inside this
                    // method the name means the fetched list. A null or empty result shows the
                    // empty message, and setRecordList treats null as empty.
                    emptyTxt.setVisibility(recordList == null || recordList.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.setRecordList(recordList);
                }
            });
        }
    }
}
