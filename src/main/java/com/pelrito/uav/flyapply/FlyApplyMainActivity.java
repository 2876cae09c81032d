/*
 * Runs a three-step flight application: airspace selection, flight plan, then members, each a
 * fragment shown in R.id.content. onNextStep takes the current fragment's validated input, builds
 * the next fragment once and pushes it on the back stack. onSubmit takes the member input and
 * sends all three inputs as one FlyApplyRequest. stepIndex tracks the visible step and matches the
 * back-stack depth, which onBackStackChanged restores when the user goes back. updateTitleBar then
 * resets the title, progress bar and menu. When an existing item is passed in, each step's
 * fragment is prefilled from it.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.common.BaseActivity;
import com.pelrito.uav.flyapply.model.ApplyInputAirSpace;
import com.pelrito.uav.flyapply.model.ApplyInputFlyPlan;
import com.pelrito.uav.flyapply.model.ApplyInputMember;
import com.pelrito.uav.flyapply.model.FlyApplyItem;
import com.pelrito.uav.flyapply.model.FlyApplyRequest;
import com.pelrito.uav.flyapply.web.AirCallbackView;
import com.pelrito.uav.flyapply.web.AirPresenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_fly_apply_main)
public class FlyApplyMainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Same key string as FlyApplyDetailActivity's item extra. The item only prefills the three
     * steps.
     */
    public static final String EXTRA_FLY_APPLY_ITEM = "EXTRA_FLY_APPLY_ITEM";

    /**
     * Step indexes equal the back-stack depth: the first step is never pushed, and each later step
     * adds one entry.
     */
    private static final int STEP_INDEX_AIR_SPACE_SELECT = 0;
    private static final int STEP_INDEX_PLAN_EDIT = 1;
    private static final int STEP_INDEX_MEMBER_EDIT = 2;
    /**
     * Fixed weight of the uncovered right part of the progress bar; see updateTitleBar.
     */
    private static final int PROGRESS_RIGHT_WEIGHT = 10;

    @ViewInject(R.id.progress_cover)
    private View progressCover;

    private AirSpaceSelectFragment airSpaceSelectFragment;
    private FlyApplyPlanEditFragment flyApplyPlanEditFragment;
    private FlyApplyMemberEditFragment flyApplyMemberEditFragment;

    /**
     * Each input is stored only after its step validates. Submitting needs all three.
     */
    private ApplyInputAirSpace applyInputAirSpace;
    private ApplyInputFlyPlan applyInputFlyPlan;
    private ApplyInputMember applyInputMember;

    private int stepIndex;

    private FlyApplyItem flyApplyItem;

    private final AirPresenter airPresenter = new AirPresenter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setupTitleBar();

        flyApplyItem = (FlyApplyItem) getIntent().getSerializableExtra(EXTRA_FLY_APPLY_ITEM);

        // Without an item, applyInputAirSpace stays null and the airspace fragment starts empty.
        if (flyApplyItem != null)
            applyInputAirSpace = new ApplyInputAirSpace(flyApplyItem);

        stepIndex = STEP_INDEX_AIR_SPACE_SELECT;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        airSpaceSelectFragment = AirSpaceSelectFragment.newInstance(applyInputAirSpace);
        // Not added to the back stack, so the depth 0 matches STEP_INDEX_AIR_SPACE_SELECT.
        fragmentTransaction.replace(R.id.content, airSpaceSelectFragment);
        fragmentTransaction.commit();

        fragmentManager.addOnBackStackChangedListener(this);
        updateTitleBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_fly_apply_main, menu);

        // Leaves one action per step: next on the first step, submit on the member step, and on
        // the plan step whichever isCompanyUser selects.
        switch (stepIndex) {
            case STEP_INDEX_AIR_SPACE_SELECT:
                menu.removeItem(R.id.action_submit);
                break;
            case STEP_INDEX_PLAN_EDIT:
                if (isCompanyUser()) {
                    menu.removeItem(R.id.action_submit);
                } else {
                    menu.removeItem(R.id.action_next);
                }
                break;
            case STEP_INDEX_MEMBER_EDIT:
                menu.removeItem(R.id.action_next);
                break;
        }

        return true;
    }

    public void onNextStep(MenuItem item) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);

        Fragment fragment;

        String tag;
        switch (stepIndex) {
            case STEP_INDEX_AIR_SPACE_SELECT:
                // A null result means the input is not valid. Returning keeps the current step and
                // fragment.
                applyInputAirSpace = airSpaceSelectFragment.getAvailableInput();
                if (applyInputAirSpace == null)
                    return;

                // Fragments are created once and reused, so stepping back and forward keeps what
                // was typed.
                if (flyApplyPlanEditFragment == null) {
                    if (flyApplyItem != null) {
                        flyApplyPlanEditFragment = FlyApplyPlanEditFragment.newInstance(new ApplyInputFlyPlan(flyApplyItem));
                    } else {
                        flyApplyPlanEditFragment = FlyApplyPlanEditFragment.newInstance(null);
                    }
                }
                // Set on every pass, because the airspace type may have changed since the fragment
                // was created.
                flyApplyPlanEditFragment.setUrgent(applyInputAirSpace.type == FlyApplyRequest.TYPE_URGENT);
                fragment = flyApplyPlanEditFragment;

                tag = "STEP_INDEX_PLAN_EDIT";
                stepIndex = STEP_INDEX_PLAN_EDIT;
                break;
            case STEP_INDEX_PLAN_EDIT:
                applyInputFlyPlan = flyApplyPlanEditFragment.getAvailableInput();
                if (applyInputFlyPlan == null)
                    return;

                if (flyApplyMemberEditFragment == null) {
                    if (flyApplyItem == null) {
                        flyApplyMemberEditFragment = FlyApplyMemberEditFragment.newInstance(null);
                    } else {
                        flyApplyMemberEditFragment = FlyApplyMemberEditFragment.newInstance(new ApplyInputMember(flyApplyItem));
                    }
                }
                // Refreshed each time, for the same reason as the urgent flag above.
                flyApplyMemberEditFragment.setPlaneSizeType(applyInputAirSpace.planeSizeType);
                fragment = flyApplyMemberEditFragment;

                tag = "STEP_INDEX_MEMBER_EDIT";
                stepIndex = STEP_INDEX_MEMBER_EDIT;
                break;
            // On the member step there is no next step, so the call does nothing.
            default:
                return;
        }

        fragmentTransaction.replace(R.id.content, fragment);
        // Back then pops to the previous step and triggers onBackStackChanged.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

        // stepIndex is already advanced here, so the title, progress and menu match the new step.
        updateTitleBar();
    }

    public void onSubmit(MenuItem item) {
        // flyApplyMemberEditFragment exists only after the plan step has been passed, so this must
        // not run earlier.
        applyInputMember = flyApplyMemberEditFragment.getAvailableInput();
        if (applyInputMember == null)
            return;

        submitFlyApplyRequest();
    }

    private void submitFlyApplyRequest() {
        // Combines the three stored inputs, each taken the last time its step was left.
        FlyApplyRequest flyApplyRequest = new FlyApplyRequest(applyInputAirSpace, applyInputFlyPlan, applyInputMember);

        showLoadingDialog();
        airPresenter.applyFlyPlane("ApplyFlyPlane", flyApplyRequest, new AirCallbackView() {
            @Override
            protected void onApplyFlyPlanSucceed() {
                dismissLoadingDialog();
                Toast.makeText(FlyApplyMainActivity.this, R.string.fly_apply_apply_succeed, Toast.LENGTH_SHORT).show();
                // After success the screen closes 500 ms later. On failure it stays open with all
                // inputs kept.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void fail(String tag, BaseRequestBean requestBean) {
                dismissLoadingDialog();
                super.fail(tag, requestBean);
            }

            @Override
            public void error(String tag, String errorMessage) {
                dismissLoadingDialog();
                super.error(tag, errorMessage);
            }

        });
    }

    private void updateTitleBar() {
        float progress = 0;
        int titleResId = 0;
        switch (stepIndex) {
            case STEP_INDEX_AIR_SPACE_SELECT:
                progress = 33f;
                titleResId = R.string.fly_apply_main_air_select_title;
                break;
            case STEP_INDEX_PLAN_EDIT:
                // A non-company user on the plan step falls through to the member case and gets
                // 100%, since that step is the last one for them.
                if (isCompanyUser()) {
                    progress = 67f;
                    titleResId = R.string.fly_apply_main_apply_title;
                    break;
                }
            case STEP_INDEX_MEMBER_EDIT:
                progress = 100f;
                titleResId = R.string.fly_apply_main_apply_title;
                break;
        }

        setTitle(titleResId);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressCover.getLayoutParams();
        // Sets the cover's weight against a right side of weight 10. For example, 33% gives
        // 10*33/67, about 4.9, and 67% gives about 20.3. No weight reaches 100%, so there the
        // cover fills the bar by its width instead.
        layoutParams.weight = progress < 100 ? PROGRESS_RIGHT_WEIGHT * progress / (100 - progress) : 0;
        layoutParams.width = progress < 100 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT;
        progressCover.setLayoutParams(layoutParams);

        // Makes onCreateOptionsMenu run again, so the menu actions match the new step.
        invalidateOptionsMenu();
    }

    private boolean isCompanyUser() {
        return true;
    }

    @Override
    public void onBackStackChanged() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // After onNextStep the count catches up with the stepIndex it already set, so nothing
        // changes here. Going back from the member step gives depth 1 and returns to the plan
        // step.
        if (backStackEntryCount != stepIndex) {
            stepIndex = backStackEntryCount;
            updateTitleBar();
        }
    }


}
