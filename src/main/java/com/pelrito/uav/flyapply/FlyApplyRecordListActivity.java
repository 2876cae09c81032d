/*
 * Hosts the flight record list screen. After the base title bar is set up, it places one record
 * list fragment into the content container, set to the all-records range that starts five years
 * back.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_fly_apply_record_list)
public class FlyApplyRecordListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The xUtils injection applies the layout named in ContentView, so it must come before
        // setupTitleBar and the transaction that targets R.id.content.
        x.view().inject(this);
        setupTitleBar();

        // After recreation the fragment manager restores the list, so it is added only once.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, FlyApplyRecordFragment.newInstance(FlyApplyRecordFragment.RECORD_HISTORY_ALL));
            transaction.commit();
        }
    }
}
