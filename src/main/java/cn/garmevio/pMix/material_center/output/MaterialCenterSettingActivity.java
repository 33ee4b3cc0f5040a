/*
 * Shows a list of the user's play types over a blurred snapshot of the screen that opened it.
 * Items can be dragged to reorder them or deleted after a confirmation. start captures the
 * snapshot into a static bitmap and launches the page, which slides in from the right. initPage
 * then binds the views, creates the page tracker and the drag placeholder tracker, and builds the
 * list. While an item is held, FakeItemTracker moves a placeholder layout to follow it. Each
 * resume schedules a one-time hint bar that slides in, stays and slides out.
 */
package cn.garmevio.pMix.material_center.output;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.config.prefs.TipPreferences;
import cn.garmevio.pMix.material_center.adapter.SettingListAdapter;
import cn.garmevio.pMix.material_center.helper.SimpleItemTouchHelperCallback;
import cn.garmevio.pMix.material_center.output.assist.TemplateManager;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.stat.tracker.EventTracker;

import frame.PageTracker;
import frame.activity.BaseActivity;
import frame.dialog.ConfirmDialog;
import frame.util.BitmapUtils;
import frame.view.alpha.AlphaImageView;
import frame.view.blurkit.BlurHelper;

public class MaterialCenterSettingActivity extends BaseActivity {
  public static final String TAG = "SettingActivity";
  @BindView(R.id.rv_list_material_setting) RecyclerView mRv;
  @BindView(R.id.iv_bg_material_setting) ImageView mIvBg;
  @BindView(R.id.aiv_back_material_setting) AlphaImageView mAivBack;
  @BindView(R.id.ll_toast_material_setting) LinearLayout mLlToast;
  @BindView(R.id.ll_fake_material_setting) LinearLayout mLlFake;
  @BindView(R.id.rl_title_material_setting) RelativeLayout rlTitle;
  private boolean isFirstResume = true;
  private boolean isFirstLoad = true;
  private SettingListAdapter adapter;
  private ItemTouchHelper itemTouchHelper;
  /**
   * Static so start can pass the blurred snapshot of the calling screen to the new instance.
   */
  private static Bitmap blurBitmap;
  private ConfirmDialog confirmDialog;
  private PageTracker pageTracker;
  private FakeItemTracker fakeTracker;
  private ValueAnimator toastAnimator;


  /**
   * The adapter's callbacks use itemTouchHelper, which is created further down. This works because
   * those callbacks only fire on touch, after this method has finished.
   */
  private void initList() {
    adapter = new SettingListAdapter(this, new SettingListAdapter.MaterialSettingListener() {
      @Override public void onTouchDown(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
      }

      @Override public void onItemReleased(View view) {
        // Clearing the tracked view ends the follow loop and hides the placeholder.
        fakeTracker.stopTracking(view);
      }

      @Override public void onDeleteClick(PlayType materialPlayListBean) {
        // One dialog is created lazily and reused for every delete request.
        if (confirmDialog == null) {
          confirmDialog = new ConfirmDialog(MaterialCenterSettingActivity.this);
        }
        confirmDialog.setMessage("是否删除「" + materialPlayListBean.getName() + "」玩法？");
        confirmDialog.show();
        // The listener is replaced on each request, so a confirmation only deletes the item most
        // recently asked about.
        confirmDialog.setListener(result -> {
          if (result == ConfirmDialog.BUTTON_RIGHT) {
            // Removes the item from PlayManager's store, then from TemplateManager's id list, and
            // only then from the adapter, so the list on screen changes after the data does.
            PlayManager.getInstance().deletePlayType(materialPlayListBean);
            TemplateManager.getInstance().removeId(materialPlayListBean.getMaterialId());
            adapter.removeRecord(materialPlayListBean);
          }
        });
      }

      @Override public void onItemSelected(View view) {
        fakeTracker.startTracking(view);
      }
    });
    mRv.setHasFixedSize(true);
    mRv.setAdapter(adapter);
    mRv.setLayoutManager(new LinearLayoutManager(this));

    SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(mRv);
  }

