/*
 * Screen that shows the about layout with entries that open the feedback and contact screens.
 * xUtils injection binds the layout and the @Event click handlers in onCreate.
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

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate so the @ContentView layout is set before
        // setupTitleBar looks for views.
        x.view().inject(this);
        setupTitleBar();
    }

    @Event(R.id.feedback)
    private void onFeedbackClick(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    @Event(R.id.contact)
    private void onContactClick(View view) {
        startActivity(new Intent(this, ContactActivity.class));
    }
}
