/*
 * Shows the contact screen: it injects the views of activity_contact and sets up the title bar,
 * with no other behaviour.
 */
package com.pelrito.uav.user;

import android.os.Bundle;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_contact)
public class ContactActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();
    }
}