  // 提示条只展示一次：滑入、停留、再滑出
  private void showSortToast() {
    // Once the preference records that the hint was shown, it never appears again; this check also
    // stops a second animation while one is already running.
    if (TipPreferences.getInstance().isSettingToastShown()) return;
    if (null != toastAnimator && toastAnimator.isRunning()) return;
    int barheight = (int) getResources().getDimension(R.dimen.xx_132);

    // The animation value runs from 0 to 5 over 5000 ms, so each unit is one second: 0–1 slides
    // in, 1–4 holds, 4–5 slides out.
    toastAnimator = ValueAnimator.ofFloat(0f, 5f);
    toastAnimator.setDuration(5000);
    toastAnimator.addUpdateListener(animation -> {
      float progress = (float) animation.getAnimatedValue();
      if (progress < 1) {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) mLlToast.getLayoutParams();
        // Slide in: with a bar height of 132 and progress 0.5, the top margin is −132 × 0.5 = −66,
        // half hidden above the top.
        layoutParams.topMargin = (int) (-barheight * (1 - progress));
        mLlToast.setLayoutParams(layoutParams);
      } else if (progress < 4) {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) mLlToast.getLayoutParams();
        layoutParams.topMargin = 0;
        mLlToast.setLayoutParams(layoutParams);
      } else {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) mLlToast.getLayoutParams();
        // Slide out: progress 4.25 gives −132 × 0.25 = −33, reaching −132 (fully hidden) at 5.
        layoutParams.topMargin = (int) (-barheight * (progress - 4));
        mLlToast.setLayoutParams(layoutParams);
      }
    });
    toastAnimator.addListener(new AnimatorListenerAdapter() {
      // On Android, cancel also ends the animation, so this also runs when onDestroy cancels it:
      // the hint is then marked as shown and hidden.
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        TipPreferences.getInstance().setSettingToastShown(true);
        mLlToast.setVisibility(View.GONE);
      }

      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) mLlToast.getLayoutParams();
        // Starts fully above the top edge, so the first frames slide it into view and it never
        // flashes at its final spot.
        layoutParams.topMargin = -barheight;
        mLlToast.setLayoutParams(layoutParams);
        mLlToast.setVisibility(View.VISIBLE);
      }
    });
    toastAnimator.start();
  }

  @Override
  public void finish() {
    /** 埋点 **/
    EventTracker.getInstance().onEvent("P320_B02_M03_P02_L1_F00");
    super.finish();
    // Must come after super.finish so the slide-out-right transition replaces the default exit
    // animation.
    overridePendingTransition(R.anim.album_activity_null, R.anim.album_activity_right_out);
  }

  @Override
  protected void onDestroy() {
    // Removes a pending hint that a recent onResume scheduled, so it cannot run after the page is
    // gone.
    CoreApplication.getInstance().mainHandler.removeCallbacks(showToastRunnable);
    if (null != toastAnimator) toastAnimator.cancel();
    adapter.release();
    if (null != confirmDialog) confirmDialog.dismissDialog();
    super.onDestroy();
  }

  @Override protected void onPause() {
    pageTracker.pause();
    pageTracker.send();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Shows the hint one second after each resume; showSortToast's own checks stop repeats.
    CoreApplication.getInstance().mainHandler.postDelayed(showToastRunnable, 1000);
    if (isFirstResume) {
      isFirstResume = false;
    }
    pageTracker.resume();
  }

  @Override protected void initPage(Bundle savedInstanceState) {
    setContentView(R.layout.mc_activity_setting);
    ButterKnife.bind(this);
    mIvBg.setImageBitmap(blurBitmap);
    pageTracker = new PageTracker("P320_B01_M03_P02_L1");

    // Created after ButterKnife.bind because its field initializers read the layout params of
    // mLlFake, which would otherwise still be null.
    fakeTracker = new FakeItemTracker();

    initEvents();
    initList();
    mAivBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private Runnable showToastRunnable = new Runnable() {
    @Override public void run() {
      showSortToast();
    }
  };

  private void initEvents() {
  }

  // 拖动时让占位布局跟随被按住的条目
  class FakeItemTracker {
    /**
     * Moves the placeholder layout so it follows the item being held during a drag.
     */
    View trackedView;
    Handler handler = new Handler();
    int offset = (int) getResources().getDimension(R.dimen.xx_30);
    /**
     * The same params object is reused and changed on every frame, then set back on mLlFake.
     */
    private final RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) mLlFake.getLayoutParams();

    public FakeItemTracker() {

    }

    public void startTracking(View view) {
      this.trackedView = view;
      mLlFake.setVisibility(View.VISIBLE);
      // Starts the follow loop; it keeps going until stopTracking clears trackedView.
      handler.post(followRunnable);
    }

    public void stopTracking(View view) {
      // The loop is not cancelled directly; its next run sees null and does not post again.
      trackedView = null;
      mLlFake.setVisibility(View.INVISIBLE);
    }

    Runnable followRunnable = new Runnable() {
      @Override public void run() {
        if (null == trackedView) return;
        int[] location = new int[2];
        trackedView.getLocationOnScreen(location);
        // Places the placeholder at the held item's screen y position minus a fixed offset from
        // the dimension resource.
        layoutParams.topMargin = location[1] - offset;
        mLlFake.setLayoutParams(layoutParams);
        // Posts itself again every 5 ms, so the placeholder keeps following while the item moves.
        handler.postDelayed(followRunnable, 5);
      }
    };
  }

  public static boolean start(Activity activity) {
    // The previous snapshot is recycled before the new blur, even when that blur then fails.
    BitmapUtils.recycle(blurBitmap);
    Bitmap bitmap = BlurHelper.getInstance().blur(activity.getWindow().getDecorView(), 25, .12f);
    // If the blur gives no usable bitmap, the page is not opened and the method returns false.
    if (BitmapUtils.isValid(bitmap)) {
      blurBitmap = bitmap;
      activity.startActivity(new Intent(activity, MaterialCenterSettingActivity.class));
      activity.overridePendingTransition(R.anim.album_activity_right_in,
          R.anim.album_activity_null);
      return true;
    } else {
      return false;
    }
  }
}
