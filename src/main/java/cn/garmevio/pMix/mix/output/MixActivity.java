/*
 * Hosts the mixing editor screen. startMix stores the chosen material in PlayDataManager and
 * MixConfig, then opens this screen. onInit can select a play from the "id" extra; it closes at
 * once if no play type is set, and otherwise sets up layout sizes, the shared managers, EditHelper
 * and the title bar. Editing starts half a second after the first onResume, and a later resume
 * restores the edit type that the title bar's home button set aside before opening SaveActivity.
 * onDestroy releases the shared managers.
 */
package cn.garmevio.pMix.mix.output;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.output.AlbumManager;
import cn.garmevio.pMix.app.MixConfig;
import cn.garmevio.pMix.app.stat.AnalyticsTracker;
import cn.garmevio.pMix.material.data.bean.MaterialInfo;
import cn.garmevio.pMix.mix.EditType;
import cn.garmevio.pMix.mix.assist.EditHelper;
import cn.garmevio.pMix.mix.assist.LayoutManager;
import cn.garmevio.pMix.mix.assist.TittleBarAssist;
import cn.garmevio.pMix.mix.manager.BigPreviewManager;
import cn.garmevio.pMix.mix.manager.EditManager;
import cn.garmevio.pMix.mix.manager.FilterDataManager;
import cn.garmevio.pMix.mix.manager.MixContext;
import cn.garmevio.pMix.mix.manager.OperationLock;
import cn.garmevio.pMix.mix.manager.PreviewManager;
import cn.garmevio.pMix.mix.output.data.PlayDataManager;

import com.elnenor.frame.activity.BaseActivity;
import com.elnenor.frame.util.LogUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.data.em.FilterType;

public class MixActivity extends BaseActivity {
    @BindView(R.id.rl_root_mix)
    RelativeLayout rlRootMix;
    @BindView(R.id.fl_edittool_edit)
    FrameLayout flEdittool;
    @BindView(R.id.rl_prespace_edit)
    RelativeLayout rlPrespaceEdit;
    @BindView(R.id.pregpuimage_edit)
    GPUImageView mPreGpuImageView;
    @BindView(R.id.rl_workspace_edit)
    RelativeLayout rlWorkspaceEdit;
    @BindView(R.id.gpuimage_edit)
    GPUImageView mGpuImageView;
    @BindView(R.id.biggpuimage_edit)
    GPUImageView mBigGpuImageView;

    /**
     * Latest created screen, used by finishInstance to close it from elsewhere; onDestroy clears
     * it only if it still points here, so a newer screen's reference survives.
     */
    private static MixActivity instance;
    private EditHelper editHelper;
    private TittleBarAssist titleBarAssist;
    /**
     * Marks the first onResume, the only one that starts the editor and the preview.
     */
    private boolean firstResume = true;
    private boolean isMagicSky;
    private boolean hasFrontLayer;
    /**
     * Set by TittleBarAssist when SaveActivity was launched; onResume then restores
     * pendingEditType and releases OperationLock.
     */
    public boolean pendingEditRestore = false;
    public EditType pendingEditType;

    /**
     * Null until initEditors has run, so it stays null if onInit closed early, and again after
     * onDestroy.
     */
    public TittleBarAssist getTitleBarAssist() {
        return titleBarAssist;
    }

    public EditHelper getEditHelper() {
        return editHelper;
    }

    /**
     * Returns false and opens nothing when item is null. Otherwise the material and its config are
     * stored in shared objects before starting, since the Intent carries no extras.
     */
    public static boolean startMix(Activity context, MaterialInfo item) {
        if (item != null) {
            PlayDataManager.getInstance().setMaterial(item);
            MixConfig.init(item.getConfig());
            //跳转到混合界面
            context.startActivity(new Intent(context, MixActivity.class));
            // Zero for both resources turns off the opening transition.
            context.overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }

    public static void finishInstance() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mix);
        instance = this;
        ButterKnife.bind(this);

