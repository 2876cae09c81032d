/*
 * Shows three explanatory passages built from HTML string resources, plus a button that opens the
 * online consultation page in a web view screen. Views and click handlers are bound through xUtils
 * annotations, so injection has to run before any bound field is used.
 */
package com.pelrito.uav.airspace;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.MyServiceWebViewActivity;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.network.MyServicePresenter;
import com.pelrito.uav.network.NetWorkFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_air_space_apply)
public class AirSpaceApplyActivity extends BaseActivity {

    @ViewInject(R.id.comment_1)
    private TextView comment1;
    @ViewInject(R.id.comment_2)
    private TextView comment2;
    @ViewInject(R.id.comment_3)
    private TextView comment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers to this activity; the comment views
        // below stay null until this has run.
        x.view().inject(this);
        setupTitleBar();

        // Html.fromHtml parses the markup inside the string resource, so tags render as styled
        // text instead of showing up as literal characters.
        comment1.setText(Html.fromHtml(getString(R.string.air_apply_comment_1)));
        comment2.setText(Html.fromHtml(getString(R.string.air_apply_comment_2)));
        comment3.setText(Html.fromHtml(getString(R.string.air_apply_comment_3)));

    }

    @Event(R.id.button_know_us)
    private void onUnderstandUsClick(Button button) {

    }

    /**
     * xUtils calls this when the view with id button_query_us is clicked.
     */
    @Event(R.id.button_query_us)
    private void onQueryUsClick(Button button) {
        // The page address is the server base URL joined with the presenter's path constant, and
        // the screen title shown is the Chinese for online consultation.
        MyServiceWebViewActivity.from(
                this, NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL + MyServicePresenter.MYSERVICE_GET_ZIXUN, "在线咨询");

    }

}
