/*
 * Settings screen. It shows a version label, keeps a notification switch in step with
 * NotifySettingUtils, starts an update check and shows a cache confirmation.
 */
package com.pelrito.uav.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.utils.NotifySettingUtils;
import com.pelrito.uav.view.DrawableSwitch;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.version_txt)
    private TextView versionTxt;
    @ViewInject(R.id.sw_airport_area)
    private DrawableSwitch notifySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        String versionName;
        // When getHfVersion returns zero or more, its value is appended. For example, 3 gives
        // "v2.0.7(hf_3)", and a negative value leaves the plain label.
        if (UavApplication.getHfVersion() >= 0) {
            versionName = "v2.0.7" + "(hf_" + UavApplication.getHfVersion() + ")";
        } else {
            versionName = "v2.0.7";
        }
        versionTxt.setText(versionName);

        // The switch starts from the stored setting, and each toggle writes straight back through
        // NotifySettingUtils. No save step is needed.
        notifySwitch.setSwitchOn(NotifySettingUtils.isNotifyOn(this));
        notifySwitch.setListener(new DrawableSwitch.MySwitchStateChangeListener() {
            @Override
            public void mySwitchStateChanged(boolean isSwitchOn) {
                NotifySettingUtils.setNotifyOn(SettingActivity.this, isSwitchOn);
            }
        });
    }

    @Event(R.id.check_update)
    private void onCheckUpdateClick(View v) {
        ApkUpdateController controller = new ApkUpdateController(this);
        // If the update controller reports a quit, this settings screen closes too.
        controller.setOnQuitCallback(new ApkUpdateController.OnQuitCallback() {
            @Override
            public void onQuit() {
                finish();
            }
        });
        controller.checkApkUpdate(true);
    }

    @Event(R.id.ln_clean_cache)
    private void onCleanCacheClick(View v) {
        // The confirmation toast is posted 500 ms later on a Handler for the main thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingActivity.this, "已清理缓存数据", Toast.LENGTH_SHORT).show();
            }
        }, 500);
    }
}
