package com.elnenor.socialitylib.base;

/**
 * Subclasses supply setup in three steps; this class never calls them itself.
 */
public abstract class BaseActivityV2 extends BaseActivity {
    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();
}
