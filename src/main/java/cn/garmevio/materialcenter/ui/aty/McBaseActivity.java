/*
 * Base activity whose onCreate fixes the setup order for subclasses: register with McAppManager,
 * run onPreSetContentView, set the layout if provideLayoutResId is non-zero, bind views, then call
 * initView and initData. onDestroy passes the activity to McAppManager's finishActivity.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import cn.garmevio.materialcenter.McAppManager;

public abstract class McBaseActivity extends AppCompatActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    McAppManager.getInstance().addActivity(this);
    onPreSetContentView();

    if (provideLayoutResId() != 0) {
      setContentView(provideLayoutResId());
    }

    // Binding comes after setContentView so that the layout's views exist; with a zero layout id
    // nothing is inflated here.
    ButterKnife.bind(this);

    initView();
    initData();
  }

  protected void onPreSetContentView() {

  }



  protected int provideLayoutResId() {
    return 0;
  }

  protected abstract void initView();

  protected abstract void initData();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    McAppManager.getInstance().finishActivity(this);
  }
}
