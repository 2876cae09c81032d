/*
 * Shows the profile screen for the user returned by UavApplication.getUser_2(): name, sex icon,
 * authentication badge, avatar and flight totals, and sends taps on to other screens. onCreate
 * reads the user once, onCreateView lets xUtils inflate the layout and bind the annotated views
 * and click handlers, and onActivityCreated then fills those views. The avatar comes from a file
 * cached in the app's files directory, or is downloaded through UserPresenter and cached there.
 * The totals are fetched only when none are held yet; once stored in uavCount they also decide
 * whether the illegal-flight list may open. Logout clears the stored user, cookies and saved
 * password, then finishes the host activity.
 */
package com.pelrito.uav.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.activity.MyFlierActivity;
import com.pelrito.uav.activity.MyUAVActivity;
import com.pelrito.uav.auth.CompanyAuthActivity;
import com.pelrito.uav.auth.PersonalAuthActivity;
import com.pelrito.uav.flyapply.FlyApplyRecordActivity;
import com.pelrito.uav.flyapply.FlyApplyRecordListActivity;
import com.pelrito.uav.flyapply.IllFlyRecordListActivity;
import com.pelrito.uav.login.LoginActivity;
import com.pelrito.uav.network.NetWorkFactory;
import com.pelrito.uav.user.model.UavCount;
import com.pelrito.uav.user.model.User;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;

import java.io.File;

import org.xutils.common.util.FileUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_user)
public class UserFragment extends Fragment {

    /**
     * Injected views stay null until onCreateView has run; onActivityCreated comes after it, so
     * its reads are safe in that order.
     */
    @ViewInject(R.id.image_header)
    private ImageView userHeaderImage;
    @ViewInject(R.id.user_name)
    private TextView nameText;
    @ViewInject(R.id.sex)
    private ImageView sexImage;
    @ViewInject(R.id.state_image)
    private ImageView stateImage;
    @ViewInject(R.id.btn_auth)
    private Button btnAuth;

    @ViewInject(R.id.uav_count)
    private TextView uavCountText;
    @ViewInject(R.id.uav_hour)
    private TextView uavHourText;
    @ViewInject(R.id.uav_foul)
    private TextView uavFoulText;

    /**
     * Assigned only in onCreate and dereferenced without null checks, so a user must already be
     * set in UavApplication when this fragment is created.
     */
    private User currentUser;
    /**
     * Null until the count request succeeds; if the fragment instance outlives its view, the held
     * totals are reused instead of being fetched again.
     */
    private UavCount uavCount;

    /**
     * Built on the first logout tap and reused for later taps, keeping its listener.
     */
    private LogoutDialogFragment logoutDialogFragment;

