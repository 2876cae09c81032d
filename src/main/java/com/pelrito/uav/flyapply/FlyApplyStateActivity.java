package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Shows the user's certification and aircraft state through FlyApplyStateFragment.
 */
@ContentView(R.layout.activity_fly_apply_state)
public class FlyApplyStateActivity extends BaseActivity {

    private FlyApplyStateFragment flyApplyStateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        // The reference is kept on the activity so it can reach the fragment's methods; after
        // recreation it is the fragment the fragment manager restored.
        if (savedInstanceState == null) {
            flyApplyStateFragment = FlyApplyStateFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, flyApplyStateFragment);
            transaction.commit();
        } else {
            flyApplyStateFragment = (FlyApplyStateFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

}
