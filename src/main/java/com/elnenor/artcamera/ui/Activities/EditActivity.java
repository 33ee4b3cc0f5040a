/*
 * Drives a two-image blending editor: it reads a material's rows from DatabaseManager, shows two
 * thumbnail slots whose pictures feed the background and the foreground of a CrossView, and moves
 * between a picking stage and a tool stage held in a fragment back stack. Pictures come from the
 * database lists, the popup ImageSelectors or the photo picker result, pass through the thumbnail
 * views and reach crossView through short handler posts. Tool fragments report edits through
 * callbacks that the activity forwards to crossView, answering each with a fading text hint. Flags
 * such as inTransition, isSwapping, isChoosing and bitmapsLoaded gate input and layout changes
 * while animations or background decoding run.
 */
package com.elnenor.artcamera.ui.Activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.stats.AppInitializer;
import com.elnenor.artcamera.bean.beanMaterials.ImageA;
import com.elnenor.artcamera.bean.beanMaterials.ImageB;
import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.Materials;
import com.elnenor.artcamera.bean.beanMaterials.SkyColor;
import com.elnenor.artcamera.config.AppConfig;
import com.elnenor.artcamera.ui.dialog.ExitConfirmDialog;
import com.elnenor.artcamera.ui.fragments.BaseFragment;
import com.elnenor.artcamera.ui.fragments.Tool1Fragment;
import com.elnenor.artcamera.ui.fragments.Tool2Fragment;
import com.elnenor.artcamera.ui.fragments.Tool3Fragment;
import com.elnenor.artcamera.ui.fragments.Tool4Fragment;
import com.elnenor.artcamera.ui.fragments.ToolMainFragment;
import frame.util.BitmapUtils;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.views.AbsCrossView;
import com.elnenor.artcamera.views.BackGroundBlueView;
import com.elnenor.artcamera.views.CoverView;
import com.elnenor.artcamera.views.CrossView;
import com.elnenor.artcamera.views.ImageSelector;
import com.elnenor.artcamera.views.SaveDialog;
import com.elnenor.artcamera.views.ShowPlayDialog;
import com.elnenor.artcamera.views.SlideListenerImageView;
import com.elnenor.artcamera.views.TipsDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each thumbnail carries its own role flag (getIsBack) and selection flag (getIsChoose), and the
 * code decides which CrossView layer a picture goes to from the role, never from which thumbnail
 * was tapped, because swapImages exchanges the roles without moving the pictures between the two
 * views.
 */
public class EditActivity extends BaseActivity {

    private TipsDialogFragment tipsFragment;  // 教程弹窗
    private SaveDialog saveDialog; // 保存弹窗
    private ShowPlayDialog playDialog;
    /**
     * Shared by every decodeResource call for brush and shape bitmaps; it is built in initData
     * with ARGB_8888, so the tool callbacks that use it must not run before initData.
     */
    private BitmapFactory.Options decodeOptions;

