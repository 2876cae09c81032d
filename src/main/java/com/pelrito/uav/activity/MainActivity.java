/*
 * Hosts the five main tabs in a pager driven by a bottom radio group. On start-up it also loads
 * the user's avatar, checks for an app update, starts a one-shot city location fix and loads
 * adverts. The location callback feeds searchliveweather, whose asynchronous result arrives in
 * onWeatherLiveSearched and fills the weather text and icon. initView builds the fragment list
 * that the anonymous adapter serves by index, so the order in mFragments decides which tab each
 * radio button shows. The share button opens a dialog whose buttons call the WXShare instance
 * created in onCreate.
 */
package com.pelrito.uav.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.pelrito.baselibrary.base.BaseActivity;
import com.pelrito.baselibrary.dialog.AlertDialog;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.advert.web.AdvertCallBackView;
import com.pelrito.uav.advert.web.AdvertPresenter;
import com.pelrito.uav.fragment.BackHandledInterface;
import com.pelrito.uav.fragment.BaseFragment;
import com.pelrito.uav.fragment.FlyFragment;
import com.pelrito.uav.fragment.HomeFragment;
import com.pelrito.uav.fragment.MessageFragment;
import com.pelrito.uav.fragment.ServiceFragment;
import com.pelrito.uav.login.LoginActivity;
import com.pelrito.uav.network.NetWorkFactory;
import com.pelrito.uav.user.ApkUpdateController;
import com.pelrito.uav.user.UserFragment;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;
import com.pelrito.uav.utils.OnResponseListener;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.utils.WXShare;
import com.pelrito.uav.utils.WeatherUtils;
import com.pelrito.uav.widget.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.FileUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements BackHandledInterface, WeatherSearch.OnWeatherSearchListener {


    @ViewInject(R.id.id_viewpager)
    private NoScrollViewPager mViewPager;

    @ViewInject(R.id.rg_group)
    private RadioGroup rgGroup;

    @ViewInject(R.id.msg_count)
    private TextView msgCountText;

    /**
     * Serves mFragments by position. It is created only after initView, so getCount sees all five
     * fragments.
     */
    private FragmentPagerAdapter mAdapter;

    @ViewInject(R.id.title)
    private TextView titleText;

    @ViewInject(R.id.img_logo)
    private ImageView imgLogo;


    /**
     * Index order is fly 0, message 1, home 2, service 3 and mine 4. Both pager listeners, the
     * initial setCurrentItem(2) and the recreation code in onCreate depend on this order.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private BaseFragment mBackHandedFragment;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void initTitle() {

    }

    @ViewInject(R.id.btn_share)
    private View btnShare;

    /**
     * The dialog and its EditText are captured by the button listeners. The text-share button
     * sends whatever is typed, while the other two share a fixed page with fixed titles and ignore
     * the editor.
     */
    @Event(R.id.btn_share)
    private void onShareClick(View view) {
        // 弹出微信分享对话框
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setContentView(R.layout.dialog_share_to_weixin).formBottom(true).fullWidth()
                .show();

        final EditText comment_et = (EditText) dialog.getView(R.id.comment_editor);
        // Only this cancel button dismisses the dialog; the share buttons below leave it open
        // after sharing.
        dialog.setOnclickListener(R.id.bt_share_weixin_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnclickListener(R.id.bt_shear_weixin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxShare.shareText(comment_et.getText().toString(), 0);
            }
        });
        dialog.setOnclickListener(R.id.bt_wixin_pengyouq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxShare.shareUrl("https://www.baidu.com/", "朋友圈分享", "朋友圈分享", 1);
            }
        });
        dialog.setOnclickListener(R.id.bt_weixin_shoucan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxShare.shareUrl("https://www.baidu.com/", "微信收藏", "微信收藏", 2);
            }
        });
    }


    /**
     * Created in onCreate and shared by all three share buttons. Its response callbacks do
     * nothing, so share success, failure or cancel gives the user no feedback here.
     */
    private WXShare wxShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and fills the views. Every @ViewInject field used
        // below is null until this runs.
        x.view().inject(this);
        wxShare = new WXShare(this);
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String errStr) {
            }

            @Override
            public void onCancel() {

            }
        });

        //设置预加载视图
        mViewPager.setOffscreenPageLimit(1);
        // initView must fill mFragments before the adapter is built, because the adapter reads the
        // list size and items from it.
        initView();
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // After recreation the pager shows the message tab the fragment manager restored, so that
        // tab takes the badge listener of the one made in initView.
        mAdapter.startUpdate(mViewPager);
        ((MessageFragment) mAdapter.instantiateItem(mViewPager, 1)).setOnNewMessageCountChangeListener(
                ((MessageFragment) mFragments.get(1)).getOnNewMessageCountChangeListener());
        mAdapter.finishUpdate(mViewPager);

        // The home tab is checked before the checked-change listener is attached, so none of the
        // title or visibility switching runs here, and the toolbar starts as the layout defines
        // it. setCurrentItem(2) likewise comes before the page listener is set.
        rgGroup.check(R.id.rb_home);

        mViewPager.setCurrentItem(2);

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case moves the pager without animation and sets up the toolbar. Only home
                // hides the title and shows the logo and share button; every other tab shows its
                // own title and hides both.
                switch (checkedId) {
                    case R.id.rb_fly:
                        mViewPager.setCurrentItem(0, false);
                        titleText.setText(R.string.main_title_fly);
                        titleText.setVisibility(View.VISIBLE);
                        imgLogo.setVisibility(View.INVISIBLE);
                        btnShare.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_message:
                        mViewPager.setCurrentItem(1, false);
                        titleText.setText(R.string.main_title_message);
                        titleText.setVisibility(View.VISIBLE);
                        imgLogo.setVisibility(View.INVISIBLE);
                        btnShare.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_home:
                        mViewPager.setCurrentItem(2, false);
                        titleText.setVisibility(View.INVISIBLE);
                        imgLogo.setVisibility(View.VISIBLE);
                        btnShare.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_service:
                        mViewPager.setCurrentItem(3, false);
                        titleText.setText(R.string.main_title_service);
                        titleText.setVisibility(View.VISIBLE);
                        imgLogo.setVisibility(View.INVISIBLE);
                        btnShare.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_mine:
                        mViewPager.setCurrentItem(4, false);
                        titleText.setText(R.string.main_title_user);
                        titleText.setVisibility(View.VISIBLE);
                        imgLogo.setVisibility(View.INVISIBLE);
                        btnShare.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the selected page back to its radio button, using the same index-to-tab
                // mapping as the checked-change listener above.
                switch (position) {
                    case 0:
                        rgGroup.check(R.id.rb_fly);
                        break;
                    case 1:
                        rgGroup.check(R.id.rb_message);
                        break;
                    case 2:
                        rgGroup.check(R.id.rb_home);
                        break;
                    case 3:
                        rgGroup.check(R.id.rb_service);
                        break;
                    case 4:
                        rgGroup.check(R.id.rb_mine);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        User user = UavApplication.getUser_2();
        // The avatar is cached in the app files directory under the last path segment of headPic.
        // For example, a/b/face.png is stored as face.png, and a headPic with no slash uses the
        // whole string as the file name.
        if (user != null && user.headPic != null) {
            String[] tmpHead = user.headPic.split("/");
            final File headerFile = new File(getFilesDir(), tmpHead[tmpHead.length - 1]);
            if (headerFile.exists()) {
                imgLogo.setImageURI(Uri.fromFile(headerFile));
            } else {
                // On a cache miss the downloaded file is copied into the cache location and then
                // shown, so the next start finds it locally.
                new UserPresenter().getUserHeaderImage("GetUserHeader", user.headPic, new UserCallbackView() {
                    @Override
                    protected void onGetUserHeaderSucceed(File file) {
                        FileUtil.copy(file.getAbsolutePath(), headerFile.getAbsolutePath());
                        imgLogo.setImageURI(Uri.fromFile(headerFile));
                    }
                });
            }
        }

        ApkUpdateController controller = new ApkUpdateController(this);
        controller.setOnQuitCallback(new ApkUpdateController.OnQuitCallback() {
            @Override
            public void onQuit() {
                // The activity finishes first. About 200 ms later the stored user, network cookies
                // and saved password are cleared, which logs the user out.
                finish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UavApplication.setUser(null);
                        NetWorkFactory.getInstance().clearCookie();
                        LoginActivity.clearPassword(MainActivity.this);
                    }
                }, 200);
            }
        });
        controller.checkApkUpdate(false);

        //定位获取当前城市
        getLocationCity();
        //加载广告信息
        new AdvertPresenter().loadAdvert("Load_Advert", new AdvertCallBackView());
    }

    private AMapLocationClient mlocationClient;

    /**
     * Creates the client and keeps it in mlocationClient so onDestroy can release it. It then
     * starts polling every 2000 ms in high-accuracy mode.
     */
    private void getLocationCity() {
        //初始化client，可以获取所属城市信息
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix that is null or has a non-zero error code is ignored, and polling
                // continues. The first good fix starts the weather search, saves the coordinates
                // and address for the service page, and stops location, so only one fix is ever
                // used.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    //定位成功之后，回调此方法
                    searchliveweather(aMapLocation.getCity());//获取实时天气
                    //保存位置，服务页面用
                    SpUtils.getInstance(MainActivity.this).saveLocationLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    SpUtils.getInstance(MainActivity.this).saveLocationAddress(aMapLocation.getDistrict(), aMapLocation.getProvince(), aMapLocation.getCity());
                    mlocationClient.stopLocation();
                }
            }
        });
        //高精度定位模式
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClientOption.setInterval(2000);
        mlocationClient.setLocationOption(locationClientOption);
        mlocationClient.startLocation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没定位成功就关掉时，定位仍每 2 秒一次：在这里停止并释放
        mlocationClient.onDestroy();
    }

    @Override
    public void initView() {
        FlyFragment mFlyFragment = new FlyFragment();

        MessageFragment mMessageFragment = new MessageFragment();
        mMessageFragment.setOnNewMessageCountChangeListener(new MessageFragment.OnNewMessageCountChangeListener() {
            @Override
            public void onMessageCountChange(int count) {
                // Counts above 99 collapse to "99+", so 150 shows "99+" and 42 shows "42". Zero or
                // a negative count clears the badge text.
                if (count > 0) {
                    String msgCount = count > 99 ? "99+" : String.valueOf(count);
                    msgCountText.setText(msgCount);
                } else {
                    msgCountText.setText(null);
                }
            }
        });

        HomeFragment mHomeFragment = new HomeFragment();

        ServiceFragment mServiceFragment = new ServiceFragment();

        UserFragment mUserFragment = new UserFragment();

        mFragments.add(mFlyFragment);
        mFragments.add(mMessageFragment);
        mFragments.add(mHomeFragment);
        mFragments.add(mServiceFragment);
        mFragments.add(mUserFragment);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setContentView() {
        // No layout is set here, because the content view comes from @ContentView when onCreate
        // injects. This override only drops the window title and hides the support action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {

        // If fragments are on the back stack, back pops one. Otherwise two presses within 2000 ms
        // exit: a first press at t shows the toast and records t, a second at t+1500 finishes, and
        // one at t+2500 shows the toast again.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * The query and search object are replaced on every searchliveweather call; weatherlive keeps
     * the last successful live result.
     */
    private WeatherSearchQuery mquery;
    private WeatherSearch mweathersearch;
    private LocalWeatherLive weatherlive;

    /**
     * 获取当前实时天气
     */
    private void searchliveweather(String cityName) {
        // Stores the city and sends an asynchronous live-weather query, building a new
        // WeatherSearch each time. The result is delivered to onWeatherLiveSearched, because this
        // activity registers itself as the listener.
        this.mCityname = cityName;
        //检索参数为城市和天气类型，实时天气为1，天气预报为2
        mquery = new WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        mweathersearch = new WeatherSearch(this);
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索
    }

    @ViewInject(R.id.text_weather)
    private TextView mTextViewWeather;
    @ViewInject(R.id.text_weather_icon)
    private ImageView mTextViewWeatherIcon;
    private String mCityname;

    /**
     * 实时天气查询回调
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // Only rCode 1000 fills the views. Any other code is shown raw in a toast, and a 1000
        // result with no live data shows the no-weather toast.
        if (rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                weatherlive = weatherLiveResult.getLiveResult();
                mTextViewWeather.setText(weatherlive.getTemperature() + "°" + weatherlive.getWeather());
                //设置天气icon
                Integer weatherIcon = WeatherUtils.getWeatherArrayIcon(weatherlive.getWeather());
                // When WeatherUtils has no icon for the description, the icon view is removed from
                // the layout rather than left showing an earlier image.
                if (weatherIcon != null) {
                    mTextViewWeatherIcon.setVisibility(View.VISIBLE);
                    mTextViewWeatherIcon.setImageResource(weatherIcon);
                } else {
                    mTextViewWeatherIcon.setVisibility(View.GONE);
                }

            } else {
                Toast.makeText(MainActivity.this, "没有搜索到相关天气", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MainActivity.this, String.valueOf(rCode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 天气预报查询回调
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult forecastResult, int rCode) {

    }

}
