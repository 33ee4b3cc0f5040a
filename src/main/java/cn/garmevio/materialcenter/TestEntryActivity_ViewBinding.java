/*
 * Connects TestEntryActivity to its layout. The constructor finds both edit texts and the back
 * button in the given root view, failing if one is missing or of another type. It wires the button
 * to back through a listener that ignores rapid repeat clicks, and unbind releases all of these
 * references.
 */
package cn.garmevio.materialcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestEntryActivity_ViewBinding implements Unbinder {
  private TestEntryActivity target;

  private View backView;

  @UiThread
  public TestEntryActivity_ViewBinding(TestEntryActivity target) {
    // With no root given, the activity window's decor view is searched, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestEntryActivity_ViewBinding(final TestEntryActivity target, View source) {
    this.target = target;

    View view;
    target.mAuthorEditText = Utils.findRequiredViewAsType(source, R.id.test_entry_aty_et, "field 'mAuthorEditText'", EditText.class);
    target.mMaterialIdEditText = Utils.findRequiredViewAsType(source, R.id.test_entry_aty_mat_et, "field 'mMaterialIdEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.test_entry_aty_ib_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestEntryActivity target = this.target;
    // Nulling target first makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAuthorEditText = null;
    target.mMaterialIdEditText = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
