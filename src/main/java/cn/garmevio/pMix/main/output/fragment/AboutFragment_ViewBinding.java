/*
 * Connects AboutFragment's annotated fields and click handler to the inflated layout. The
 * constructor looks up each view by id and casts it into the matching fragment field. For the logo
 * and the share icons it also installs a DebouncingOnClickListener that forwards to onViewClicked.
 * The clickable views are kept in fields here so that unbind can detach their listeners and clear
 * every fragment field it set.
 */
package cn.garmevio.pMix.main.output.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class AboutFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value means the bindings have already
     * been released.
     */
    private AboutFragment target;
    /**
     * These view fields exist so unbind can remove the listener installed on each clickable view.
     */
    private View wechatCircleView;
    private View wechatFriendView;
    private View microBlogView;
    private View qqZoneView;
    private View qqFriendView;
    private View logoView;

    @UiThread
    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type, so a layout change shows up at bind time rather than as a
        // null field later.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);

        View view;
        // The description names both the field and the method, so an error message points to every
        // binding that needs this view.
        view = Utils.findRequiredView(source, R.id.iv_logo, "field 'ivLogo' and method 'onViewClicked'");
        target.ivLogo = Utils.castView(view, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        logoView = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so
        // a burst of taps within one main-thread pass reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_wechat_circle, "field 'ivWechatCircle' and method 'onViewClicked'");
        target.ivWechatCircle = Utils.castView(view, R.id.iv_wechat_circle, "field 'ivWechatCircle'", ImageView.class);
        wechatCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_wechat_friend, "field 'ivWechatFriend' and method 'onViewClicked'");
        target.ivWechatFriend = Utils.castView(view, R.id.iv_wechat_friend, "field 'ivWechatFriend'", ImageView.class);
        wechatFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_micro_blog, "field 'ivMicroBlog' and method 'onViewClicked'");
        target.ivMicroBlog = Utils.castView(view, R.id.iv_micro_blog, "field 'ivMicroBlog'", ImageView.class);
        microBlogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_qq_zone, "field 'ivQqZone' and method 'onViewClicked'");
        target.ivQqZone = Utils.castView(view, R.id.iv_qq_zone, "field 'ivQqZone'", ImageView.class);
        qqZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_qq_friend, "field 'ivQqFriend' and method 'onViewClicked'");
        target.ivQqFriend = Utils.castView(view, R.id.iv_qq_friend, "field 'ivQqFriend'", ImageView.class);
        qqFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local before clearing the field, so the lines below can still
        // null its views.
        AboutFragment target = this.target;
        // A second call to unbind fails here instead of dereferencing views that were already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.ivLogo = null;
        target.tvVersion = null;
        target.ivWechatCircle = null;
        target.ivWechatFriend = null;
        target.ivMicroBlog = null;
        target.ivQqZone = null;
        target.ivQqFriend = null;
        // Removing the listeners breaks the reference from each view back to the fragment, which
        // the anonymous listener classes hold.
        logoView.setOnClickListener(null);
        logoView = null;
        wechatCircleView.setOnClickListener(null);
        wechatCircleView = null;
        wechatFriendView.setOnClickListener(null);
        wechatFriendView = null;
        microBlogView.setOnClickListener(null);
        microBlogView = null;
        qqZoneView.setOnClickListener(null);
        qqZoneView = null;
        qqFriendView.setOnClickListener(null);
        qqFriendView = null;
    }
}