    private UserPresenter userPresenter = new UserPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; later changes to the application's user are not shown until the fragment
        // is created again.
        currentUser = UavApplication.getUser_2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after injection, because these methods write to the bound views.
        updateUserName();
        updateUserSex();
        updateAuthState();
        // With no headPic the avatar keeps whatever image the layout gives it.
        if (currentUser.headPic != null) {
            // the header image is cached in the files dir under its remote file name
            String[] segments = currentUser.headPic.split("/");
            // The cache name is the last path segment, so ".../img/abc.png" becomes "abc.png"; two
            // URLs ending in the same name share one cached file.
            final File file = new File(getActivity().getFilesDir(), segments[segments.length - 1]);
            if (file.exists()) {
                userHeaderImage.setImageURI(Uri.fromFile(file));
            } else {
                // On success the downloaded file is copied into the cache so the next visit takes
                // the local branch; on failure the base callback only shows a toast.
                userPresenter.getUserHeaderImage(UserCallbackView.REQUEST_GET_USER_HEADER, currentUser.headPic, new UserCallbackView() {
                    @Override
                    protected void onGetUserHeaderSucceed(File downloadedFile) {
                        // The copy comes first so the image is shown from the cached path, not the
                        // temporary download.
                        FileUtil.copy(downloadedFile.getAbsolutePath(), file.getAbsolutePath());
                        userHeaderImage.setImageURI(Uri.fromFile(file));
                    }
                });
            }
        }
        if (uavCount != null) {
            updateUavCount();
        } else {
            userPresenter.getUavCount(UserCallbackView.REQUEST_GET_UAV_COUNT, new UserCallbackView() {
                @Override
                protected void onGetUavCountSucceed(UavCount uavCount) {
                    // Stored so that showFlyIllRecord and any later view rebuild can use the
                    // totals.
                    UserFragment.this.uavCount = uavCount;
                    updateUavCount();
                }
            });
        }
    }

    @Event(R.id.btn_auth)
    private void onAuthClick(View view) {
        // Any type value other than TYPE_COMPANY, personal or unknown, opens the personal
        // authentication screen.
        if (currentUser.type == User.TYPE_COMPANY) {
            startActivity(new Intent(getActivity(), CompanyAuthActivity.class));
        } else {
            startActivity(new Intent(getActivity(), PersonalAuthActivity.class));
        }
    }

    @Event(R.id.logout_button)
    private void onLogoutClick(View view) {
        if (logoutDialogFragment == null) {
            logoutDialogFragment = new LogoutDialogFragment();
            logoutDialogFragment.setOnLogoutListener(new LogoutDialogFragment.OnLogoutListener() {
                @Override
                public void onLogout() {
                    // Tears down the session in memory, network cookies and the saved password,
                    // then closes the host activity; no login screen is started here.
                    UavApplication.setUser(null);
                    NetWorkFactory.getInstance().clearCookie();
                    LoginActivity.clearPassword(getActivity());
                    getActivity().finish();
                }
            });
        }
        logoutDialogFragment.show(getFragmentManager(), "LogoutDialogFragment");
    }

    /**
     * Opens the given activity with an explicit intent; only onFlyApplyClick uses it.
     */
    private void startOtherActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent();
        intent.setClass(getContext(), clazz);
        startActivity(intent);
    }

    @Event(R.id.fly_apply)
    private void onFlyApplyClick(View view) {
        startOtherActivity(FlyApplyRecordActivity.class);
    }

    @Event(R.id.my_plane)
    private void onMyPlaneClick(View view) {
        startActivity(new Intent(getActivity(), MyUAVActivity.class));
    }

    @Event(R.id.my_flyer)
    private void onMyFlyerClick(View view) {
        startActivity(new Intent(getActivity(), MyFlierActivity.class));
    }

    @Event(R.id.about)
    private void onAboutClick(View view) {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    @Event(R.id.setting)
    private void onSettingClick(View view) {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @Event(R.id.report)
    private void onReportClick(View view) {
        startActivity(new Intent(getActivity(), ReportActivity.class));
    }

    /**
     * Both the count and its surrounding layout open the same list.
     */
    @Event({R.id.flyer_apply_count, R.id.flyer_apply_layout})
    private void showFlyRecord(View view) {
        startActivity(new Intent(getActivity(), FlyApplyRecordListActivity.class));
    }

    @Event(R.id.illegal_record)
    private void showFlyIllRecord(View view) {
        // 计数未返回前总数未知，不打开
        if (uavCount == null) return;
        // The list gets the total number of violations under the "EXTRA_TOTAL" key.
        Intent intent = new Intent(getActivity(), IllFlyRecordListActivity.class);
        intent.putExtra("EXTRA_TOTAL", uavCount.breakRuleCount);
        startActivity(intent);
    }

    @Event(R.id.authStatusLayout)
    private void showUserDetail(View view) {
        // For non-company users the tap does nothing.
        if (currentUser.type == User.TYPE_COMPANY) {
            startActivity(new Intent(getActivity(), UserDetailActivity.class));
        }
    }


    private void updateUserName() {
        // Only null falls back to userName; an empty name is shown as empty text.
        if (currentUser.name != null) {
            nameText.setText(currentUser.name);
        } else {
            nameText.setText(currentUser.userName);
        }
    }

    private void updateUserSex() {
        // The icon is hidden for companies and when sex is unknown; a sex value other than "M" or
        // "F" leaves it visible with its previous image.
        if (currentUser.type == User.TYPE_COMPANY) {
            sexImage.setVisibility(View.INVISIBLE);
        } else if (currentUser.sex == null) {
            sexImage.setVisibility(View.INVISIBLE);
        } else {
            sexImage.setVisibility(View.VISIBLE);
            switch (currentUser.sex) {
                case User.SEX_MALE:
                    sexImage.setImageResource(R.mipmap.icon_boy);
                    break;
                case User.SEX_FEMALE:
                    sexImage.setImageResource(R.mipmap.icon_girl);
                    break;
            }
        }
    }

    private void updateAuthState() {
        // An authStatus outside 1 to 4 leaves both badge and button as they were; the button is
        // shown only when authentication is missing or failed, so the user can start it again.
        switch (currentUser.authStatus) {
            case User.STATE_AUTH_NONE:
                stateImage.setImageResource(R.mipmap.icon_weirenzheng);
                btnAuth.setVisibility(View.VISIBLE);
                break;
            case User.STATE_AUTH_WAITING:
                stateImage.setImageResource(R.mipmap.icon_dairenzheng);
                btnAuth.setVisibility(View.INVISIBLE);
                break;
            case User.STATE_AUTH_DONE:
                stateImage.setImageResource(R.mipmap.icon_yirenzheng);
                btnAuth.setVisibility(View.INVISIBLE);
                break;
            case User.STATE_AUTH_FAIL:
                stateImage.setImageResource(R.mipmap.icon_renzhengshibai);
                btnAuth.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateUavCount() {
        // Totals are whole numbers, so hours appear without decimals.
        uavCountText.setText(String.valueOf(uavCount.flyCount));
        uavHourText.setText(String.valueOf(uavCount.flyHours));
        uavFoulText.setText(String.valueOf(uavCount.breakRuleCount));
    }

}
