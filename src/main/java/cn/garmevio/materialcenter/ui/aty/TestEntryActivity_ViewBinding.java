/*
 * Connects TestEntryActivity's two text fields and back button to the views in its layout, and
 * later disconnects them. The constructor looks up each view under the given root, failing if one
 * is missing, and sends back-button clicks to the activity's back method through a debouncing
 * listener. unbind clears the fields and the listener and may run only once.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.garmevio.materialcenter.R;

public class TestEntryActivity_ViewBinding implements Unbinder {
  private TestEntryActivity target;

  /**
   * Keeps the back-button view so unbind can remove its listener.
   */
  private View view2131493021;

  @UiThread
  public TestEntryActivity_ViewBinding(TestEntryActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestEntryActivity_ViewBinding(final TestEntryActivity target, View source) {
    this.target = target;

    View view;
    target.mAuthorEditText = Utils.findRequiredViewAsType(source, R.id.test_entry_aty_et, "field 'mAuthorEditText'", EditText.class);
    target.mMaterialIdEditText = Utils.findRequiredViewAsType(source, R.id.test_entry_aty_mat_et, "field 'mMaterialIdEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.test_entry_aty_ib_back, "method 'back'");
    view2131493021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestEntryActivity target = this.target;
    // A second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAuthorEditText = null;
    target.mMaterialIdEditText = null;

    view2131493021.setOnClickListener(null);
    view2131493021 = null;
  }
}
