/*
 * Shows the device's photos in a three-column grid, with a directory list that slides down from
 * above the screen over a blurred snapshot of the grid. Once read-storage permission is granted,
 * initData asks AlbumCache to load albums, builds both RecyclerViews and wires the title bar. When
 * loading finishes, a main-handler post fills the grid with all photos and refreshes the list.
 * Picking a directory replaces the grid's paths with that directory's list and closes the list.
 * Lifecycle calls are reported to AlbumLauncher (resume, finish, release), and AlbumCache is
 * cleared on destroy.
 */
package cn.garmevio.pMix.album.output;

import android.Manifest;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.adapter.PickGridAdapter;
import cn.garmevio.pMix.album.adapter.PickListAdapter;
import cn.garmevio.pMix.album.AlbumCache;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.frame.util.LogUtils;

import frame.activity.BaseActivity;
import frame.toast.ToastUtils;
import frame.view.SingleChoseImageView;
import frame.view.alpha.AlphaRelativeLayout;
import frame.view.blurkit.BlurHelper;

import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends BaseActivity {

    @BindView(R.id.iv_title_back)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_title_text)
    TextView mTvTitleText;
    @BindView(R.id.iv_title_album)
    SingleChoseImageView mIvTitleAlbum;
    @BindView(R.id.rv_grid_photo)
    RecyclerView rvGridPhoto;
    @BindView(R.id.rv_list_photo)
    RecyclerView rvListPhoto;
    @BindView(R.id.rl_title_text)
    AlphaRelativeLayout rlTitleText;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;

    /**
     * Both adapters are created in initRecyclerViews, so they are null until permission has been
     * granted and initData has run.
     */
    private PickListAdapter listAdapter;
    private PickGridAdapter gridAdapter;
    /**
     * Distance in pixels that the directory list sits above its laid-out position while closed;
     * set to the screen height in loadAlbums.
     */
    private int listOffset;
    private boolean albumOpen = false;
    private ValueAnimator albumAnimator;
    /**
     * Shared by every directory row through PickListAdapter; each row carries its directory name
     * as a view tag.
     */
    private View.OnClickListener dirClickListener = new View.OnClickListener() {

        @Override
        public void onClick(android.view.View view) {
            String dirName = (String) view.getTag(R.id.id_item_list_dir_name);
            // A row without a name tag does nothing, so the list stays open and the grid is
            // unchanged.
            if (TextUtils.isEmpty(dirName)) {
                return;
            }

            if (mTvTitleText != null) {
                mTvTitleText.setText(dirName);
            }

            HashMap<String, List<String>> map = AlbumCache.getInstance().getAlbumMap();
            // list stays null when the cache has no map or has no entry for this name, and that
            // null is passed to setPaths as is.
            List<String> list = null;
            if (map != null) {
                list = map.get(dirName);
            }

            if (gridAdapter != null) {
                gridAdapter.setPaths(list);
            }

            // forceStop is true so that a running open or close animation is cancelled instead of
            // the selection being left with the list still open.
            toggleAlbumList(false, true);
        }
    };

    private void initData() {
        // loadAlbums runs before the adapters exist, but its completion code touches gridAdapter
        // and listAdapter only inside a main-handler post.
        loadAlbums();

        initRecyclerViews();

        bindListeners();
    }

    private void loadAlbums() {
        // Parking the list a full screen height up keeps it wholly off screen while closed; for a
        // 1920 px screen it starts at translationY -1920.
        listOffset = ScreenUtils.screenHeight;
        AlbumCache.getInstance().loadAlbums(() -> CoreApplication.getInstance().mainHandler.post(() -> {
            gridAdapter.setPaths(AlbumCache.getInstance().getAllPhotos());
            listAdapter.refresh();
        }));
    }

    private void bindListeners() {
        // forceStop is false here, so taps on the title during an animation are ignored rather
        // than reversing it.
        rlTitleText.setOnClickListener(view -> toggleAlbumList(!albumOpen, false));
        mIvTitleBack.setOnClickListener(view -> finish());
    }

    private void initRecyclerViews() {
        rvListPhoto.setTranslationY(-listOffset);
        rvListPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listAdapter = new PickListAdapter(this, dirClickListener);
        rvListPhoto.setAdapter(listAdapter);

        rvGridPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        gridAdapter = new PickGridAdapter(this);
        rvGridPhoto.setAdapter(gridAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        // Gives the launcher's callback an onFinish unless an action already reported itself
        // handled.
        AlbumLauncher.getInstance().finishIfNotHandled();
        overridePendingTransition(R.anim.album_activity_null, R.anim.album_activity_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release calls onRelease and drops the callback, so later launcher calls do nothing.
        AlbumLauncher.getInstance().release();
        AlbumCache.getInstance().clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("相册");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().recordAction("相册");

        // The resume notice reaches the callback 200 ms after onResume, not during it.
        CoreApplication.getInstance().mainHandler.postDelayed(() -> AlbumLauncher.getInstance().notifyResumed(), 200);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.album_activity);
        ButterKnife.bind(this);

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        requestPermissionsWithCallback(permissions, grant -> {
            // On denial the toast and finish come one second later on the main handler, and no
            // album data is loaded.
            if (grant) {
                initData();
            } else {
                CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                    ToastUtils.show(AlbumActivity.this, "请在设置中更改权限规");
                    finish();
                }, 1000);
            }
        });
    }

    /**
     * Sets albumOpen at once and animates the list between hidden (-listOffset) and 0 over 300 ms.
     * When forceStop is false, a running animation makes the call a no-op; when true, that
     * animation is cancelled first.
     */
    private void toggleAlbumList(boolean toOpen, boolean forceStop) {
        if (albumAnimator != null && albumAnimator.isRunning()) {
            if (!forceStop) {
                return;
            } else {
                albumAnimator.cancel();
            }
        }

        albumOpen = toOpen;
        if (albumOpen) {
            mIvTitleAlbum.setIsChoose(true);
        } else {
            mIvTitleAlbum.setIsChoose(false);
        }
        LogUtils.log("AlbumActivity", "animatorAlbum: toOpen = " + toOpen);
        albumAnimator = ValueAnimator.ofFloat(0, 1);
        albumAnimator.setDuration(300);
        albumAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // Closing runs the same 0→1 animator backwards, so one offset formula covers both
            // directions.
            if (!toOpen) {
                fraction = 1 - fraction;
            }

            // With listOffset 1920 and an animated value of 0.25 while opening, offset = -1920 ×
            // 0.75 = -1440; at 1 the list reaches 0.
            int offset = (int) (-listOffset * (1 - fraction));
            rvListPhoto.setTranslationY(offset);
        });


        // cancel any touch or scroll still in progress on the grid
        rvGridPhoto.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL,
                0,
                0,
                0));

        // The grid is blurred only when opening, so the list shows a snapshot of the grid taken
        // just before it slides in.
        if (toOpen) {
            Bitmap bitmap = BlurHelper.getInstance().blur(rvGridPhoto, 25, 0.12f);
            rvListPhoto.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        albumAnimator.start();
    }
}
