/*
 * Connects MaterialAuthorActivity's view fields to the views in its layout: the constructor looks
 * up each id under a root view and stores the cast result on the activity, and unbind sets every
 * one of those fields back to null. The single-argument constructor uses the window's decor view
 * as that root, so the activity's content view has to be set before binding.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.materialcenter.R;

public class MaterialAuthorActivity_ViewBinding implements Unbinder {
  private MaterialAuthorActivity target;

  @UiThread
  public MaterialAuthorActivity_ViewBinding(MaterialAuthorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialAuthorActivity_ViewBinding(MaterialAuthorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
    // under source or the view is not of the given class, so every id here must exist in the
    // layout.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_tv_title, "field 'mTitleTextView'", TextView.class);
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_iv_cover, "field 'mCoverImageView'", ImageView.class);
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_iv_avatar, "field 'mAvatarImageView'", ImageView.class);
    target.mAuthorTextView = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_tv_author, "field 'mAuthorTextView'", TextView.class);
    target.mIntroTextView = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_tv_intro, "field 'mIntroTextView'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mat_author_aty_vp, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialAuthorActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call finds null and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mCoverImageView = null;
    target.mAvatarImageView = null;
    target.mAuthorTextView = null;
    target.mIntroTextView = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mViewPager = null;
  }
}
