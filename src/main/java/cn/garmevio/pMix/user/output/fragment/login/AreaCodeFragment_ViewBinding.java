/*
 * Binds the area code list and the tab container into the fragment's fields, and nulls both on
 * unbind. The lookups fail at once if either id is missing or has a different view type. Unbind
 * works once only.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.garmevio.pMix.R;

public class AreaCodeFragment_ViewBinding implements Unbinder {
    private AreaCodeFragment target;

    @UiThread
    public AreaCodeFragment_ViewBinding(AreaCodeFragment target, View source) {
        this.target = target;

        // The list must be a ListView, matching the fragment's use of setSelection and AbsListView
        // scroll callbacks.
        target.rvAreaCode = Utils.findRequiredViewAsType(source, R.id.rv_area_code, "field 'rvAreaCode'", ListView.class);
        target.llOption = Utils.findRequiredViewAsType(source, R.id.ll_option, "field 'llOption'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AreaCodeFragment target = this.target;
        // Guards against a repeated unbind by throwing once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAreaCode = null;
        target.llOption = null;
    }
}
