/*
 * Shows a bare WebView page. startWith packs a title and URL into Intent extras; onCreate injects
 * views with xUtils, configures the WebView, shows the title and loads the URL when one is given.
 * The close button finishes the activity.
 */
package com.pelrito.uav.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_simple_webview)
public class SimpleWebViewActivity extends BaseActivity {

    /**
     * Extra keys written by startWith and read back in onCreate; both sides must use these same
     * constants.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";

    @ViewInject(R.id.web_view)
    private WebView webView;

    @ViewInject(R.id.title)
    private TextView titleText;

    public static void startWith(Context context, String title, String url) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills webView and titleText, so it must come before initWebView and setText.
        x.view().inject(this);
        initWebView();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleText.setText(title);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing URL leaves the WebView blank; no empty view is shown.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Lets loaded pages run their own scripts; nothing is injected here.
        webSettings.setJavaScriptEnabled(true);
        //4.4以上直接加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在当前WebView中加载http/https链接
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning true in every case keeps http(s) links in this view and drops
                    // other schemes instead of passing them to the system.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Event(R.id.btn_close)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }

}
