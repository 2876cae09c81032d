package com.pelrito.baselibrary.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

/**
 * 基类 Activity：onCreate 里依次调用 setContentView()（子类在这里请求窗口特性）、
 * 按 xUtils 的 @ContentView 设置布局并绑定 @ViewInject / @Event、initTitle()、initData()。
 * initView() 由子类在需要的时候自己调用（MainActivity 在设置 ViewPager 的 Adapter 之前调用它添加五个页面），
 * 所以这里不调用，避免执行两次。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // requestWindowFeature 必须在设置内容之前调用
        setContentView();

        // 由 xUtils 按 @ContentView 设置布局并注入控件与事件
        x.view().inject(this);

        // Runs after injection, so the @ViewInject fields are already set when the title and data
        // are initialised.
        initTitle();

        initData();
    }

    /**
     * 设置窗口（在设置布局之前调用）
     */
    protected abstract void setContentView();

    /**
     * 初始化标题
     */
    protected abstract void initTitle();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
