/*
 * Runs a two-step personal fly application, a space step and then a plan step, each shown as a
 * fragment in R.id.content. stepIndex tracks the back stack depth: onNextStep pushes the plan
 * fragment, and onBackStackChanged, which fires on that push and on back presses, copies the depth
 * into stepIndex. updateTitleBar then resizes the progress cover and invalidates the menu, so that
 * onCreateOptionsMenu shows only next on the first step and only submit on the second.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.common.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_fly_apply_personal)
public class FlyApplyPersonalActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
    private static final int PROGRESS_RIGHT_WEIGHT = 10;    // 右侧权重值
    private static final int STEP_INDEX_SPACE = 0;
    private static final int STEP_INDEX_PLAN = 1;

    @ViewInject(R.id.progress_cover)
    private View progressCover;

    private int stepIndex;
    private FlyApplyPersonalSpaceFragment spaceFragment;
    private FlyApplyPersonalPlanFragment planFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        setupTitleBar();

        // After recreation the fragment manager restores the step's fragment and the back stack,
        // whose depth is the step.
        stepIndex = getSupportFragmentManager().getBackStackEntryCount();
        // Only the first creation adds the space fragment; after recreation the fragment manager's
        // restored fragment stays and spaceFragment is left null.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            spaceFragment = FlyApplyPersonalSpaceFragment.newInstance();
            transaction.replace(R.id.content, spaceFragment);
            transaction.commit();
        }

        // 初始化 page bar
        updateTitleBar();

        // 监听返回事件
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both buttons are inflated, and the step then removes the one that does not apply; a step
        // index other than the two cases keeps both.
        getMenuInflater().inflate(R.menu.activity_fly_apply_main, menu);

        // 根据当前所在步骤，动态调整 menu 显示
        switch (stepIndex) {
            case STEP_INDEX_SPACE:
                // 删除提交按钮
                menu.removeItem(R.id.action_submit);
                break;
            case STEP_INDEX_PLAN:
                // 删除下一步按钮
                menu.removeItem(R.id.action_next);
                break;
        }

        return true;
    }

    public void onNextStep(MenuItem item) {
        // Only the space step moves forward; on the plan step the call does nothing.
        switch (stepIndex) {
            case STEP_INDEX_SPACE:
                // The plan fragment is kept in a field, so going back and then forward again
                // reuses the same instance.
                if (null == planFragment) {
                    planFragment = FlyApplyPersonalPlanFragment.newInstance();
                }
                FlyApplyPersonalPlanFragment fragment = planFragment;

                // 跳转；stepIndex 由 onBackStackChanged 更新
                stepIndex = STEP_INDEX_SPACE;
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // The last two animations play when back pops this entry, sliding the space step
                // in from the left.
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(R.id.content, fragment);
                transaction.addToBackStack("STEP_INDEX_SPACE");
                // commit is asynchronous, so stepIndex is still the space step when the bar is
                // redrawn below; the back stack listener's later call moves the bar and menu to
                // step 2.
                transaction.commit();

                // 更新 page bar
                updateTitleBar();
                break;
            case STEP_INDEX_PLAN:
                break;
        }
    }

    /**
     * Only shows a short toast with the text "onSubmit".
     */
    public void onSubmit(MenuItem item) {
        Toast.makeText(this, "onSubmit", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called at start, after a forward step and on each back stack change; the menu invalidation
     * at its end makes onCreateOptionsMenu rebuild the buttons for the new step. Any other
     * stepIndex leaves leftRatio at 0, so the cover gets weight 0 and width 0.
     */
    private void updateTitleBar() {
        float leftRatio = 0.0f;
        switch (stepIndex) {
            case STEP_INDEX_SPACE: {
                // 1/2
                leftRatio = 1.0f / 2.0f;
                break;
            }
            case STEP_INDEX_PLAN: {
                // 2/2
                leftRatio = 2.0f / 2.0f;
                break;
            }
        }

        float rightReverseRatio = 1.0f - leftRatio;
        // For step 1/2 the weight is 0.5/0.5*10 = 10. For 2/2 the right ratio is 0 and no weight
        // reaches it, so there the cover fills the bar by its width instead.
        float weightValue = leftRatio / rightReverseRatio * PROGRESS_RIGHT_WEIGHT;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressCover.getLayoutParams();
        params.weight = rightReverseRatio > 0 ? weightValue : 0;
        params.width = rightReverseRatio > 0 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT;
        progressCover.setLayoutParams(params);

        // 刷新 actionbar
        invalidateOptionsMenu();
    }

    @Override
    public void onBackStackChanged() {
        // 重新维护 stepIndex（通过 SDK 手动点击返回）
        int index = getSupportFragmentManager().getBackStackEntryCount();
        // The check skips a redraw when the depth already matches stepIndex.
        if (index != stepIndex) {
            stepIndex = index;
            updateTitleBar();
        }
    }
}
