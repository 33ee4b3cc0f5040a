package cn.garmevio.materialcenter.ui.aty;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.garmevio.materialcenter.entity.adapter.McProtocolAdapter;
import cn.garmevio.materialcenter.router.McRouter;

import com.markchan.wow.WowActivity;

public class MaterialWebActivity extends WowActivity {
  
  @Override
  protected boolean overrideUrlLoading(WebView view, String url) {
    if (!TextUtils.isEmpty(url) && url.startsWith("mts://goto")) {
      return McRouter.open(this, McProtocolAdapter.convert(url));
    }
    return false;
  }
}
