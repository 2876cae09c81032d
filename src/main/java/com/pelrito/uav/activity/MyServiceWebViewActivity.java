/*
 * Shows a web page in a WebView, taking its address and title from the launching Intent or from
 * static fields set by from(), under a loading dialog that page callbacks show and hide and that
 * closes itself three seconds after each show. Pages call back into the activity through a
 * JavaScript bridge named Nt. After each page finishes, a window.postMessage shim is injected that
 * forwards 'goConsult' and 'goBack' to the bridge, and the saved location is pushed into
 * window.currentCoord. A one-off AMap location fix later overwrites window.currentCoord. onCreate
 * injects views, then runs init(), which configures and then loads the WebView, and only then
 * starts location; onResume sends a network request whose callbacks only close the dialog.
 */
package com.pelrito.uav.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.baselibrary.ioc.ViewUtils;
import com.pelrito.uav.R;
import com.pelrito.uav.network.MyServiceCallBackView;
import com.pelrito.uav.network.MyServicePresenter;
import com.pelrito.uav.network.NetWorkFactory;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.widget.CustomStatusBarView;
import com.pelrito.uav.widget.dialog.RequestDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_service_webview)
public class MyServiceWebViewActivity extends BaseActivity {

    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.right_add_iv)
    ImageView right_add_iv;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.my_service_webview)
    WebView my_service_webview;
    @ViewInject(R.id.empty_iv)
    ImageView empty_iv;
    @ViewInject(R.id.empty_rl)
    RelativeLayout empty_rl;
    @ViewInject(R.id.empty_tip_tv)
    TextView empty_tip_tv;
    @ViewInject(R.id.my_service_ll)
    RelativeLayout my_service_ll;
    @ViewInject(R.id.bolck_csBar)
    CustomStatusBarView bolck_csBar;
    @ViewInject(R.id.bolck_titlebar)
    RelativeLayout bolck_titlebar;
    @ViewInject(R.id.qixiang_rl)
    RelativeLayout qixiang_rl;
    @ViewInject(R.id.qixiang_back)
    TextView qixiang_back;
    @ViewInject(R.id.qixiang_title)
    TextView qixiang_title;
    /**
     * Static, so shared by every instance: from() writes both fields before starting an activity,
     * and init() overwrites them from the extras when present, otherwise the last written values
     * are used.
     */
    public static String REQUEST_URL;
    public static String TITLE;
    /**
     * Created in init(); onDestroy dismisses it without a null check, so init() must have run.
     */
    private RequestDialog requestDialog;
    public static String TAG = "MyServiceWebViewActivity";
    /**
     * Created in getLocationInfo() from onCreate and dereferenced unconditionally in onDestroy.
     */
    private AMapLocationClient locationClient;

    @Override
    protected void setContentView() {
        // A window feature can only be requested before content is attached, so this hook has to
        // run before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before init() touches them, and init() must build the WebView
        // before getLocationInfo() can write into it.
        ViewUtils.inject(this);
        init();
        getLocationInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates only if they are still running (the listener stops them after the first
        // good fix), then releases the client.
        if (locationClient.isStarted()) {
            locationClient.stopLocation();
        }
        locationClient.onDestroy();
        requestDialog.dismiss();
    }

    protected void init() {
        right_add_iv.setVisibility(View.GONE);
        // from() 还把地址和标题放进 Intent：重建的页面用自己的，而不是之后打开的页面改过的静态字段
        if (getIntent().hasExtra("url")) {
            REQUEST_URL = getIntent().getStringExtra("url");
            TITLE = getIntent().getStringExtra("title");
        }
        // If neither from() nor the extras supplied a title, this shows null or a stale title from
        // an earlier instance.
        title.setText(TITLE);
        // For this one title the standard title bar and status-bar view are hidden and the
        // qixiang_rl bar is shown instead; both bars' back buttons just finish.
        if ("气象服务".equals(TITLE)) {
            bolck_titlebar.setVisibility(View.GONE);
            bolck_titlebar.setVisibility(View.GONE);
            bolck_csBar.setVisibility(View.GONE);
            qixiang_rl.setVisibility(View.VISIBLE);
            qixiang_title.setText(TITLE);
        }
        requestDialog = new RequestDialog(mActivity);
        // onPageStarted shows the dialog on every load, and each show posts a 3000 ms timer that
        // closes it if it is still open, so a page that never finishes cannot leave it up.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 3000);
            }
        });
        // The client and bridge must be in place before the first loadUrl, or that load would run
        // without them.
        initWebview();
        startLoadWebview();
    }

    private void startLoadWebview() {
        // A null or empty address shows the empty view instead of loading anything.
        if (!TextUtils.isEmpty(REQUEST_URL)) {
            my_service_webview.loadUrl(REQUEST_URL);
        } else {
            empty_rl.setVisibility(View.VISIBLE);
        }

    }

    private void initWebview() {
        WebSettings webSettings = my_service_webview.getSettings();
        my_service_webview.setHorizontalScrollBarEnabled(false);//水平不显示
        my_service_webview.setVerticalScrollBarEnabled(false); //垂直不显示
        my_service_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Needed for the injected scripts below and for calls into the Nt bridge.
        webSettings.setJavaScriptEnabled(true);
        //4.4以上直接加载图片，否则等页面加载完成后再加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            my_service_webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            // Turned back on in onPageFinished once the first page is done.
            my_service_webview.getSettings().setLoadsImagesAutomatically(false);
        }

        // Exposes backFromJs to page scripts as the global Nt, so pages can call Nt.goBack(),
        // Nt.openBack() or Nt.goConsult().
        my_service_webview.addJavascriptInterface(new backFromJs(), "Nt");
        my_service_webview.setWebChromeClient(new WebChromeClient());
        my_service_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // url为空时不拦截
                if (url == null)
                    return false;
                //http开头或者https开头
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Both branches load the URL in this view and return true, so a navigation is
                    // never handed to another app; only a null URL gets default handling.
                    view.loadUrl(url); //抓取url页面
                    return true;
                } else {
                    // 非http链接也交给当前WebView加载
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Hides an empty view left by an earlier error before the new load, then shows the
                // dialog, which starts its 3 s timer.
                empty_rl.setVisibility(View.GONE);
                requestDialog.show();

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i(TAG, "onPageFinished: " + url);
                // Only true on pre-KitKat devices, where image loading was disabled in
                // initWebview.
                if (!my_service_webview.getSettings().getLoadsImagesAutomatically()) {
                    my_service_webview.getSettings().setLoadsImagesAutomatically(true);
                }
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
                // Replaces window.postMessage on every finished page: postMessage('goConsult')
                // calls Nt.goConsult(), postMessage('goBack') calls Nt.goBack(), and any other
                // value does nothing.
                my_service_webview.loadUrl("javascript: (function() {" +
                        "window.postMessage = function(methodId) {" + "if (methodId == 'goConsult') {" + "Nt.goConsult();" + "}" + "if (methodId == 'goBack') {" + "Nt.goBack();" + "}" + "};" +
                        "})();");
                //定位经纬度数据
                LatLng locationLatLng = SpUtils.getInstance(MyServiceWebViewActivity.this).getLocationLatLng();
                // The saved address array is read as index 0 district (area), 1 province and 2
                // city; when it is null, no coordinates are injected here.
                String[] locationAddreess = SpUtils.getInstance(MyServiceWebViewActivity.this).getLocationAddreess();
                Log.i(TAG, "onPageFinished: " + locationLatLng);
                if (locationAddreess != null)
                    Log.i(TAG, "onPageFinished: " + locationAddreess[0] + "  " + locationAddreess[1] + "   " + locationAddreess[2]);
                // Seeds the page with saved coordinates, passed as strings and turned into numbers
                // by parseFloat, so it has a location before the fresh fix from getLocationInfo
                // replaces the same object.
                if (locationAddreess != null)
                    my_service_webview.loadUrl("javascript: (function() {" +
                            "window.currentCoord = {" + "provice: \"" + locationAddreess[1] + "\"," + "city: \"" + locationAddreess[2] + "\"," +
                            "area: \"" + locationAddreess[0] + "\"," + "lat: parseFloat(\"" + locationLatLng.latitude + "\")," +
                            "lng: parseFloat(\"" + locationLatLng.longitude + "\")" + "};})();");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // A failed load shows the empty view and closes the dialog rather than waiting for
                // the 3 s timer.
                empty_rl.setVisibility(View.VISIBLE);
                Log.i(TAG, "onReceivedError: " + errorCode + "   " + description + "   " + failingUrl);
                if (requestDialog.isShowing()) {
                    requestDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens a new instance of this screen; the static fields are written here as well as the
     * extras, and init() reads the extras first.
     */
    public static void from(Context context, String url, String title) {
        Intent intent = new Intent(context,
                MyServiceWebViewActivity.class);
        REQUEST_URL = url;
        TITLE = title;
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the request repeats whenever the screen
        // returns to the foreground.
        requestNetWork();
    }

    @Event({R.id.back, R.id.qixiang_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.qixiang_back:
                finish();
                break;
        }
    }

    private void requestNetWork() {
        new MyServicePresenter().getQixiang(MyServicePresenter.MYSERVICE_GET_QIXIANG, callBackView);
    }

    private MyServiceCallBackView callBackView = new MyServiceCallBackView() {
        @Override
        public void success(String tag, String json) {
            // Only the weather request is acted on, and its response is only logged; other tags
            // are ignored.
            if (MyServicePresenter.MYSERVICE_GET_QIXIANG.equals(tag)) {
                Log.i(TAG, "success: " + tag + "   " + json);
                // Closes the dialog only if it was tagged for this same request, so another
                // request's result cannot close it.
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                    requestDialog.dismiss();
                }
            }

        }

        @Override
        public void error(String tag, String json) {
            if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                requestDialog.dismiss();
            }
        }
    };

    /**
     * Methods called from page scripts through Nt; JavascriptInterface calls arrive on a WebView
     * background thread, not the UI thread. openBack and goBack both just finish the activity.
     */
    final class backFromJs {
        @JavascriptInterface
        public void openBack() {
            Log.i("backFromJs", "openBack: ");
            finish();
        }


        @JavascriptInterface
        public void goBack() {
            Log.i("backFromJs", "openBack: ");
            finish();
        }

        @JavascriptInterface
        public void goConsult() {
            Log.i("backFromJs", "goConsult: ");
            // Stacks a new instance for the consult page; from() also overwrites the shared static
            // address and title.
            MyServiceWebViewActivity.from(MyServiceWebViewActivity.this, NetWorkFactory.MYSERVICE_WEBVIEW_BASE_URL + MyServicePresenter.MYSERVICE_GET_ZIXUN,"在线咨询");
        }
    }

    /**
     * Requests high-accuracy fixes with address lookup every 2000 ms. The listener ignores null
     * results and non-zero error codes, and stops updates after the first good fix, so at most one
     * fix reaches the page.
     */
    private void getLocationInfo() {
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null || location.getErrorCode() != 0) return;
                //定位成功
                locationClient.stopLocation();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String provinceStr = location.getProvince();
                String cityStr = location.getCity();
                String areaStr = location.getDistrict();
                // Writes window.currentCoord with latitude and longitude as numeric literals,
                // unlike onPageFinished, which parses them from strings.
                my_service_webview.loadUrl("javascript: (function() {" +
                        "window.currentCoord = {" + "provice: \"" + provinceStr + "\"," + "city: \"" + cityStr + "\"," +
                        "area: \"" + areaStr + "\"," + "lat: " + latitude + "," +
                        "lng: " + longitude + "};})();");
            }
        });
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

}
