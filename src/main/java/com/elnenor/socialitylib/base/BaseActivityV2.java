package com.elnenor.socialitylib.base;

/**
 * Subclasses supply setup in steps; this class never calls them itself. The subclasses name the
 * steps differently, so each name is declared here with an empty body.
 */
public abstract class BaseActivityV2 extends BaseActivity {
    public void initData() { }

    public void initView() { }

    public void initListener() { }

    public void initViews() { }

    public void findViews() { }

    public void initPresenter() { }

    public void bindListeners() { }

    public void initListeners() { }

    public void setListeners() { }

    public void setClickListeners() { }

    public void onPrepare() { }

    public void loadUserInfo() { }

    public void onRefresh() { }

    public void release() { }
}
