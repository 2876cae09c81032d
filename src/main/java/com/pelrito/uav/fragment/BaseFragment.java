/*
 * Fragment skeleton. onAttach caches the host activity, and onCreateView inflates the layout from
 * getLayoutId() or from the class's @ContentView. onViewCreated then runs initViews followed by
 * initData. onStart reports the fragment to any host that implements BackHandledInterface.
 */
package com.pelrito.uav.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;

/**
 * Fragment 基类：onCreateView 加载 getLayoutId() 的布局（为 0 时用 @ContentView 的布局），
 * 控件注入由子类自己做（x.view().inject(this, view)）；视图建好后调用 initViews() 和 initData()。
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Filled in onAttach, so it is null before the fragment is attached.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            // A subclass that returns 0 without @ContentView gets a null annotation here and
            // throws NullPointerException.
            layoutId = getClass().getAnnotation(ContentView.class).value();
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before initData, so the data step can rely on views prepared there.
        initViews();
        initData();
    }

    @Override
    public void onStart() {
        // Runs on every start, so after returning to this fragment the host again holds it as the
        // selected one.
        super.onStart();
        // 告诉宿主 Activity 当前选中的 Fragment
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * 布局 id，返回 0 时使用类上的 @ContentView
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 返回键处理，返回 true 表示已处理
     */
    public abstract boolean onBackPressed();
}