    private SlideListenerImageView backImage;
    private SlideListenerImageView frontImage;
    private ImageSelector backImageSelector;
    private ImageSelector frontImageSelector;
    private ToolMainFragment toolMainFragment;
    private Tool1Fragment tool1Fragment;
    private Tool2Fragment tool2Fragment;
    private Tool3Fragment tool3Fragment;
    private Tool4Fragment tool4Fragment;
    private CrossView crossView;
    private TextView toastView;
    private CoverView coverView;
    private ImageView backButton, nextButton, ideaButton, coverBgImage;
    private FrameLayout toolContainer;
    /**
     * Overwritten in initViews from the intent extra "id" and possibly remapped there; later code
     * compares it with defaultMaterialId and skyMaterialId to choose behaviour and uses it in
     * preference keys and database queries.
     */
    public String materialId = "38062"; // 当前素材ID
    /**
     * Replaced by a different id in debug builds inside initViews, before any comparison against
     * it.
     */
    public String skyMaterialId = "38085";
    public String defaultMaterialId = "38062";
    /**
     * Tracking codes copied from the first Materials row; a null code just skips the matching
     * trackCode call.
     */
    private String enterTjCode;
    private String saveTjCode;
    private RelativeLayout slideLayout;
    private List<ImageA> backImages;  // 背景集合
    private List<ImageB> frontImages; // 前景集合
    /**
     * Reduced thumbnails decoded on a worker thread in loadBitmaps; each decode loop stops at the
     * first exception, so a list can end up shorter than its ImageA or ImageB list.
     */
    private ArrayList<Bitmap> backBitmaps; // 背景选择列表集合
    private ArrayList<Bitmap> frontBitmaps; // 前景选取列表集合
    /**
     * Passed to openAt so a popup reopens at the last picked entry; onPhotosPicked resets the
     * chosen slot's index to 0.
     */
    private int frontIndex = 0, backIndex = 0; // 被选择列表索引
    /**
     * Measured once in the global layout listener of initViews and handed to every ImageSelector,
     * so they must be set before initSelectorViews first runs.
     */
    private int frontTop, backHeight, bottomSpace; // 缩略图顶部位置、高度与底部距离
    /**
     * Thumbnail clicks are ignored until the background decode in loadBitmaps has posted its
     * results.
     */
    private boolean bitmapsLoaded = false; // 是否加载完列表缩略图
    /**
     * Copied from the material row; when false, swapImages returns without doing anything.
     */
    private boolean isExchange = true; // 是否可以交换
    private Handler handler = new Handler(); // 全局handler
    private Fragment currentFragment;
    /**
     * Starts whatever toastAnimator is current; cancelToast sets the animator to null, so a run
     * that still slips through then does nothing.
     */
    private Runnable hideToastRunnable;
    private ValueAnimator toastAnimator;
    /**
     * Upper size bound passed to BitmapUtils.loadBitmap for full-size pictures; initViews raises
     * it for wide screens.
     */
    private int maxBitmapSize = 1024;
    private BackGroundBlueView blueBackground;
    private boolean isReady = false;
    /**
     * Set when tryApplyMaterial accepts a request and cleared only by the crossView touch-up
     * callback, so just one delayed apply is accepted per touch.
     */
    private boolean isChoosing = false; // 是否正在应用素材
    private int slideBottomMargin = 0; // 底部边距
    private int topBarMargin = 0; // 顶部栏边距
    private boolean isSwapping = false; // 是否正在交换图片
    private boolean isIdeaBusy = false; // 创意按钮是否繁忙
    /**
     * Read by onKeyUp: while true, Back pops the current fragment's own stack, all of it when
     * pendingAction is 0, otherwise that many entries.
     */
    private boolean hasPendingFragment = false;
    private int pendingAction = 0;
    /**
     * Baseline display height and slide-strip bottom margin, captured on the first
     * adjustBottomMargin call and compared against afterwards.
     */
    private int savedScreenHeight = 0;
    private int initialBottomMargin = 0;
    private boolean isFirstLayout = true;
    /**
     * True from the start of enterToolMode or exitToolMode until the crossView slide animation
     * ends; adjustLayout does nothing while it is set.
     */
    private boolean inTransition = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated and the fragment manager has restored two back-stack
        // entries, the top one is popped synchronously so the stack holds at most one, the count
        // that onKeyUp and adjustBottomMargin test.
        if (savedInstanceState != null) {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount == 2) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fragment_edit2);
        // The intent must carry the "id" extra; with none, materialId is null and the equals calls
        // below would throw.
        materialId = getIntent().getStringExtra("id");
        // Only debug builds change the id here, and only for four listed ids; any other id is
        // kept.
        applyMaterialIdMapping(materialId);
        // 一些判空操作
        List<Materials> materials = DatabaseManager.getInstance().getMaterials(materialId);
        // With no material row the screen closes with a toast; the return stops all view setup
        // below.
        if (materials == null || materials.size() == 0) {
            finishWithDataError();
            return;
        }

        // 获取统计码
        if (materials.size() != 0) {
            enterTjCode = materials.get(0).getTj_code_enter();
            saveTjCode = materials.get(0).getTj_code_save();
        }

        Logger.log("fuck", "PLAYTPYE" + materialId);
        // The default material reports a fixed event, any other material reports its own enter
        // code, and an exception from trackCode is caught so tracking cannot stop setup.
        if (materialId.equals(defaultMaterialId)) {
            AppInitializer.trackEvent(R.integer.经典合成);
            Log.e("niubi", "R.integer.经典合成: " + R.integer.经典合成);
        } else {
            if (enterTjCode != null) {
                try {
                    AppInitializer.trackCode(enterTjCode);
                } catch (Exception e) {

                }
            }
        }
        AppInitializer.trackEvent(R.integer.图片选择界面);
        // 实例化控件
        crossView = (CrossView) findViewById(R.id.crossView);
        // For example a 1440-pixel-wide display raises the limit to 1280, while a 1080-pixel one
        // keeps 1024.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        if (screenWidth > 1080) {
            maxBitmapSize = 1280;
        }

        // This runs before the comparison below, so in debug builds the replaced id is the one
        // that gets sky handling.
        if (AppConfig.debug) {
            skyMaterialId = "38227";
        }

        if (materialId.equals(skyMaterialId)) {
            crossView.setIsSky(true);
            List<SkyColor> skyColorList = DatabaseManager.getInstance().getSkyColors();
            // At least two sky colours are needed because the first shown colour is at index 1;
            // the selectors later map entry i to colour i + 1, so entry 0 keeps colour 1.
            if (skyColorList == null || skyColorList.size() < 2) {
                finishWithDataError();
                return;
            }

            crossView.setSkyColor(skyColorList.get(1));
        } else {
            crossView.setIsSky(false);
        }
        // 设置MaterialParam
        List<MaterialParam> mParams = DatabaseManager.getInstance().getMaterialParams(materialId);
        if (mParams == null || mParams.size() == 0) {
            finishWithDataError();
            return;
        }
        // The first parameter row is the starting state; hideEditTools and resetEditState reapply
        // the same row to go back to it.
        crossView.setMaterialParamWithIndex(mParams.get(0), true, -1);
        // A material flagged no_rotate_zoom passes false here.
        crossView.setAllowFront(!materials.get(0).getNo_rotate_zoom());

        isExchange = materials.get(0).getIsExchange();

        blueBackground = (BackGroundBlueView) findViewById(R.id.bgbv);

        // 绑定控件
        coverView = (CoverView) findViewById(R.id.coverview);
        slideLayout = (RelativeLayout) findViewById(R.id.rl_sliv);
        backImage = (SlideListenerImageView) findViewById(R.id.sliv_back);
        // The background slot starts as the chosen one, so a picker result lands in it until the
        // user taps the other slot.
        backImage.setIsChoose(true);
        frontImage = (SlideListenerImageView) findViewById(R.id.sliv_front);
        toastView = (TextView) findViewById(R.id.tv_toast);
        backButton = (ImageView) findViewById(R.id.iv_edit_back);
        nextButton = (ImageView) findViewById(R.id.iv_edit_next);
        ideaButton = (ImageView) findViewById(R.id.iv_edit_idea);
        coverBgImage = (ImageView) findViewById(R.id.iv_cvbg);
        toolContainer = (FrameLayout) findViewById(R.id.fl_edittool);

        RelativeLayout mMainView = (RelativeLayout )findViewById(R.id.edit_root);
        // Any change of the root view's bottom edge runs adjustLayout, which moves the slide strip
        // to follow the new display height.
        mMainView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != bottom) {
                    adjustLayout();
                }
            }
        });


        // 默认素材不显示创意按钮
        if (materialId.equals(defaultMaterialId)) {
            ideaButton.setVisibility(View.GONE);
        }

        // 获取底部缩略图的位置与高度
        final int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // After the first layout it reads the front slot's on-screen top and the back slot's
        // height and derives the gap below the strip, e.g. a 1920 screen, top 1700 and height 160
        // give bottomSpace 60; the listener removes itself, so this measurement and the first
        // selector build happen once.
        backImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] pointFront = new int[2];
                frontImage.getLocationOnScreen(pointFront);
                backHeight = backImage.getHeight();
                bottomSpace = screenHeight - pointFront[1] - backHeight;
                frontTop = pointFront[1];

                backImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 实例化图片布局
                initSelectorViews();
            }
        });
    }

    // 按配置替换素材ID
    private void applyMaterialIdMapping(String id) {
        if (AppConfig.debug) {
            if (id.equals("38253")) {
                materialId = "38078";
            } else if (id.equals("38171")) {
                materialId = "38080";
            } else if (id.equals("38258")) {
                materialId = "38081";
            } else if (id.equals("38259")) {
                materialId = "38082";
            }
        }
    }

    @Override
    protected void initData() {
        // 标记背景与前景缩略图
        backImage.setIsBack(true);
        frontImage.setIsBack(false);

        // 初始化图片解码配置
        decodeOptions = new BitmapFactory.Options();
        // Brush and shape resources decode at full 32-bit colour with these options.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // 获取图片集合
        backImages = DatabaseManager.getInstance().getImageAList(materialId);
        frontImages = DatabaseManager.getInstance().getImageBList(materialId);

        // 教程弹窗
        if (!materialId.equals(defaultMaterialId)) {
            showFirstTipsIfNeeded();
        }

        // 设置模糊背景
        if (!materialId.equals(defaultMaterialId)) {
            // The blur source is the material's preview image loaded at display height, with the
            // width-to-height ratio supplied by the provider, e.g. 1080 / 1920 = 0.5625.
            List<Materials> materials = DatabaseManager.getInstance().getMaterials(materialId);
            String imagePath = materials.get(0).getPreImagePath();

            blueBackground.setBGBVListener(new BackGroundBlueView.AlphaProvider() {
                @Override
                public float getRatio() {
                    return 1.0f * getWindowManager().getDefaultDisplay().getWidth()
                            / getWindowManager().getDefaultDisplay().getHeight();
                }
            });
            // 这里需要读取原素材原图才能模糊
            blueBackground.blurBackground(BitmapUtils.loadBitmapByHeight(imagePath,
                    getWindowManager().getDefaultDisplay().getHeight()));
        }

        // 设置移动条初始bitmap

        final Bitmap backBitmap, frontBitmap;

        // Only the first entry of each list is decoded at full size here; an empty list leaves a
        // null picture in that slot and hides Next, so either list being empty is enough to hide
        // it.
        if (backImages.size() == 0) {
            nextButton.setVisibility(View.GONE);
            backBitmap = null;
        } else {
            backBitmap = BitmapUtils.loadBitmap(backImages.get(0).getPath(), maxBitmapSize);
        }
        backImage.setBitmap(backBitmap);

        if (frontImages.size() == 0) {
            nextButton.setVisibility(View.GONE);
            frontBitmap = null;
        } else {
            frontBitmap = BitmapUtils.loadBitmap(frontImages.get(0).getPath(), maxBitmapSize);
        }
        frontImage.setBitmap(frontBitmap);

        // 设置初始图片
        crossView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                crossView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                crossView.setBackBmp(backBitmap);
                crossView.setFrontBmp(frontBitmap);
            }
        });

        // 加载列表缩略图
        loadBitmaps();
        // 实例化所有Fragment
        toolMainFragment = new ToolMainFragment();
        tool1Fragment = new Tool1Fragment();
        tool2Fragment = new Tool2Fragment();
        tool3Fragment = new Tool3Fragment();
        tool4Fragment = new Tool4Fragment();

        toolMainFragment.setToolFragments(tool1Fragment, tool2Fragment, tool3Fragment, tool4Fragment);
        toolMainFragment.setMaterialName(materialId);
        if (materialId.equals(skyMaterialId)) {
            // Starts the main tool fragment on the same sky colour, index 1, that initViews gave
            // crossView.
            toolMainFragment.setSkyColor(DatabaseManager.getInstance().getSkyColors().get(1));
        }

        // Posted by showToast 1500 ms after a hint appears, to start its fade-out.
        this.hideToastRunnable = new Runnable() {
            @Override
            public void run() {
                if (toastAnimator != null) {
                    toastAnimator.start();
                }
            }
        };
    }

    @Override
    protected void bindToolCallbacks() {
        // CrossView回调
        crossView.setCrossViewListener(new AbsCrossView.CrossViewListener() {
            @Override
            public void onBitmapChanged(Bitmap front) {
                // The blurred backdrop is rebuilt from an RGB_565 mutable copy of each valid new
                // front picture; invalid bitmaps leave it as it was.
                if (BitmapUtils.isValid(front)) {
                    blueBackground.blurBackground(front.copy(Bitmap.Config.RGB_565, true));
                }
            }

            @Override
            public void onTouchDown() {
                Logger.log("fuck", "cover");
                coverView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchUp() {
                Logger.log("fuck", "discover");
                coverView.setVisibility(View.GONE);
                isChoosing = false;
            }

            @Override
            public void onModeChanged(boolean canSwitch) {
                if (canSwitch) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.GONE);
                }
            }
        });

        // 素材处理回调
        toolMainFragment.setCallback(new ToolMainFragment.PlayCallback() {
            @Override
            public void refreshPreview() {
                showEditTools();
            }

            @Override
            public void applyMaterial(final MaterialParam param) {
                Logger.log("fuck", "start");
                crossView.setEidtWho(16005);
                crossView.setMaterialParamWithIndex(param, false, tool1Fragment.getProgress());
                AppInitializer.trackEvent(R.integer.前景调整界面);
                Log.e("niubi", "R.integer.前景调整界面: " + R.integer.前景调整界面);
            }

            // Returns crossView's visible front picture, while getOverlayBitmap returns the
            // visible back one.
            @Override
            public Bitmap getSourceBitmap() {
                return crossView.getVisibleFrontBmp();
            }

            @Override
            public Bitmap getOverlayBitmap() {
                return crossView.getVisibleBackBmp();
            }

            @Override
            public boolean tryApplyMaterial(final MaterialParam param) {
                Logger.log("fuck", "onChose");
                boolean flag = false;
                if (!isChoosing) {
                    flag = true;
                    isChoosing = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            crossView.setMaterialParamWithIndex(param, true, -1);
                            tool1Fragment.setProgress(Integer.parseInt(param.getA()));
                            crossView.setHasEdited(true);
                        }
                    }, 10);
                }
                return flag;
            }
        });

        // 工具一处理回调
        tool1Fragment.setCallback(new Tool1Fragment.Tool1Callback() {
            @Override
            public void onShow() {
                AppInitializer.trackEvent(R.integer.不透明度);
                showToast("透明度");
                hideTopButtons();
                crossView.setEidtWho(16005);
            }

            @Override
            public void onHide() {
                cancelToast();
                showTopButtons();
                crossView.setEidtWho(16005);
            }

            @Override
            public void onOpacityChanged(int progress, boolean isLater) {
                crossView.applyMaterialIndex(progress, isLater);
                crossView.setHasEdited(true);
            }
        });

        // 工具二处理回调
        tool2Fragment.setCallback(new Tool2Fragment.Tool2Callback() {
            @Override
            public void onShow() {
                AppInitializer.trackEvent(R.integer.橡皮擦);
                showToast("橡皮擦");
                hideTopButtons();
                // Entering the eraser tool starts with the soft brush shape, the same resource as
                // mode 0 below.
                crossView.initEraser(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.erasertest2, decodeOptions));
            }

            @Override
            public void onHide() {
                cancelToast();
                showTopButtons();
                crossView.startEraserMode();
            }

            @Override
            public void onHighlightChanged(boolean show) {
                crossView.setEraserHighLight(show);
                if (show) {
                    showToast("显示擦除区域");
                } else {
                    showToast("隐藏擦除区域");
                }
            }

            @Override
            public void onBrushChanged(int size, int alpha) {
                Logger.log("fuck", "size:" + size + "---alpha:" + alpha);
                crossView.applyBrushSize(size, alpha, true);
            }

            @Override
            public void onEraserToggled(boolean isEraser) {
                if (crossView.getIsEraser() != isEraser) {
                    if (isEraser) {
                        showToast("橡皮擦");
                    } else {
                        showToast("恢复画笔");
                    }
                }
                crossView.setIsEraser(isEraser);
            }

            @Override
            public void onEraserModeChanged(int mode) {
                // Modes 0, 1 and 2 each decode a new brush bitmap from its own resource; any other
                // value falls through and changes nothing.
                switch (mode) {
                    case 0:
                        crossView.setEraserType(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.erasertest2, decodeOptions));
                        showToast("柔边画笔");
                        AppInitializer.trackEvent(R.integer.羽化圆画笔);
                        break;
                    case 1:
                        crossView.setEraserType(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.erasertest, decodeOptions));
                        showToast("圆画笔");
                        AppInitializer.trackEvent(R.integer.实心圆画笔);
                        break;
                    case 2:
                        crossView.setEraserType(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.erasertest3, decodeOptions));
                        showToast("方画笔");
                        AppInitializer.trackEvent(R.integer.方形画笔);
                        break;
                }
            }
        });

        // 工具三处理回调
        tool3Fragment.setCallback(new Tool3Fragment.Tool3Callback() {
            @Override
            public void onShow() {
                AppInitializer.trackEvent(R.integer.遮罩);
                showToast("遮罩");
                hideTopButtons();
                crossView.startRedo();
            }

            @Override
            public void onHide() {
                cancelToast();
                showTopButtons();
                crossView.startEraserRefresh();
            }

            @Override
            public void onShapeSelected(int resourceId) {
                if (resourceId == -1) {
                    crossView.setShapeBmp(null);
                } else {
                    Bitmap shape = BitmapFactory.decodeResource(getResources(), resourceId, decodeOptions);
                    crossView.setShapeBmp(shape);
                }
                crossView.setHasEdited(true);
            }
        });

        // 工具四处理回调
        tool4Fragment.setCallback(new Tool4Fragment.Tool4Callback() {
            @Override
            public void onShow() {
                AppInitializer.trackEvent(R.integer.遮罩移动);
                showToast("翻转");
                hideTopButtons();
            }

            @Override
            public void onHide() {
                cancelToast();
                showTopButtons();
                crossView.setEidtWho(16005);
            }

            @Override
            public void onFlipHorizontal() {
                crossView.refreshFront();
                crossView.setHasEdited(true);
            }

            @Override
            public void onFlipVertical() {
                crossView.refreshBack();
                crossView.setHasEdited(true);
            }
        });
    }

    @Override
    protected void bindListeners() {
        // 背景图片点击逻辑
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapsLoaded) {
                    if (backImage.getIsNull()) {
                        backImage.setIsChoose(true);
                        frontImage.setIsChoose(false);
                        // crossView receives 16002 when this slot currently holds the background
                        // role and 16001 otherwise.
                        if (backImage.getIsBack()) {
                            crossView.setEidtWho(16002);
                        } else {
                            crossView.setEidtWho(16001);
                        }

                        AppInitializer.trackEvent(R.integer.图片选择_选择背景按钮);
                        // The picker allows up to five photos without a camera tile in four
                        // columns; onActivityResult uses only the first path returned.
                        new com.werb.pickphotoview.activity.PickPhotoView.Builder(EditActivity.this)
                                .setPickPhotoSize(5)
                                .setShowCamera(false)
                                .setSpanCount(4)
                                .start();
                    } else {
                        if (backImage.getIsChoose()) {
                            AppInitializer.trackEvent(R.integer.图片选择_选择背景按钮);
                            if (backImages.size() == 0) {
                                new com.werb.pickphotoview.activity.PickPhotoView.Builder(EditActivity.this)
                                        .setPickPhotoSize(5)
                                        .setShowCamera(false)
                                        .setSpanCount(4)
                                        .start();
                            } else {
                                // A popup opens only when the other slot's popup is closed, at the
                                // last index picked from this list.
                                if (!frontImage.getIsOpen()) {
                                    backImageSelector.openAt(backIndex);
                                    backImage.setIsOpen(true);
                                }
                            }
                        } else {
                            backImage.setIsChoose(true);
                            frontImage.setIsChoose(false);

                            if (backImage.getIsBack()) {
                                crossView.setEidtWho(16002);
                            } else {
                                crossView.setEidtWho(16001);
                            }
                        }
                    }
                }
            }
        });
        // A slide gesture on either slot swaps the roles; the argument says which slot ends up
        // selected.
        backImage.setOnSlideListener(new SlideListenerImageView.OnSlideListener() {
            @Override
            public void onSlide() {
                swapImages(true);
            }
        });

        // 前景图片点击逻辑
        frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapsLoaded) {
                    if (frontImage.getIsNull()) {
                        frontImage.setIsChoose(true);
                        backImage.setIsChoose(false);
                        if (frontImage.getIsBack()) {
                            crossView.setEidtWho(16002);
                        } else {
                            crossView.setEidtWho(16001);
                        }


                        AppInitializer.trackEvent(R.integer.图片选择_选择前景按钮);
                        new com.werb.pickphotoview.activity.PickPhotoView.Builder(EditActivity.this)
                                .setPickPhotoSize(5)
                                .setShowCamera(false)
                                .setSpanCount(4)
                                .start();
                    } else {
                        if (frontImage.getIsChoose()) {

                            AppInitializer.trackEvent(R.integer.图片选择_选择前景按钮);
                            // 再次选择
                            if (frontImages.size() == 0) {
                                new com.werb.pickphotoview.activity.PickPhotoView.Builder(EditActivity.this)
                                        .setPickPhotoSize(5)
                                        .setShowCamera(false)
                                        .setSpanCount(4)
                                        .start();
                            } else {
                                if (!backImage.getIsOpen()) {
                                    frontImage.setIsOpen(true);
                                    frontImageSelector.openAt(frontIndex);
                                }
                            }
                        } else {
                            frontImage.setIsChoose(true);
                            backImage.setIsChoose(false);
                            if (frontImage.getIsBack()) {
                                crossView.setEidtWho(16002);
                            } else {
                                crossView.setEidtWho(16001);
                            }
                        }
                    }
                }
            }
        });
        frontImage.setOnSlideListener(new SlideListenerImageView.OnSlideListener() {
            @Override
            public void onSlide() {
                swapImages(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            // finish is overridden, so this goes through confirmExit.
            @Override
            public void onClick(View view) {
                // 顶部返回点击回调，退出界面
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            // These two handlers are replaced by enterToolMode and restored by exitToolMode.
            @Override
            public void onClick(View view) {
                // 顶部下一步点击回调，进入下一个编辑界面
                enterToolMode();
            }
        });

        ideaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 顶部创意任务点击回调
                if (!isIdeaBusy) {
                    isIdeaBusy = true;
                    if (tool1Fragment != null) {
                        Random random = new Random();
                        tool1Fragment.setProgress(random.nextInt(100));
                    }
                    showPlayDialog();
                    isIdeaBusy = false;
                }
            }
        });
    }

    @Override
    public void onEmptyHook() {

    }

    // 进入编辑界面
    private void enterToolMode() {
        // 关闭触摸,回调时关闭遮罩
        inTransition = true;
        coverView.setVisibility(View.VISIBLE);
        Logger.log("fuck", "进入编辑2");
        AppInitializer.trackPage(R.integer.图片选择界面下一步);
        AppInitializer.trackPage(R.integer.混合界面);
        toolMainFragment.markMainThreadLoad();
        // Adds the main tool fragment into the tool container on the back stack, making the entry
        // count 1, which onKeyUp treats as the tool stage.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, R.anim.fragment_down_pop)
                .addToBackStack("toolMainFragment")
                .add(R.id.fl_edittool, toolMainFragment)
                .commit();

        nextButton.setImageResource(R.mipmap.edit_next_touch);
        // In the tool stage Back resets the menu and leaves the stage, and Next saves.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 顶部返回回调
                toolMainFragment.resetMenu();
                exitToolMode();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 顶部下一步回调
                saveAndShare();
            }
        });
    }

    // 退出编辑界面
    private void exitToolMode() {
        // 关闭编辑界面,动画结束时关闭遮罩
        inTransition = true;
        coverView.setVisibility(View.VISIBLE);
        AppInitializer.trackPage(R.integer.混合界面_返回);
        // popBackStack is asynchronous, so the entry is removed after this method returns.
        getSupportFragmentManager().popBackStack();
        // 先判断是否做过切换
        if (backImage.getIsChoose()) {
            if (backImage.getIsBack()) {
                crossView.setEidtWho(16002);
            } else {
                crossView.setEidtWho(16001);
            }
        } else {
            if (backImage.getIsBack()) {
                crossView.setEidtWho(16001);
            } else {
                crossView.setEidtWho(16002);
            }
        }
        // After the animations, Back once again closes the screen and Next re-enters the tool
        // stage.
        hideEditTools();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterToolMode();
            }
        });
    }

    // 显示修图工具
    private void showEditTools() {
        final float extraTop = getResources().getDimension(R.dimen.y100);

        RelativeLayout.LayoutParams toolParams = (RelativeLayout.LayoutParams) toolContainer.getLayoutParams();
        final ValueAnimator toolAnimator = ValueAnimator.ofFloat(-toolContainer.getHeight(), 0);
        toolAnimator.setDuration(300);
        toolAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolContainer.getLayoutParams();
                params.setMargins(0, 0, 0, (int) value);
                toolContainer.setLayoutParams(params);
            }
        });

        RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) crossView.getLayoutParams();
        // The gap between the backdrop's and crossView's top margins stays fixed so both move
        // together, e.g. 200 and 150 give 50, so at value 250 the backdrop sits at 300.
        final int extraMargin = ((RelativeLayout.LayoutParams) coverBgImage.getLayoutParams()).topMargin - cropParams.topMargin;
        ValueAnimator crossAnimator = ValueAnimator.ofFloat(cropParams.topMargin,
                cropParams.topMargin + extraTop);
        crossAnimator.setDuration(600);
        crossAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) crossView.getLayoutParams();
                RelativeLayout.LayoutParams cvParams = (RelativeLayout.LayoutParams) coverBgImage.getLayoutParams();

                cropParams.setMargins(0, (int) value, 0, 0);
                cvParams.setMargins(0, (int) value + extraMargin, 0, 0);

                crossView.setLayoutParams(cropParams);
                coverBgImage.setLayoutParams(cvParams);
            }
        });
        crossAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toolMainFragment.applyCurrentMaterial();
                    }
                }, 100);
                coverView.setVisibility(View.GONE);


                inTransition = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // 滑动条动画，控制底部条
        slideBottomMargin = ((RelativeLayout.LayoutParams) slideLayout.getLayoutParams()).bottomMargin;
        // Animates the strip from its resting margin to minus its own height, which pushes it
        // below the bottom edge.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(slideBottomMargin, -slideLayout.getHeight());
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, (int) value);
                slideLayout.setLayoutParams(layoutParams);


            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tool container only starts rising once the strip is out of the way.
                toolAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        final ValueAnimator topBarHideAnimator = createTopBarHideAnimator();
        topBarHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon changes while the bar is out of view, then the bar slides back.
                nextButton.setImageResource(R.drawable.select_edit_save);
                ValueAnimator topBarShowAnimator = createTopBarShowAnimator();
                topBarShowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        topBarHideAnimator.start();

        crossAnimator.start();
        slideAnimator.start();
    }

    // 隐藏修图工具
    private void hideEditTools() {
        float extraTop = getResources().getDimension(R.dimen.y100);

        RelativeLayout.LayoutParams crossParams = (RelativeLayout.LayoutParams) crossView.getLayoutParams();
        final int extraMargin = ((RelativeLayout.LayoutParams) coverBgImage.getLayoutParams()).topMargin - crossParams.topMargin;
        ValueAnimator crossAnimator = ValueAnimator.ofFloat(crossParams.topMargin, crossParams.topMargin - extraTop);
        crossAnimator.setDuration(600);
        crossAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) crossView.getLayoutParams();
                RelativeLayout.LayoutParams cvParams = (RelativeLayout.LayoutParams) coverBgImage.getLayoutParams();

                cropParams.setMargins(0, (int) value, 0, 0);
                cvParams.setMargins(0, (int) value + extraMargin, 0, 0);

                crossView.setLayoutParams(cropParams);
                coverBgImage.setLayoutParams(cvParams);
            }
        });
        crossAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                inTransition = false;


                coverView.setVisibility(View.GONE);
                // 重置图片位置
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayout();
                        crossView.applyMaterialParam(DatabaseManager.getInstance().getMaterialParams(materialId).get(0));
                    }
                }, 100);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        ValueAnimator slideAnimator = ValueAnimator.ofFloat(-slideLayout.getHeight(), slideBottomMargin);
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, (int) value);
                slideLayout.setLayoutParams(layoutParams);


            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tool container is snapped fully below the bottom edge as the strip starts to
                // return.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolContainer.getLayoutParams();
                params.setMargins(0, 0, 0, -toolContainer.getHeight());
                toolContainer.setLayoutParams(params);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ValueAnimator topBarHideAnimator = createTopBarHideAnimator();
        topBarHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                nextButton.setImageResource(R.drawable.select_edit_next);
                ValueAnimator topBarShowAnimator = createTopBarShowAnimator();
                // The strip waits for the top bar to finish hiding before it rises.
                slideAnimator.start();
                topBarShowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        topBarHideAnimator.start();
        crossAnimator.start();
    }

    private ValueAnimator createTopBarHideAnimator() {
        // Records the buttons' current top margin, which the next createTopBarShowAnimator returns
        // to, so a show must follow a hide; all three buttons keep their side margins and get a
        // zero bottom margin.
        topBarMargin = ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).topMargin;
        ValueAnimator topBarHideAnimator = ValueAnimator.ofFloat(topBarMargin, -backButton.getHeight());
        topBarHideAnimator.setDuration(300);
        topBarHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
                RelativeLayout.LayoutParams ideaParams = (RelativeLayout.LayoutParams) ideaButton.getLayoutParams();

                backParams.setMargins(backParams.leftMargin, (int) value, backParams.rightMargin, 0);
                nextParams.setMargins(nextParams.leftMargin, (int) value, nextParams.rightMargin, 0);
                ideaParams.setMargins(ideaParams.leftMargin, (int) value, ideaParams.rightMargin, 0);

                backButton.setLayoutParams(backParams);
                nextButton.setLayoutParams(nextParams);
                ideaButton.setLayoutParams(ideaParams);
            }
        });
        return topBarHideAnimator;
    }

    private ValueAnimator createTopBarShowAnimator() {
        // Slides the three buttons from just above the top edge back to the margin the last hide
        // recorded.
        ValueAnimator topBarShowAnimator = ValueAnimator.ofFloat(-backButton.getHeight(), topBarMargin);
        topBarShowAnimator.setDuration(300);
        topBarShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
                RelativeLayout.LayoutParams ideaParams = (RelativeLayout.LayoutParams) ideaButton.getLayoutParams();

                backParams.setMargins(backParams.leftMargin, (int) value, backParams.rightMargin, 0);
                nextParams.setMargins(nextParams.leftMargin, (int) value, nextParams.rightMargin, 0);
                ideaParams.setMargins(ideaParams.leftMargin, (int) value, ideaParams.rightMargin, 0);

                backButton.setLayoutParams(backParams);
                nextButton.setLayoutParams(nextParams);
                ideaButton.setLayoutParams(ideaParams);
            }
        });
        return topBarShowAnimator;
    }

    // 分享并保存
    private void saveAndShare() {
        // The cover stays up for the whole save; only onRestore's follow-up animation removes it.
        coverView.setVisibility(View.VISIBLE);

        // 统计
        if (saveTjCode != null) {
            try {
                AppInitializer.trackCode(saveTjCode);
            } catch (Exception e) {

            }
        }
        AppInitializer.trackEvent(R.integer.保存与分享);
        AppInitializer.trackEvent(R.integer.混合界面保存);
        // 保存
        SharedPreferences sharedPreferences = getSharedPreferences("SP_SAVE_FIRST", MODE_PRIVATE);
        // The first-save flag is read and then cleared at once, so only the first save ever passes
        // true to the dialog.
        boolean isFirstSave = sharedPreferences.getBoolean("SP_SAVE_FIRST", true);
        if (isFirstSave) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("SP_SAVE_FIRST", false);
            editor.commit();
        }
        int[] location = new int[2];
        crossView.getLocationInWindow(location);
        // Holds crossView's window position and its size.
        Rect rect = new Rect(location[0], location[1], crossView.getWidth(), crossView.getHeight());
        saveDialog = new SaveDialog(this, backButton, crossView.getSavePre(), rect, isFirstSave, materialId);
        saveDialog.setSaveCallback(new SaveDialog.SaveCallback() {
            @Override
            public void onFinish() {
                for (Bitmap bitmap : backBitmaps) {
                    BitmapUtils.recycle(bitmap);
                }
                for (Bitmap bitmap : frontBitmaps) {
                    BitmapUtils.recycle(bitmap);
                }
                crossView.releaseAll();
                EditActivity.super.finish();
            }

            @Override
            public void onRestore() {
                coverView.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreAfterSave();
                    }
                }, 300);
            }

            @Override
            public void onRequestBitmap() {
                crossView.startSave(new AbsCrossView.CVSaveListener() {
                    @Override
                    public void onSave(Bitmap save) {
                        saveDialog.provideBitmap(save);
                    }
                });
            }

            @Override
            public void onShareReady(String path) {
                openShowActivity(path);
            }
        });
        saveDialog.start();
        // The editing UI is hidden 100 ms after the dialog starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideImagesForSave();
            }
        }, 100);
    }

    private void hideImagesForSave() {
        // crossView and its backdrop disappear at once, while the top bar and tool container slide
        // out over 300 ms; the hide call also records the margin restoreAfterSave returns to.
        coverBgImage.setVisibility(View.GONE);
        crossView.setVisibility(View.GONE);
        ValueAnimator topBarHideAnimator = createTopBarHideAnimator();

        ValueAnimator toolHideAnimator = ValueAnimator.ofFloat(0, -toolContainer.getHeight());
        toolHideAnimator.setDuration(300);
        toolHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams toolLayoutParams = (RelativeLayout.LayoutParams) toolContainer.getLayoutParams();
                toolLayoutParams.setMargins(0, 0, 0, (int) value);
                toolContainer.setLayoutParams(toolLayoutParams);
            }
        });
        toolHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        topBarHideAnimator.start();
        toolHideAnimator.start();
    }

    private void restoreAfterSave() {
        // The top bar and tool container slide back over 300 ms, the cover lifts when the tool
        // container arrives, and crossView with its backdrop reappears after 250 ms.
        ValueAnimator topBarShowAnimator = createTopBarShowAnimator();

        ValueAnimator toolHideAnimator = ValueAnimator.ofFloat(-toolContainer.getHeight(), 0);
        toolHideAnimator.setDuration(300);
        toolHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams toolLayoutParams = (RelativeLayout.LayoutParams) toolContainer.getLayoutParams();
                toolLayoutParams.setMargins(0, 0, 0, (int) value);
                toolContainer.setLayoutParams(toolLayoutParams);
            }
        });
        toolHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        topBarShowAnimator.start();
        toolHideAnimator.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverBgImage.setVisibility(View.VISIBLE);
                crossView.setVisibility(View.VISIBLE);
            }
        }, 250);
    }

    // 打开分享界面
    private void openShowActivity(String path) {
        // The saved file's path is passed under the "mPath" extra.
        Intent intent = new Intent(EditActivity.this, ShowActivity.class);
        intent.putExtra("mPath", path);
        startActivity(intent);
    }

    // 图片交换
    private void swapImages(final boolean choose) {
        // Swaps only when no swap is running, both popups are closed, crossView reports completion
        // and the material allows exchange; edit state is reset before the animation.
        if (!isSwapping && !backImage.getIsOpen() && !frontImage.getIsOpen() && crossView.getIsComplited() && isExchange) {
            AppInitializer.trackEvent(R.integer.交换前景背景);
            resetEditState();
            isSwapping = true;
            Logger.log("fuck", "交换位置");
            // The distance between the two slots' left edges, e.g. lefts of 40 and 240 give 200.
            int midSpace = Math.abs(backImage.getLeft() - frontImage.getLeft());
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator backAnimator, frontAnimator;
            // Translations are relative to layout position: the first swap moves the back slot
            // from 0 to +200 and the front slot from 0 to -200, and the next swap moves them back
            // to 0.
            if (backImage.getIsBack()) {
                backAnimator = ObjectAnimator.ofFloat(backImage, "translationX", 0, midSpace);
                frontAnimator = ObjectAnimator.ofFloat(frontImage, "translationX", 0, -midSpace);
            } else {
                backAnimator = ObjectAnimator.ofFloat(backImage, "translationX", midSpace, 0);
                frontAnimator = ObjectAnimator.ofFloat(frontImage, "translationX", -midSpace, 0);
            }

            set.playTogether(backAnimator, frontAnimator);
            set.setDuration(150);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (choose) {
                        backImage.setIsChoose(true);
                        frontImage.setIsChoose(false);
                    } else {
                        backImage.setIsChoose(false);
                        frontImage.setIsChoose(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both roles flip at the end, and the selectors are rebuilt because each
                    // ImageSelector takes its slot's role when constructed.
                    backImage.toggleBack();
                    frontImage.toggleBack();

                    initSelectorViews();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 10 ms later crossView swaps its layers using the selected slot's new
                            // role, and only then can another swap start.
                            if (choose) {
                                crossView.swapBitmaps(backImage.getIsBack());
                            } else {
                                crossView.swapBitmaps(frontImage.getIsBack());
                            }

                            isSwapping = false;
                        }
                    }, 10);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    }

    // 创建列表图片集
    private void loadBitmaps() {
        // The lists are replaced on the main thread before the worker starts; the worker fills
        // local lists and posts them back, so the fields are only changed on the main thread.
        bitmapsLoaded = false;
        backBitmaps = new ArrayList<>();
        frontBitmaps = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> backs = new ArrayList<>();
                final ArrayList<Bitmap> fronts = new ArrayList<>();
                for (int i = 0; i < backImages.size(); i++) {
                    try {
                        backs.add(BitmapFactory.decodeFile(backImages.get(i).getReducePath()));
                    } catch (Exception e) {
                        break;
                    }
                }
                for (int i = 0; i < frontImages.size(); i++) {
                    try {
                        fronts.add(BitmapFactory.decodeFile(frontImages.get(i).getReducePath()));
                    } catch (Exception e) {
                        break;
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        backBitmaps.addAll(backs);
                        frontBitmaps.addAll(fronts);
                        bitmapsLoaded = true;
                    }
                });
            }
        }).start();
    }

    // 重置编辑状态
    private void resetEditState() {
        // Returns the editor to the material's first parameter row: main menu and shape list at
        // index 0, opacity slider at the row's A value, eraser views reset, crossView bounced back
        // and shape cleared; swaps, popup picks and picker results all call it first.
        Logger.log("fuck", "clear");
        crossView.bindMaterialParam(DatabaseManager.getInstance().getMaterialParams(materialId).get(0));
        toolMainFragment.setSelectedIndex(0);
        tool1Fragment.setProgress(Integer.parseInt(DatabaseManager.getInstance().getMaterialParams(materialId).get(0).getA()));
        tool2Fragment.resetViews();
        crossView.animateBounceBack();
        tool3Fragment.setSelectedIndex(0);
        crossView.clearShape();
    }

    // 初始化两个移动条的弹出列表
    private void initSelectorViews() {
        backImageSelector = new ImageSelector(EditActivity.this,
                backBitmaps, slideLayout, frontTop, bottomSpace, backHeight, backImage.getIsBack());
        backImageSelector.setListener(new ImageSelector.ImageSelectorListener() {
                                          @Override
                                          public void onPickRequested() {
                                              new com.werb.pickphotoview.activity.PickPhotoView.Builder(EditActivity.this)
                                                      .setPickPhotoSize(5)
                                                      .setShowCamera(false)
                                                      .setSpanCount(4)
                                                      .start();
                                          }

                                          @Override
                                          public void onImageSelected(final int index) {
                                              resetEditState();
                                              // A negative index only resets edit state.
                                              if (index >= 0) {
                                                  backImage.setBitmap(backBitmaps.get(index));
                                                  backImage.invalidate();
                                                  backIndex = index;
                                                  if (backImage.getIsBack()) {
                                                      handler.postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              crossView.setBackBmp(BitmapUtils.loadBitmap(
                                                                      backImages.get(index).getPath(), maxBitmapSize));
                                                          }
                                                      }, 10);

                                                  } else {
                                                      // For the sky material, picking entry i in the
                                                      // foreground role sets sky colour i + 1 on both
                                                      // crossView and the main tool fragment, e.g. entry 2
                                                      // gives colour 3.
                                                      if (materialId.equals(skyMaterialId)) {
                                                          crossView.setSkyColor(DatabaseManager.getInstance().getSkyColors().get(index + 1));
                                                          toolMainFragment.setSkyColor(DatabaseManager.getInstance().getSkyColors().get(index + 1));
                                                      }
                                                      handler.postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              crossView.setFrontBmp(BitmapUtils.loadBitmap(
                                                                      backImages.get(index).getPath(), maxBitmapSize));
                                                          }
                                                      }, 10);
                                                  }
                                              }
                                          }
                                      }
        );
        // Either popup closing clears both open flags, so both slots can open a popup again.
        backImageSelector.setCloseListener(new ImageSelector.ImageSelectorCloseListener() {
            @Override
            public void onClosed() {
                frontImage.setIsOpen(false);
                backImage.setIsOpen(false);
            }
        });

        // Mirrors the background popup, with the front list, frontIndex and the front slot's role.
        frontImageSelector = new ImageSelector(EditActivity.this,
                frontBitmaps, slideLayout, frontTop, bottomSpace, backHeight, frontImage.getIsBack());
        frontImageSelector.setListener(new ImageSelector.ImageSelectorListener() {
                                           @Override
                                           public void onPickRequested() {
                                               new com.werb.pickphotoview.activity.PickPhotoView.Builder(EditActivity.this)
                                                       .setPickPhotoSize(5)
                                                       .setShowCamera(false)
                                                       .setSpanCount(4)
                                                       .start();
                                           }

                                           @Override
                                           public void onImageSelected(final int index) {
                                               resetEditState();
                                               if (index >= 0) {
                                                   frontImage.setBitmap(frontBitmaps.get(index));
                                                   frontImage.invalidate();
                                                   frontIndex = index;
                                                   if (frontImage.getIsBack()) {
                                                       handler.postDelayed(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               crossView.setBackBmp(
                                                                       BitmapUtils.loadBitmap(
                                                                               frontImages.get(index).getPath(), maxBitmapSize));
                                                           }
                                                       }, 10);
                                                   } else {

                                                       if (materialId.equals(skyMaterialId)) {
                                                           crossView.setSkyColor(DatabaseManager.getInstance().getSkyColors().get(index + 1));
                                                           toolMainFragment.setSkyColor(DatabaseManager.getInstance().getSkyColors().get(index + 1));
                                                       }
                                                       handler.postDelayed(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               crossView.setFrontBmp(BitmapUtils.loadBitmap(
                                                                       frontImages.get(index).getPath(), maxBitmapSize));
                                                           }
                                                       }, 10);
                                                   }
                                               }
                                           }
                                       }
        );
        frontImageSelector.setCloseListener(new ImageSelector.ImageSelectorCloseListener() {
            @Override
            public void onClosed() {
                frontImage.setIsOpen(false);
                backImage.setIsOpen(false);
            }
        });
    }

    // 释放图片内存
    private void recycleBitmaps() {
        // Recycles every thumbnail in both lists through BitmapUtils.
        for (Bitmap bitmap : backBitmaps) {
            BitmapUtils.recycle(bitmap);
        }
        for (Bitmap bitmap : frontBitmaps) {
            BitmapUtils.recycle(bitmap);
        }
    }

    // 隐藏顶部图标
    private void hideTopButtons() {
        backButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        ideaButton.setVisibility(View.GONE);
    }

    // 显示顶部图标
    private void showTopButtons() {
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        // The idea button stays hidden for the default material, matching initViews.
        if (!materialId.equals(defaultMaterialId)) {
            ideaButton.setVisibility(View.VISIBLE);
        }
    }

    // 显示提示文案
    private void showToast(String msg) {
        // Cancels any earlier hint first, so a new call restarts the timing: the text stays fully
        // visible for 1500 ms, then fades over 500 ms and is hidden.
        cancelToast();
        toastView.setText(msg);
        toastView.setAlpha(1.0f);
        toastView.setVisibility(View.VISIBLE);
        // The animator is only built here; hideToastRunnable starts it.
        toastAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        toastAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                toastView.setAlpha(value);
            }
        });
        toastAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toastView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toastView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        toastAnimator.setDuration(500);
        handler.postDelayed(hideToastRunnable, 1500);
    }

    // 立即消失提示文案
    private void cancelToast() {
        // The pending fade is removed, the text is hidden, and the animator is ended and cleared.
        handler.removeCallbacks(hideToastRunnable);
        toastView.setVisibility(View.GONE);
        if (this.toastAnimator != null) {
            toastAnimator.end();
            toastAnimator = null;
        }
    }

    // 显示创意弹窗
    private void showPlayDialog() {
        // A single dialog instance is reused and shown only while it is not already added.
        if (playDialog == null) {
            playDialog = new ShowPlayDialog();
        }
        if (!playDialog.isAdded()) {
            playDialog.show(getSupportFragmentManager(), "showPlayDialog");
        }
    }

    // 显示教程弹窗
    private void showTipsDialog() {
        // A new tips fragment is built on each call and receives the material id under
        // "keyFromEdit".
        tipsFragment = new TipsDialogFragment();
        Bundle args = new Bundle();
        args.putString("keyFromEdit", materialId);
        tipsFragment.setArguments(args);
        tipsFragment.show(getSupportFragmentManager(), "dialogFragment");
    }

    // 显示首次教程弹窗
    private void showFirstTipsIfNeeded() {
        SharedPreferences sp = getSharedPreferences("spFirstTips", MODE_PRIVATE);
        // The flag key includes the material id, so each material's tutorial shows once until the
        // app's data is cleared.
        if (sp.getBoolean("spIsFirstIn" + materialId, true)) {
            showTipsDialog();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("spIsFirstIn" + materialId, false);
            editor.commit();
        }
    }

    public String getMaterialId() {
        return materialId;
    }

    public void confirmExit() {
        // When crossView reports edits, a dialog must confirm before the screen closes; either
        // path releases the thumbnails and crossView, tracks the event and calls super.finish,
        // since finish is routed here.
        if (crossView.getHasEdited()) {
            ExitConfirmDialog dialog = new ExitConfirmDialog(this);
            dialog.setCallback(new ExitConfirmDialog.ExitCallback() {
                @Override
                public void onConfirmExit() {
                    for (Bitmap bitmap : backBitmaps) {
                        BitmapUtils.recycle(bitmap);
                    }
                    for (Bitmap bitmap : frontBitmaps) {
                        BitmapUtils.recycle(bitmap);
                    }
                    crossView.releaseAll();
                    recycleBitmaps();
                    AppInitializer.trackEvent(R.integer.图片选择界面返回);
                    EditActivity.super.finish();
                }
            });
            dialog.show();
        } else {
            for (Bitmap bitmap : backBitmaps) {
                BitmapUtils.recycle(bitmap);
            }
            for (Bitmap bitmap : frontBitmaps) {
                BitmapUtils.recycle(bitmap);
            }
            crossView.releaseAll();
            recycleBitmaps();
            AppInitializer.trackEvent(R.integer.图片选择界面返回);
            EditActivity.super.finish();
        }
    }

    private void finishWithDataError() {
        // Closes through super.finish directly, so the confirmExit path is skipped.
        super.finish();
        Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
    }

    // 选择图片回调
    public void onPhotosPicked(final List<String> photos) {
        // Only the first path is used; callers must pass a non-empty list.
        String path = photos.get(0);
        Logger.log("fuck", "选取地址" + path);

        resetEditState();
        // The same full-size bitmap is given to the selected thumbnail and, 10 ms later, to the
        // crossView layer for that slot's role.
        final Bitmap bitmap = BitmapUtils.loadBitmap(path, maxBitmapSize);
        if (backImage.getIsChoose()) {
            backImage.setBitmap(bitmap);
            backIndex = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (backImage.getIsBack()) {
                        crossView.setBackBmp(bitmap);
                        AppInitializer.trackEvent(R.integer.选择相册图为后景);
                    } else {
                        crossView.setFrontBmp(bitmap);
                        AppInitializer.trackEvent(R.integer.选择相册图为前景);
                    }
                }
            }, 10);
        } else {
            frontImage.setBitmap(bitmap);
            frontIndex = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (frontImage.getIsBack()) {
                        crossView.setBackBmp(bitmap);
                        AppInitializer.trackEvent(R.integer.选择相册图为后景);
                    } else {
                        crossView.setFrontBmp(bitmap);
                        AppInitializer.trackEvent(R.integer.选择相册图为前景);
                    }
                }
            }, 10);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        // A pending fragment takes priority: Back pops its whole stack when pendingAction is 0,
        // otherwise that many entries, and then both fields are cleared.
        if (hasPendingFragment && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (pendingAction == 0) {
                ((BaseFragment) currentFragment).popAllBackStack();
            } else {
                ((BaseFragment) currentFragment).popBackStackCount(pendingAction);
            }
            pendingAction = 0;
            hasPendingFragment = false;
            flag = true;
        } else {
            // With one back-stack entry, the tool stage, Back leaves the stage unless the save
            // dialog is showing, in which case default handling applies.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    flag = super.onKeyUp(keyCode, event);
                } else {
                    if (toolMainFragment != null) {
                        toolMainFragment.resetMenu();
                    }
                    exitToolMode();
                    flag = true;
                }
            } else {
                flag = super.onKeyUp(keyCode, event);
            }
        }

        return flag;
    }

    @Override
    public void finish() {
        confirmExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-cancelled results with data and request code 21793 are handled, and the path
        // list is read from the "intent_img_list_select" extra.
        if (resultCode != RESULT_CANCELED && data != null && requestCode == 21793) {
            List<String> selectList = (List<String>) data.getSerializableExtra("intent_img_list_select");
            if (selectList != null && selectList.size() > 0) {
                onPhotosPicked(selectList);
            }
        }
    }

    public void adjustLayout() {
        // Public so other components can request it; it does nothing while a stage transition
        // animates.
        if (!inTransition) {
            adjustBottomMargin();
        }
    }

    private void adjustBottomMargin() {
        Logger.log("fuck", "调用修改"+ getWindowManager().getDefaultDisplay().getHeight());
        // The first call only records the baseline; later calls move the strip only when the back
        // stack is empty, pulling it down by the height lost, e.g. baseline 1920, current 1800 and
        // margin 40 give -80, and otherwise restore the margin.
        if (isFirstLayout) {
            savedScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
            initialBottomMargin = ((RelativeLayout.LayoutParams) slideLayout.getLayoutParams()).bottomMargin;
            isFirstLayout = false;
        } else {
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount == 0) {
                int currentScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
                if (currentScreenHeight < savedScreenHeight) {
                    int heightDifference = savedScreenHeight - currentScreenHeight;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
                    layoutParams.bottomMargin = initialBottomMargin - heightDifference;
                    slideLayout.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
                    layoutParams.bottomMargin = initialBottomMargin;
                    slideLayout.setLayoutParams(layoutParams);
                }
            }
            // Every call after the first refreshes the blurred backdrop from crossView's preview,
            // whatever the back-stack count.
            blueBackground.updateBackground(crossView.getSavePre());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
