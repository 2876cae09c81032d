/*
 * Shows the user's certification status and whether any aircraft is registered, and
 * getAvailableInput uses both to say whether a flight application may be submitted. When the view
 * is made, and after each return from a screen started here, the status is re-read from the
 * application user and the drone list is requested with this fragment as the callback. On success,
 * planeReady and the aircraft views are set; on fail or error, an unknown state and a message are
 * shown. The buttons open company or personal certification, chosen by user type, or the
 * add-aircraft screen, each started for a result so the state refreshes on return.
 */
package com.pelrito.uav.flyapply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.activity.AddNewUAVActivity;
import com.pelrito.uav.auth.CompanyAuthActivity;
import com.pelrito.uav.auth.PersonalAuthActivity;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.MyUAVNetWorkPresenter;
import com.pelrito.uav.network.NetWorkCallBack;
import com.pelrito.uav.user.model.User;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows certification status and whether an aircraft is registered. The aircraft part is
 * updated through the NetWorkCallBack methods, by the drone list request made with the view.
 */
public class FlyApplyStateFragment extends Fragment implements NetWorkCallBack {

    @ViewInject(R.id.auth_state_waiting)
    private View authStateWaiting;

    @ViewInject(R.id.auth_state_again)
    private View authStateAgain;

    @ViewInject(R.id.text_auth_done)
    private View authStateDone;

    @ViewInject(R.id.btn_auth)
    private View authStateAuth;

    @ViewInject(R.id.text_plane_unknown)
    private View textPlaneUnknown;

    @ViewInject(R.id.text_plane_done)
    private View textPlaneDone;

    @ViewInject(R.id.btn_plane_add)
    private View btnPlaneAdd;

    @ViewInject(R.id.pb_plane_loading)
    private View planeLoading;

    private User currentUser;

    /**
     * Null until the drone list request succeeds, then true only when aircraft data came back;
     * both null and false block getAvailableInput.
     */
    private Boolean planeReady;

    public FlyApplyStateFragment() {
    }

    public static FlyApplyStateFragment newInstance() {
        return new FlyApplyStateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fly_apply_state, container, false);
        x.view().inject(this, v);

        // Sets currentUser, which getAvailableInput and the certification buttons read afterwards.
        updateState();
        // 查询无人机列表，结果回到本 Fragment 的 success/fail/error
        new MyUAVNetWorkPresenter().getAllAVUList("GetPlaneList", this);

        return v;
    }

    /**
     * Any return from a screen started here (request code 0), whatever its result code, refreshes
     * both the certification and the aircraft state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        updateState();
        new MyUAVNetWorkPresenter().getAllAVUList("GetPlaneList", this);
    }

    /**
     * Shows the view for the current status and hides the others.
     */
    public void updateState() {
        // Read fresh each time, so a certification finished in another screen shows on return.
        currentUser = UavApplication.getUser_2();
        authStateAuth.setVisibility(View.GONE);
        authStateWaiting.setVisibility(View.GONE);
        authStateDone.setVisibility(View.GONE);
        authStateAgain.setVisibility(View.GONE);
        switch (currentUser.authStatus) {
            case User.STATE_AUTH_NONE:
                // 未提交认证
                authStateAuth.setVisibility(View.VISIBLE);
                break;
            case User.STATE_AUTH_WAITING:
                // 认证待审核
                authStateWaiting.setVisibility(View.VISIBLE);
                break;
            case User.STATE_AUTH_DONE:
                // 认证成功
                authStateDone.setVisibility(View.VISIBLE);
                break;
            case User.STATE_AUTH_FAIL:
                // 认证失败
                authStateAgain.setVisibility(View.VISIBLE);
                break;
            // A status outside the four constants leaves every status view hidden.
            default:
        }
    }

    /**
     * 判断申请表单输入内容可用
     *
     * @return 提交的数据可用返回 true
     */
    public boolean getAvailableInput() {

        // The aircraft check comes first: without a confirmed aircraft, the plane toast is shown
        // even if certification is also missing. Only with both does this return true.
        if (planeReady != null && planeReady) {
            // 未认证不能提交申请
            if (currentUser.authStatus != User.STATE_AUTH_DONE) {
                Toast.makeText(getActivity(), R.string.fly_apply_state_auth_invalid_toast, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        Toast.makeText(getActivity(), R.string.fly_apply_state_plane_invalid_toast, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Event({R.id.btn_auth, R.id.btn_auth_again})
    private void onBtnAuthClick(View view) {
        // Any type other than TYPE_COMPANY opens personal certification.
        if (currentUser.type == User.TYPE_COMPANY) {
            // 企业认证页面
            Intent intent = new Intent(getActivity(), CompanyAuthActivity.class);
            startActivityForResult(intent, 0);
        } else {
            // 个人认证页面
            Intent intent = new Intent(getActivity(), PersonalAuthActivity.class);
            startActivityForResult(intent, 0);
        }

    }

    @Event(R.id.btn_plane_add)
    private void onBtnAddPlaneClick(View view) {
        Intent intent = new Intent(getActivity(), AddNewUAVActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void success(String action, BaseRequestBean responseBean) {
        // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
        planeLoading.setVisibility(View.INVISIBLE);

        // Only a data string longer than two characters counts as having aircraft; for example, a
        // two-character "[]" gives false and shows the add button.
        planeReady = responseBean.getData().toString().length() > 2;
        textPlaneDone.setVisibility(planeReady?View.VISIBLE:View.GONE);
        btnPlaneAdd.setVisibility(planeReady?View.GONE:View.VISIBLE);

    }

    @Override
    public void fail(String action, BaseRequestBean responseBean) {
        planeLoading.setVisibility(View.INVISIBLE);
        // textPlaneUnknown becomes visible only here and in error. planeReady keeps its earlier
        // value, so without an earlier success, submission stays blocked.
        textPlaneUnknown.setVisibility(View.VISIBLE);
        Toast.makeText(UavApplication.getCurrentContext(), responseBean.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(String action, String message) {
        planeLoading.setVisibility(View.INVISIBLE);
        textPlaneUnknown.setVisibility(View.VISIBLE);
        Toast.makeText(UavApplication.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
    }
}
