/*
 * Connects UserPerfectFragment's annotated fields to views in its inflated layout and routes
 * clicks on three views to onViewClicked. The constructor, run by ButterKnife.bind, looks up each
 * view by id, casts it where a field has a type, and keeps every view it gave a listener. unbind
 * clears the fragment's fields and those listeners and may run only once.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class UserPerfectFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as proof that it already
     * ran.
     */
    private UserPerfectFragment target;

    /**
     * These views are kept only so unbind can remove the click listeners the constructor set on
     * the avatar row, the next button and the photo view.
     */
    private View headClickView;
    private View nextClickView;
    private View photoClickView;


    @UiThread
    public UserPerfectFragment_ViewBinding(final UserPerfectFragment target, View view) {
        this.target = target;

        // findRequiredView throws with this description when the id is missing from the layout, so
        // the layout must contain every id looked up here.
        View view1 = Utils.findRequiredView(view, R.id.rl_head, "field 'rlHead' and method 'onViewClicked'");
        target.rlHead = Utils.castView(view1, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
        headClickView = view1;
        // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still
        // within its debounce window, so a rapid double tap reaches onViewClicked once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        target.ivHead = Utils.findRequiredViewAsType(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.etNickName = Utils.findRequiredViewAsType(view, R.id.et_nickname, "field 'etNickName'", EditText.class);

        View view2 = Utils.findRequiredView(view, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view2, R.id.btn_next, "field 'btnNext'", RelativeLayout.class);
        nextClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        target.llWaring = Utils.findRequiredViewAsType(view, R.id.ll_warning, "field 'llWaring'", LinearLayout.class);
        target.rvWaringMsg = Utils.findRequiredViewAsType(view, R.id.tv_warning_msg, "field 'rvWaringMsg'", TextView.class);

        // The photo view has no field; only a click listener is bound to it, so photoClickView is
        // the binding's only reference to it.
        View view3 = Utils.findRequiredView(view, R.id.iv_photo, "method 'onViewClicked'");
        photoClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target and then nulling it makes a second unbind throw instead of clearing
        // fields that are already null.
        UserPerfectFragment t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        t.rlHead = null;
        t.ivHead = null;
        t.etNickName = null;
        t.btnNext = null;
        t.llWaring = null;
        t.rvWaringMsg = null;

        // The listeners are removed so the views stop referring back through this binding to the
        // fragment.
        headClickView.setOnClickListener(null);
        headClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
        photoClickView.setOnClickListener(null);
        photoClickView = null;
    }
}
