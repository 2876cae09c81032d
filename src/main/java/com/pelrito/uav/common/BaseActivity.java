/*
 * Base activity that makes the status bar translucent on API 19 and up, wires an optional toolbar
 * through xUtils view injection, and shows a request loading dialog. setupTitleBar must be called
 * after the layout holding the toolbar is set. Until then the title and back views are null and
 * the title setters do nothing. showLoadingDialog and dismissLoadingDialog share showLoadingTime,
 * which is -1 while no dialog is showing.
 */
package com.pelrito.uav.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.widget.dialog.RequestDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

    private RequestDialog loadingDialog;
    /**
     * Time in ms at which the dialog was shown. -1 means it is not showing, which makes repeated
     * show calls no-ops.
     */
    private long showLoadingTime = -1;

    @ViewInject(R.id.toolbar_back)
    private TextView backTextView;

    @ViewInject(R.id.toolbar_title)
    private TextView titleTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取Toolbar并设为ActionBar
     */
    protected void setupTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The framework title is hidden because the title is written into the injected
            // titleTextView instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Fills backTextView and titleTextView from the toolbar and binds the @Event back
            // handler; before this call both stay null.
            x.view().inject(this, toolbar);

            // Copies the activity's current title, such as its label, into the custom title view.
            setTitleText(getTitle());
        }
    }

    protected void setTitleText(CharSequence title) {
        if (titleTextView != null)
            titleTextView.setText(title);
    }

    protected void setBackText(String text){
        if(backTextView != null){
            backTextView.setText(text);
        }
    }

    protected void setDisplayBack(boolean isDisplay){
        if(backTextView != null) {
            backTextView.setVisibility(isDisplay?View.VISIBLE:View.GONE);
        }
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new RequestDialog(this);
        }
        if (showLoadingTime < 0) {
            showLoadingTime = System.currentTimeMillis();
            loadingDialog.show();
        }
    }

    // 加载框至少显示 500ms 后再关闭
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Blocks the calling thread until 500 ms after showLoadingTime. For example, a dialog
            // shown at t=1000 and dismissed at t=1200 sleeps 300 ms. The loop sleeps again after
            // an interrupt. When nothing is showing, showLoadingTime is -1, so 499 is already past
            // and there is no wait.
            while(System.currentTimeMillis() < showLoadingTime + 500){
                try {
                    Thread.sleep(showLoadingTime + 500 - System.currentTimeMillis());
                } catch (InterruptedException ignored) {}
            }
            loadingDialog.dismiss();
            showLoadingTime = -1;
        }
    }

    /**
     * Both setTitle overrides write to the custom title view rather than calling the framework
     * implementation.
     */
    @Override
    public void setTitle(int titleId) {
        setTitleText(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    /**
     * Click handler bound by x.view().inject for the toolbar back view; it delegates to the
     * activity's normal back handling.
     */
    @Event(R.id.toolbar_back)
    private void onBackPressed(View v) {
        onBackPressed();
    }

}
