/*
 * Shows the list page for one template group, whose id arrives as the "groupid" intent extra, over
 * a blurred snapshot of the screen that opened it. start blurs the caller's window into a static
 * bitmap and then launches the page, and initPage shows that bitmap. initPage builds the page at
 * once if TemplateManager already has home data; otherwise it registers a data listener that
 * builds it later. Building runs initData, initTitle and initListener in that order. Scrolling the
 * list then fades in the title bar background and shows the title once a fixed distance is passed.
 */
package cn.garmevio.pMix.material_center.output;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.material_center.output.assist.TemplateManager;
import cn.garmevio.pMix.material_center.output.assist.MoreListAssist;
import cn.garmevio.pMix.material_center.output.bean.HomeDataBean;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.stat.tracker.EventTracker;

import frame.PageTracker;
import frame.activity.BaseActivity;
import frame.util.BitmapUtils;
import frame.util.ColorUtils;
import frame.view.alpha.AlphaImageView;
import frame.view.blurkit.BlurHelper;

import java.util.List;

public class MaterialCenterMoreActivity extends BaseActivity {
  public static final String TAG = "MaterialCenterMore";
  @BindView(R.id.rl_title_material_more) RelativeLayout mRlTitle;
  @BindView(R.id.tv_title_material_more) TextView mTvTitle;
  @BindView(R.id.iv_bg_material_more) ImageView mIvBg;
  @BindView(R.id.aiv_back_material_more) AlphaImageView mAivBack;
  @BindView(R.id.rv_list_material_more) RecyclerView mRvList;
  /**
   * Static so that start can hand the snapshot of the calling screen to the new instance; start
   * recycles the previous snapshot before it stores the next one.
   */
  private static Bitmap blurBitmap;
  private MoreListAssist moreListAssist;
  private String groupId;
  private boolean isFirstResume = true;
  private boolean isTitleShown;
  /**
   * Scroll distances in pixels, taken from dimension resources in initTitle; the fade runs from
   * the start offset to the end offset.
   */
  private float alphaStartOffset;
  private float alphaEndOffset;
  private PageTracker pageTracker;

  @Override protected void initPage(Bundle savedInstanceState) {
    setContentView(R.layout.mc_activity_more);
    ButterKnife.bind(this);
    // Without a group id there is nothing to list, so the page closes before any views are filled;
    // finish still sends its tracking event.
    groupId = getIntent().getStringExtra("groupid");
    if (TextUtils.isEmpty(groupId)) {
      finish();
      return;
    }

    if (BitmapUtils.isValid(blurBitmap)) {
      mIvBg.setImageBitmap(blurBitmap);
    }

    // The page waits for data here: the listener below does the same setup once data arrives,
    // minus initEvents, which has already run.
    if (TemplateManager.getInstance().getHomeData() == null) {
      loadData();
      initEvents();
    } else {
      initData();
      initEvents();
      initTitle();
      initListener();
    }
  }

  private void initEvents() {
  }

  /**
   * On success it builds the page in the same order as initPage; on failure it shows a short error
   * toast and closes the page.
   */
  TemplateManager.HomeDataListener dataListener = new TemplateManager.HomeDataListener() {
    @Override public void onDataLoaded(HomeDataBean dataBean) {
      initData();
      initTitle();
      initListener();
    }

    @Override public void onDataFailed(String msg) {
      Toast.makeText(MaterialCenterMoreActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
      finish();
    }
  };

  public void loadData() {
    // Registering the listener is the only step taken here, so the page stays empty until
    // TemplateManager reports a result.
    TemplateManager.getInstance().setDataListener(dataListener);
  }

  private void initData() {
    // Falls back to PlayManager when the data manager has no play list. If the store has
    // none either, the page closes before pageTracker and moreListAssist are created, so both stay
    // null.
    if (TemplateManager.getInstance().getTemplates() == null) {
      List<PlayType> materialPlayList = PlayManager.getInstance().getPlayTypes();
      if (null == materialPlayList) {
        finish();
        return;
      }
      TemplateManager.getInstance().setTemplates(materialPlayList);
    }
    pageTracker = new PageTracker("P320_B02_M03_P03_L1");

    moreListAssist = new MoreListAssist();
    moreListAssist.init(this, groupId, mRvList);
  }

  private void initTitle() {

    alphaStartOffset = getResources().getDimension(R.dimen.xx_108);
    alphaEndOffset = getResources().getDimension(R.dimen.xx_192);

    String titleName = "";
    // A group id with no matching template leaves the title empty instead of failing.
    if (TemplateManager.getInstance().findTemplateByArtId(groupId) != null) {
      titleName = TemplateManager.getInstance().findTemplateByArtId(groupId).getName();
    }
    mTvTitle.setText(titleName);
  }

  private void initListener() {
    // initData() closed the page without creating the list assist.
    if (null == moreListAssist) return;
    moreListAssist.setListener(new MoreListAssist.MoreOffsetCallback() {
      @Override public void onOffsetChanged(int offfset) {
        //根据recyclerview 滚动距离改变 头部背景透明度
        float alpha = 0.00f;
        // The fade uses the absolute offset, so the sign of the value from MoreListAssist does not
        // change the result.
        if (Math.abs(offfset) < alphaStartOffset) {
          alpha = 0f;
        } else if (Math.abs(offfset) < alphaEndOffset) {
          // Linear ramp between the two offsets; with a start of 100 and an end of 200, an offset
          // of 150 gives (150 − 100) / 100 = 0.5.
          alpha = ((Math.abs(offfset) - alphaStartOffset)) * 1.0f / (alphaEndOffset - alphaStartOffset);
        } else {
          alpha = 1f;
        }
        // Caps the bar at 96% opacity, so the example above ends at 0.48 and a full scroll at
        // 0.96.
        alpha *= 0.96f;
        mRlTitle.setBackgroundColor(ColorUtils.parseColorWithAlpha("181818", alpha));

        //控制title显示
        if (Math.abs(offfset) < alphaEndOffset) {
          if (isTitleShown) {
            isTitleShown = false;
            mTvTitle.setVisibility(View.INVISIBLE);
          }
        } else {
          if (!isTitleShown) {
            isTitleShown = true;
            mTvTitle.setVisibility(View.VISIBLE);
          }
        }
      }
    });

    mAivBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  @Override public void finish() {
    /** 埋点 **/
    EventTracker.getInstance().onEvent("P320_B02_M03_P03_L1_F00");
    super.finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (null != moreListAssist) moreListAssist.release();
  }

  /**
   * pageTracker is null when the page closed early, so the check avoids a crash on those paths.
   */
  @Override protected void onPause() {
    if (null != pageTracker) {
      pageTracker.pause();
      pageTracker.send();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (isFirstResume) isFirstResume = false;
    if (null != pageTracker) pageTracker.resume();
  }

  public static boolean start(Activity activity, String groupId) {
    // The old snapshot is recycled even when the new blur fails, so the static field can hold a
    // recycled bitmap; initPage checks validity before it shows it.
    BitmapUtils.recycle(blurBitmap);
    Bitmap bitmap = BlurHelper.getInstance().blur(activity.getWindow().getDecorView(), 25, .12f);
    // If the blur gives no usable bitmap, the page is not opened and false tells the caller so.
    if (BitmapUtils.isValid(bitmap)) {
      blurBitmap = bitmap;
      Intent intent = new Intent(activity, MaterialCenterMoreActivity.class);
      intent.putExtra("groupid", groupId);
      activity.startActivity(intent);
      return true;
    } else {
      return false;
    }
  }
}
