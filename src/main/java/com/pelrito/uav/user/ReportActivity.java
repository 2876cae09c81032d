/*
 * Menu screen for reports: one button opens ReportRecordActivity and another opens
 * ReportReportingActivity. It holds no state of its own.
 */
package com.pelrito.uav.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

    }

    @Event(R.id.btn_record)
    private void onBtnRecordClick(View clickView) {
        startActivity(new Intent(this, ReportRecordActivity.class));
    }

    @Event(R.id.btn_report)
    private void onBtnReportClick(View clickView) {
        startActivity(new Intent(this, ReportReportingActivity.class));
    }
}
