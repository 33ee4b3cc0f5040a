/*
 * Bottom panel that shows two thumbnail pickers, one for the primary (back) image and one for the
 * secondary (front) image, and switches between a compact picture row and an expanded edit-tool
 * row with an animation. Tapping a thumbnail opens a chooser through ChoosePictureAssist, and the
 * result comes back through toolListener, which applies the material or selection and, for back
 * picks, reloads the blurred background. A panel switch first swaps the live GL output for a
 * rendered bitmap, then animates container heights and alphas, then resizes and shows the GL
 * surface again. Tokens pushed and popped on LockManager make the button and thumbnail-select
 * handlers ignore taps while a chooser or switch is under way, and hasPic decides whether editing
 * can be opened.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.ChoosePictureAssist;
import cn.garmevio.pMix.assist.MainToolAssist;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.assist.ToolBarController;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.gl.BackgroundBlurManager;
import cn.garmevio.pMix.gl.EraserSession;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.gl.GLTouchManager;
import cn.garmevio.pMix.blend.FilterActionUtil;
import cn.garmevio.pMix.mix.gl.enumerate.TouchType;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.mix.view.MixSelectImageView;
import cn.garmevio.pMix.play.model.PlayImg;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.LogUtils;

import frame.TimingRecord;
import frame.toast.ToastUtils;
import frame.util.BitmapUtils;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.o1;

public class MainLayout extends ViewPanel {

    private final View view;
    private FrameActivity activity;
    /**
     * Pixel size read from a dimension resource in the constructor and passed to
     * BitmapUtils.loadFinalImage as the decode bound for thumbnails.
     */
    private int maxImageSize;
    private ValueAnimator editAnimator;
    /**
     * Read only by setupItems to pick the starting layout; the animation does not update it.
     */
    boolean isEditShown;
    /**
     * Slot 0 records whether the back image has a usable picture and slot 1 the front image;
     * setEditBtnEnable reads both slots.
     */
    private boolean[] hasPic = new boolean[2];
    /**
     * The two background alphas are the ends of the interpolation in showEditView: at positionAnim
     * 0 viewBg gets 0.1, and at 1 it gets 0.05.
     */
    private float editBgAlpha = 0.1f;
    private float picBgAlpha = 0.05f;
    /**
     * Started on every focus change and stopped when the panel becomes invisible.
     */
    private TimingRecord pageStat = new TimingRecord("P320_B01_M02_P01_L1");

    @BindView(R.id.ll_edit_btn)
    LinearLayout llEditBtn;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_blend)
    LinearLayout llBlend;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_mask)
    LinearLayout llMask;
    @BindView(R.id.ll_front)
    LinearLayout llFront;
    @BindView(R.id.ll_bottom_edit)
    LinearLayout llBottomEdit;
    @BindView(R.id.rl_edit)
    RelativeLayout rlEdit;
    @BindView(R.id.rl_pic)
    RelativeLayout rlPic;
    @BindView(R.id.siv_left_tool_main)
    MixSelectImageView sivLeftToolMain;
    @BindView(R.id.siv_right_tool_main)
    MixSelectImageView sivRightToolMain;
    @BindView(R.id.ll_pic_choose)
    LinearLayout llPicChoose;
    @BindView(R.id.view_bg)
    View viewBg;

    /**
     * Filled in initDimens from PlayAssist's secondary and primary lists; toolListener indexes
     * into them and checks bounds first.
     */
    private List<PlayImg> frontItems;
    private List<PlayImg> backItems;
    private int editHeight;
    private int bottomHeight;
    private int topHeight;

    private View frontClickView;
    private ImageView glReplaceView;

    /**
     * The two end heights of glContainer during the switch animation; expandedHeight is the same
     * as editHeight.
     */
    int expandedHeight;
    int collapsedHeight;

    private ImageView editBtnMask;

    private ViewGroup glContainer;

    public MainLayout(FrameActivity activity,
                      ImageView glReplaceView,//切换编辑面板时替换OpenGL输出的图片
                      View frontClickView,//点击此区域时，编辑面板会展开
                      ViewGroup glContainer,//当切换编辑面板时，修改此区域的大小，动画效果
                      ImageView editBtnMask,//遮罩
                      boolean isEditShown,//是否展开编辑面板
                      PlayImg frontItem,
                      PlayImg backItem) {
        // The activity field is still unset at this point, so the resources come from the
        // parameter.
        maxImageSize = (int) activity.getResources().getDimension(R.dimen.xx_472);
        this.activity = activity;
        this.frontClickView = frontClickView;
        this.glReplaceView = glReplaceView;
        this.glContainer = glContainer;
        this.editBtnMask = editBtnMask;
        this.isEditShown = isEditShown;

        // The layout has to be inflated and bound before initDimens, which reads resources through
        // view, and before setupItems and initListeners, which touch the bound views.
        view = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_main, null);
        ButterKnife.bind(this, view);

        initDimens();
        setupItems(frontItem, backItem);
        initListeners();
    }

    /**
     * Receives the chooser's results. Each pick pushes a lock token and registers a render
     * listener that pops it after the next GL frame, so input stays blocked until the new image
     * has been drawn.
     */
    private ChoosePictureAssist.ChooseChangeListener toolListener = new ChoosePictureAssist.ChooseChangeListener() {

        @Override
        public void onChooseIndex(int index, boolean isTop) {

            LockManager.getInstance().pushToken();
            GLRenderManager.getInstance().setRenderListener(new o1.f() {
                @Override
                public void a() {
                    LockManager.getInstance().popToken();
                }
            });

            // isTop picks go to the secondary index and frontItems, other picks to the primary
            // index and backItems. An out-of-range index or a null list does nothing, yet the
            // pushed token is still popped by the render listener.
            if (isTop && frontItems != null && index < frontItems.size()) {
                EraserSession.getInstance().reset();
                PlayAssist.getInstance().setSecondaryIndex(index);
                MainToolAssist.getInstance().applyMaterial(frontItems.get(index));
            } else if (!isTop && backItems != null && index < backItems.size()) {
                EraserSession.getInstance().reset();
                PlayAssist.getInstance().setPrimaryIndex(index);
                MainToolAssist.getInstance().applySelection(backItems.get(index), false);
                // Only back-image changes reload the blurred background bitmap.
                BackgroundBlurManager.getInstance().loadBlurredBitmap(true);
            }
        }

        @Override
        public void onPathChosen(String path, boolean isTop) {
            LockManager.getInstance().pushToken();
            GLRenderManager.getInstance().setRenderListener(new o1.f() {
                @Override
                public void a() {
                    LockManager.getInstance().popToken();
                }
            });

            // Unlike onChooseIndex, a path pick always resets the eraser and applies, with no
            // bounds check.
            EraserSession.getInstance().reset();
            Log.d("MainLayout", "choosePicPath: path = " + path);
            if (isTop) {
                MainToolAssist.getInstance().applyMaterial(FilterActionUtil.createSimpleAction(path));
            } else {
                MainToolAssist.getInstance().applySelection(FilterActionUtil.createNamedAction(path), false);
                BackgroundBlurManager.getInstance().loadBlurredBitmap(true);
            }
        }

        @Override
        public void onExit(boolean isTop) {
            // Pops a token and makes both thumbnails visible again, since onSelectClick hides a
            // thumbnail when the chooser call returns false.
            super.onExit(isTop);
            LockManager.getInstance().popToken();
            sivLeftToolMain.setVisibility(View.VISIBLE);
            sivRightToolMain.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Every button handler checks LockManager.isLocked first, so taps during a chooser or an
     * edit-panel switch are dropped.
     */
    private void initListeners() {
        frontClickView.setOnClickListener(view ->
        {
            if (!LockManager.getInstance().isLocked()) {
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P01_L1_F01");
                showEditView(true);
            }
        });

        llEditBtn.setOnClickListener(view -> {
            if (!LockManager.getInstance().isLocked()) {
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P01_L1_F01");
                showEditView(true);
            }
        });

        llBack.setOnClickListener(view -> {
            if (!LockManager.getInstance().isLocked()) {
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P01_L1_F01");
                showEditView(false);
            }
        });

        llBlend.setOnClickListener(view -> {
                    if (!LockManager.getInstance().isLocked()) {
                        ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.BLENDS);
                        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F06");
                    }
                }
        );

        llFilter.setOnClickListener(view ->
        {
            if (!LockManager.getInstance().isLocked()) {
                ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FILTERS);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F07");
            }
        });

        llMask.setOnClickListener(view ->
                {
                    if (!LockManager.getInstance().isLocked()) {
                        ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.MASK);
                        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F08");
                    }
                }
        );

        llFront.setOnClickListener(view ->
                {
                    if (!LockManager.getInstance().isLocked()) {
                        ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.FRONT_MAIN);
                        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F09");
                    }
                }
        );

        sivLeftToolMain.setCustomOnClickListener(new MixSelectImageView.CustomClickListener() {
            @Override
            public void onSelectClick(View view) {
                if (!LockManager.getInstance().isLocked()) {
                    // The left thumbnail calls chooseTool with true, which opens the picker over
                    // frontItems; lockDelayed runs whatever the chooser returned.
                    boolean chosen = MainLayout.this.chooseTool(true, view);
                    LockManager.getInstance().lockDelayed();
                    if (!chosen) {
                        sivLeftToolMain.setVisibility(View.INVISIBLE);
                    }

                }
            }

            // A tap on the thumbnail that is not selected marks it selected and routes GL touches
            // to the back layer; this path does not check the lock.
            @Override
            public void onUnselectedClick() {
                setToolChoose(true);
                GLTouchManager.getInstance().setTouchType(TouchType.BACK);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F01");
            }
        });
        sivRightToolMain.setCustomOnClickListener(new MixSelectImageView.CustomClickListener() {
            @Override
            public void onSelectClick(View view) {
                if (!LockManager.getInstance().isLocked()) {
                    boolean chosen = MainLayout.this.chooseTool(false, view);
                    LockManager.getInstance().lockDelayed();
                    LogUtils.log("MainLayout", "onNeedPic: 前景图片");
                    if (!chosen) {
                        sivRightToolMain.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onUnselectedClick() {
                setToolChoose(false);
                GLTouchManager.getInstance().setTouchType(TouchType.FRONT);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F02");
            }
        });


    }

    /**
     * Every height is converted from a dimension resource to whole pixels, so the animation works
     * on truncated values.
     */
    private void initDimens() {
        frontItems = PlayAssist.getInstance().getSecondaryItems();
        backItems = PlayAssist.getInstance().getPrimaryItems();

        editHeight = (int) view.getResources().getDimension(R.dimen.xx_680);
        bottomHeight = (int) view.getResources().getDimension(R.dimen.xx_295);
        topHeight = (int) view.getResources().getDimension(R.dimen.xx_132);
        expandedHeight = editHeight;
        collapsedHeight = (int) view.getResources().getDimension(R.dimen.xx_348);
    }


    /**
     * The click area over the picture row is set to 0.4 alpha when shown; showEditView fades it
     * from the same 0.4 down to 0.
     */
    final void setPicVisible(boolean show) {
        if (show) {
            rlPic.setVisibility(View.VISIBLE);
            frontClickView.setVisibility(View.VISIBLE);
            frontClickView.setAlpha(0.4f);
        } else {
            rlPic.setVisibility(View.GONE);
            frontClickView.setVisibility(View.GONE);
            frontClickView.setAlpha(0);
        }
    }

    /**
     * Highlights exactly one thumbnail: true selects the left one, false the right one.
     */
    private void setToolChoose(boolean choose) {
        sivLeftToolMain.setIsChoose(choose);
        sivRightToolMain.setIsChoose(!choose);
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        // The timer is restarted on every focus change, whether focus is gained or lost.
        pageStat.start();
        // On focus loss the highlighted thumbnail is brought in line with the GL touch target. Any
        // touch type other than BACK is forced to FRONT, so the two always agree.
        if (!focus) {
            TouchType touchType = GLTouchManager.getInstance().getTouchType();
            Log.d("MainLayout", "showAnim: touchType = " + touchType);
            if (touchType == TouchType.BACK) {
                setToolChoose(true);
            } else {
                GLTouchManager.getInstance().setTouchType(TouchType.FRONT);
                setToolChoose(false);
            }
        }
    }

    /**
     * @param isBack true为底图，false为前景
     */
    private void setToolImage(boolean isBack, Bitmap bitmap) {
        if (isBack) {
            sivLeftToolMain.setVisibility(View.VISIBLE);
            sivLeftToolMain.setImageBitmap(bitmap);
        } else {
            sivRightToolMain.setVisibility(View.VISIBLE);
            sivRightToolMain.setImageBitmap(bitmap);
        }
    }

    @Override
    public View createView() {
        return view;
    }

    /**
     * Sets the starting visibility and alpha of both rows and the background from isEditShown,
     * then loads thumbnails for whichever items are non-null.
     */
    private void setupItems(PlayImg frontItem, PlayImg backItem) {
        if (isEditShown) {
            setEditVisible(true);
            setEditAlpha(1);
            setPicVisible(false);
            setPicAlpha(0);
            // With the edit row shown, viewBg starts at bottomHeight with picBgAlpha; otherwise it
            // starts at editHeight with editBgAlpha.
            ViewGroup.LayoutParams layoutParams = viewBg.getLayoutParams();
            layoutParams.height = bottomHeight;
            viewBg.setLayoutParams(layoutParams);
            viewBg.setAlpha(picBgAlpha);
        } else {
            setEditVisible(false);
            setEditAlpha(0);
            setPicVisible(true);
            setPicAlpha(1);
            ViewGroup.LayoutParams layoutParams = viewBg.getLayoutParams();
            layoutParams.height = editHeight;
            viewBg.setLayoutParams(layoutParams);
            viewBg.setAlpha(editBgAlpha);
        }

        if (frontItem != null) {
            setFrontPreSrc(true, frontItem);
        }

        if (backItem != null) {
            setFrontPreSrc(false, backItem);
        }
    }

    final void setEditVisible(boolean show) {
        if (show) {
            rlEdit.setVisibility(View.VISIBLE);
        } else {
            rlEdit.setVisibility(View.GONE);
        }
    }

    /**
     * A second call while the animator runs is ignored. Otherwise it pushes a lock token, asks for
     * a GL frame as a bitmap, and runs the switch on the main thread through mainHandler.
     */
    public void showEditView(boolean isShow) {

        if (editAnimator != null && editAnimator.isRunning()) {
            return;
        }

        LockManager.getInstance().pushToken();
        GLRenderManager.getInstance().renderWithCallback(glBitmap -> CoreApplication.getInstance().mainHandler.post(() -> {

            // The replacement image is sized for the final panel height right away, before any
            // frame of the animation.
            final int toHeight = isShow ? expandedHeight : collapsedHeight;

            showGLReplaceView(glBitmap, toHeight, () -> {

                // Showing runs the value from 0 to 250 and hiding runs it from 250 to 0, over 250
                // ms with a linear interpolator.
                int start = 250;
                int end = 0;
                if (isShow) {
                    start = 0;
                    end = 250;
                }

                editAnimator = ValueAnimator.ofInt(start, end);
                editAnimator.setDuration(250);

                editAnimator.setInterpolator(new LinearInterpolator());

                editAnimator.addUpdateListener(valueAnimator -> {
                    int value = (int) valueAnimator.getAnimatedValue();
                    // positionAnim maps the value to 0..1; for example, 125 gives 0.5.
                    float positionAnim = value * 1F / 250;
                    final int glAvailableHeight;

                    //编辑通用面板的动画
                    final int bottomHeight = (int) (expandedHeight - (expandedHeight - collapsedHeight) * positionAnim);
                    ViewGroup.LayoutParams layoutParams = glContainer.getLayoutParams();
                    layoutParams.height = bottomHeight;
                    glContainer.setLayoutParams(layoutParams);

                    // The replacement image fills whatever is left between the top bar and the
                    // animated bottom container.
                    glAvailableHeight = activity.getContentView().getHeight() - topHeight - bottomHeight;
                    ViewGroup.LayoutParams layoutParams1 = glReplaceView.getLayoutParams();
                    layoutParams1.height = glAvailableHeight;
                    glReplaceView.setLayoutParams(layoutParams1);

                    //编辑通用面板底板的动画
                    ViewGroup.LayoutParams layoutParams2 = viewBg.getLayoutParams();
                    // this.bottomHeight is the field read in initDimens, not the local of the same
                    // name declared above.
                    layoutParams2.height = (int) (editHeight - (editHeight - this.bottomHeight) * positionAnim);
                    viewBg.setLayoutParams(layoutParams2);
                    float viewBgAlpha = editBgAlpha - (editBgAlpha - picBgAlpha) * positionAnim;
                    LogUtils.log("MainLayout", "showEditView: viewBgAlpha = " + viewBgAlpha);
                    viewBg.setAlpha(viewBgAlpha);

                    int v = 50;

                    // The picture row fades only over the first 50 units: value 25 gives alpha
                    // 0.5, and any value above 50 gives 0.
                    if (value <= v) {
                        float alpha = 1 - value * 1F / v;
                        setPicAlpha(alpha);
                    } else {
                        setPicAlpha(0);
                    }

                    int max = 150;

                    // The edit row fades in over the last 150 units: value 175 gives 1 - 75/150 =
                    // 0.5, 250 gives 1, and anything below 100 gives 0.
                    if (250 - value <= max) {
                        float alpha = 1 - (250 - value) * 1F / max;
                        LogUtils.log("MainLayout", "showEditView: alpha = " + alpha);
                        setEditAlpha(alpha);
                    } else {
                        setEditAlpha(0);
                    }

                    if (frontClickView != null) {
                        frontClickView.setAlpha(0.4f - (0.4f * positionAnim));
                    }

                    LogUtils.log("MainLayout", "showEditView: bottomHeight = " + bottomHeight
                            + " glAvailableHeight = " + glAvailableHeight
                            + " contentHeight = " + activity.getContentView().getHeight()
                            + " topHeight = " + topHeight);

                    LogUtils.log("MainLayout", "showEditView: value = " + value + " degree = " + positionAnim + " isShow = " + isShow + " glAvailableHeight = " + glAvailableHeight);
                });

                //动画绑定事件并开始执行
                editAnimator.addListener(new LayoutSwitchListener(this, isShow));

                editAnimator.start();
            });
        }), true);
    }

    /**
     * Registers a render listener that hides the replacement image and pops a lock token on the
     * main thread after the next GL frame. After a 100 ms delay it resizes the GL area to the
     * content height minus the top bar and endHeight, then shows the GL output.
     */
    void hideGLReplaceView(int endHeight) {
        LogUtils.log("MainLayout", "hideGLReplaceView: ");
        GLRenderManager.getInstance().setRenderListener(() -> {
            LogUtils.log("MainLayout", "hideGLReplaceView: setOnRenderListener");
            CoreApplication.getInstance().mainHandler.post(() -> {
                        glReplaceView.setVisibility(View.GONE);
                        LockManager.getInstance().popToken();
                    }
            );
        });
        CoreApplication.getInstance().mainHandler.postDelayed(() -> {
            int contentHeight = activity.getContentView().getHeight();
            int glAvailableHeight = contentHeight - topHeight - endHeight;
            LogUtils.log("MainLayout", "hideGLReplaceView availableHeight = " + glAvailableHeight);
            //重新设置画布大小
            boolean sizeChanged = GLSizeManager.getInstance().setAvailableSize(glReplaceView.getWidth(), glAvailableHeight, true);
            GLRenderManager.getInstance().setVisible(true);
            // setAvailableSize returns whether the size changed; when it did not, a render is
            // requested explicitly, so a frame is still asked for and the listener can fire.
            if (!sizeChanged) {
                GLRenderManager.getInstance().requestRender();
            }
        }, 100);
    }


    void setPicAlpha(float alpha) {
        LogUtils.log("MainLayout", "setPicAlpha: alpha = " + alpha);
        rlPic.setAlpha(alpha);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);

        // When the panel is hidden, a running switch animation is cancelled and dropped, so a
        // later showEditView call does not see a running animator and return early.
        if (!visibility) {
            if (editAnimator != null && editAnimator.isRunning()) {
                editAnimator.cancel();
            }
            editAnimator = null;
        }
        // The timer started on focus is stopped and reported when the panel is removed.
        if (!visibility) {
            pageStat.stop();
        }
    }

    /**
     * 选择工具
     *
     * @param isTop true为底图，false为前景
     */
    private boolean chooseTool(boolean isTop, View rightView) {

        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F03");

        // Returns what ChoosePictureAssist returns. true uses showPicker over frontItems with the
        // secondary index, false uses showPreview over backItems with the primary index.
        if (isTop) {
            return ChoosePictureAssist.getInstance().showPicker(activity, frontItems, rightView,
                    toolListener, PlayAssist.getInstance().getSecondaryIndex());
        } else {
            return ChoosePictureAssist.getInstance().showPreview(activity, backItems, rightView,
                    toolListener, PlayAssist.getInstance().getPrimaryIndex());
        }
    }

    /**
     * @param isBack true为底图，false为前景
     */
    public void setFrontPreSrc(boolean isBack, PlayImg img) {

        // For a non-null item, the enable flag for this side ends up true only if the preview path
        // is non-blank, names a file of non-zero length, and decodes to a bitmap. Every other case
        // clears the thumbnail, disables the side and, except for a blank path, shows a toast. The
        // material is reported as chosen in every case.
        if (img == null) {
            return;
        }
        String src = img.getPrePath();
        LogUtils.log("ToolMainFragment", "setFrontPreSrc: src = " + src);
        // The flag is set to true first and then overwritten by the failure branches; the button
        // state is therefore recomputed twice on each failure.
        setEditBtnEnable(isBack, true);
        if (TextUtils.isEmpty(src.trim())) {
            setToolImage(isBack, null);
            setEditBtnEnable(isBack, false);
        } else if (new File(src).exists() && new File(src).length() > 0) {
            Bitmap bitmap = BitmapUtils.loadFinalImage(activity, img.getPrePath(), maxImageSize);
            if (bitmap != null) {
                LogUtils.log("MainLayout", "setPreSrc: bitmap.width = " + bitmap.getWidth() + " bitmap.height = " + bitmap.getHeight());
                setToolImage(isBack, bitmap);
                setEditBtnEnable(isBack, true);
            } else {
                setToolImage(isBack, null);
                setEditBtnEnable(isBack, false);
                ToastUtils.show(activity, "无效图片，请重新选择");
            }
        } else {
            setToolImage(isBack, null);
            setEditBtnEnable(isBack, false);
            ToastUtils.show(activity, "无效图片，请重新选择");
        }

        StatsReporter.reportMaterial("choose", img.getMaterialId());
    }


    /**
     * 用一张图片替换OpenGl的输出，这样做方便做动画
     */
    private void showGLReplaceView(Bitmap bitmap, int panelHeight, Runnable runnable) {
        // Sets the image height from content height minus top bar minus panelHeight, shows the
        // bitmap, and hides GL output, then runs the callback at once on the same thread.
        LogUtils.log("MainLayout", "showGLReplaceView: ");
        LogUtils.log("MainLayout", "showGLReplaceView: ivGlAnimReplace.height = " + glReplaceView.getHeight());
        int contentHeight = activity.getContentView().getHeight();
        int expectedGLHeight = contentHeight - topHeight - panelHeight;


        ViewGroup.LayoutParams params = glReplaceView.getLayoutParams();
        params.height = expectedGLHeight;
        glReplaceView.setLayoutParams(params);

        glReplaceView.setImageBitmap(bitmap);
        glReplaceView.setVisibility(View.VISIBLE);
        GLRenderManager.getInstance().setVisible(false);

        runnable.run();
    }


    void setEditAlpha(float alpha) {
        LogUtils.log("MainLayout", "setEditAlpha: alpha = " + alpha);
        rlEdit.setAlpha(alpha);
    }

    /**
     * The mask is hidden as soon as either side has a picture, but editing needs both. For
     * example, back true and front false hides the mask and still disables llEditBtn,
     * frontClickView and ToolBarController's edit mode.
     */
    private void setEditBtnEnable(boolean isBack, boolean isHavePic) {
        hasPic[isBack ? 0 : 1] = isHavePic;
        editBtnMask.setVisibility(hasPic[0] || hasPic[1] ? View.GONE : View.VISIBLE);

        boolean isEnable = hasPic[0] && hasPic[1];

        LogUtils.log("MainLayout", "setEditBtnEnable: isEnable = " + isEnable
                + " isBack = " + isBack
                + " isHavePic = " + isHavePic);

        llEditBtn.setEnabled(isEnable);
        frontClickView.setEnabled(isEnable);
        ToolBarController.getInstance().setEditMode(isEnable);

    }

}
