package com.gallabex.cleaner.booster.pager;

import android.content.Context;
import android.view.View;

/**
 * Base of the home-screen pages. The constructor keeps the context and builds the page through
 * initView, so subclass fields set there are ready once super() returns.
 */
public abstract class BasePager {
    protected Context context;
    protected View view;

    public BasePager(Context context) {
        this.context = context;
        view = initView();
    }

    public abstract View initView();

    public abstract void initData();

    public View getRootView() {
        return view;
    }
}