        // When present, id must be a decimal integer string or parseInt throws; the play is
        // selected before the check below, which reads the selected type.
        String playId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(playId))
            PlayDataManager.getInstance().selectPlay(Integer.parseInt(playId));

        // With no play type nothing else is set up, so editHelper and titleBarAssist stay null,
        // and onDestroy checks both.
        if (PlayDataManager.getInstance().getPlayType() == null) {
            LogUtil.log("playtype空 ， 强制关闭");
            finish();
        } else {
            initEditors();
            initRootLayout();
            initHooks();
            initExtras();
            // Must come after initEditors, which creates the title bar assistant; it makes the
            // first title change a no-op.
            suppressTitleUpdate();
            logScreenSize();
        }
    }

    private void logScreenSize() {
        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Log.d("fuck", "the screen size is " + screenSize.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
            Log.d("fuck", "the screen real size is " + screenSize.toString());
        }
    }

    private void initEditors() {
        // Sizes are read from dimension resources in pixels and handed to LayoutManager in a
        // single init call; the work space and pre-work space use one resource for both width and
        // height, so both are square.
        float IMAGE_WIDTH = getResources().getDimension(R.dimen.xx_1080);
        float IMAGE_HEIGHT = getResources().getDimension(R.dimen.yy_1920);
        float workSpaceWidth = getResources().getDimension(R.dimen.xx_1080);
        float workSpaceHeight = getResources().getDimension(R.dimen.xx_1080);
        float preWorkSpaceWidth = getResources().getDimension(R.dimen.xx_1080);
        float preWorkSpaceHeight = getResources().getDimension(R.dimen.xx_1080);
        float preSpaceMarginBottom = this.getResources().getDimension(R.dimen.xx_180);

        float previewSpaceToTopDistance = this.getResources().getDimension(R.dimen.xx_180);
        float previewSpaceToLeftDistance = this.getResources().getDimension(R.dimen.yy_1920);
        float toolBarHeight = this.getResources().getDimension(R.dimen.yy_1920);
        float previewWidth = this.getResources().getDimension(R.dimen.xx_150);
        LayoutManager.getInstance().init(IMAGE_WIDTH, IMAGE_HEIGHT, preWorkSpaceWidth, preWorkSpaceHeight,
                workSpaceWidth, workSpaceHeight, preSpaceMarginBottom, previewSpaceToTopDistance,
                previewSpaceToLeftDistance, toolBarHeight, previewWidth);
        // The managers receive the activity and image views before EditHelper is built, and
        // EditManager.init runs last, after the title bar exists.
        MixContext.getInstance().attach(this);
        PreviewManager.getInstance().setImageView(mGpuImageView);
        BigPreviewManager.getInstance().setImageView(mBigGpuImageView);
        // isMagicSky is set only when the play type's name equals this string exactly; it goes to
        // both FilterDataManager and EditManager.
        if (PlayDataManager.getInstance().getPlayType().getName().equals("魔幻天空")) {
            isMagicSky = true;
        }
        // A play type marked back-only has no front layer.
        hasFrontLayer = !PlayDataManager.getInstance().getPlayType().isBackOnly();
        FilterDataManager.getInstance().setMagicSky(isMagicSky);
        // The same filter id gives the FilterType for EditManager and the index for EditHelper.
        FilterType filter = FilterDataManager.getInstance().getFilterType(PlayDataManager.getInstance().getPlayType().getFilterId());
        editHelper = new EditHelper(this);
        //遮罩特殊初始化
        ImageView mEditTipsIv = findViewById(R.id.iv_shade_edit);
        editHelper.init(R.id.fl_edittool_edit, mEditTipsIv, FilterDataManager.getInstance().getFilterIndex(PlayDataManager.getInstance().getPlayType().getFilterId()));
        titleBarAssist = new TittleBarAssist(this);
        titleBarAssist.init(R.id.rl_titlebar_save);

        EditManager.getInstance().attach(this).init(isMagicSky, hasFrontLayer, filter);
    }

    private void initRootLayout() {
        final View rootLayout = findViewById(R.id.rl_root_mix);
        // Runs once after the first layout; the listener removes itself before changing params,
        // because setLayoutParams triggers another layout pass that would call it again.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewTreeObserver.OnGlobalLayoutListener listener = this;
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(listener);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                // Half the difference between the two dimensions, applied as a negative left
                // margin; with 1920 and 1080 px it is 420, so the root is shifted 420 px to the
                // left.
                float margin = (getResources().getDimension(R.dimen.yy_1920)
                        - getResources().getDimension(R.dimen.xx_1080)) / 2;
                params.leftMargin = (int) -margin;
                rootLayout.setLayoutParams(params);
            }
        });
    }

    private void initHooks() {

    }

    private void initExtras() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume starts editing; EditManager and the preview controller start 500
        // ms later on the main handler, while the lock is released at once.
        if (firstResume) {
            firstResume = false;
            CoreApplication.getInstance().mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditManager.getInstance().start();
                    PreviewManager.getInstance().getController().start();
                }
            }, 500);
            OperationLock.getInstance().setLocked(false);
        }
        // Back from SaveActivity: restore the edit type the home button set to NULL and release
        // the lock it kept; the flag is cleared first so later resumes do nothing.
        if (pendingEditRestore && pendingEditType != null) {
            pendingEditRestore = false;
            EditManager.getInstance().setEditType(pendingEditType);
            OperationLock.getInstance().setLocked(false);
        }
    }

    public void suppressTitleUpdate() {
        titleBarAssist.suppressNextTitle();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // The shared managers are released even when onInit closed early; editHelper and
        // titleBarAssist may be null in that case, hence the checks.
        MixContext.getInstance().release();
        PreviewManager.getInstance().release();
        BigPreviewManager.getInstance().release();
        EditManager.getInstance().release();
        AlbumManager.getInstance().release();
        if (editHelper != null) {
            editHelper.release();
        }
        editHelper = null;
        if (titleBarAssist != null) {
            titleBarAssist.clearTipsDialog();
        }
        titleBarAssist = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        AnalyticsTracker.getInstance().track(R.integer.编辑页返回);
        super.finish();
        // 第一个参数是下一个activity动画，第二个参数是这个activity的动画
        overridePendingTransition(0, 0);
    }
}
