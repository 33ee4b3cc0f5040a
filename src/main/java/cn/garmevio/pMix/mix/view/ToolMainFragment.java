/*
 * Shows the main editing toolbar: four tool buttons (shade, plays, filters and front edit) and two
 * square image selectors, left and right, sized from dimension resources. Button clicks pass
 * through an enabled flag and a short click lock, then go to a MainToolListener chosen by view id.
 * Which selector is picked, and which image paths the selectors show, are kept in a SavedState.
 * That state is updated by saveState, selectLeft, setLeftImage, setRightImage and the selectors'
 * own callbacks, and is replayed when the view is created again. Images come from a direct file
 * decode for some paths and from Glide for the rest.
 */
package cn.garmevio.pMix.mix.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.fragment.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import view.alpha.AlphaImageView;

public class ToolMainFragment extends BaseFragment implements View.OnClickListener {
    private AlphaImageView shadeView;
    private AlphaImageView playsView;
    private AlphaImageView filtersView;
    private AlphaImageView frontEditView;
    private MixSelectImageView leftSelect;
    private MixSelectImageView rightSelect;
    /**
     * Applied to the buttons in bindViews and setButtonsEnabled; while it is false, onClick
     * ignores every click.
     */
    private boolean enabled;
    /**
     * Set on a handled click and cleared 20 ms later on the main handler, so repeated taps within
     * that window run at most one listener call.
     */
    private boolean clickLocked;
    /**
     * Set only by selectLeft and reported to the listener through onChoiceChanged on each resume.
     */
    private boolean leftChosen;
    /**
     * Outlives the views, so values stored while no view exists are applied in the next
     * onActivityCreated.
     */
    private SavedState savedState = new SavedState();
    private MainToolListener listener;

    public ToolMainFragment() {
        super();
        trackPage("P320_B01_M02_P01_L1");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_tool_main);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        configureSelectors();
        setListeners();

        // Restoration runs only when at least one path is non-empty; an empty path in the pair
        // just clears that selector's image.
        if (savedState.hasSelection()) {
            setLeftImage(savedState.leftPath);
            setRightImage(savedState.rightPath);
            // Flags are applied one way only: a false flag makes no call, so it does not unchoose
            // the selector.
            if (savedState.leftPicked) {
                leftSelect.setIsChoose(true);
            }

            if (savedState.rightPicked) {
                rightSelect.setIsChoose(true);
            }
        }
    }

    public void bindViews() {
        shadeView = (AlphaImageView) rootView.findViewById(R.id.iv_shade_toolmain);
        playsView = (AlphaImageView) rootView.findViewById(R.id.iv_plays_toolmain);
        filtersView = (AlphaImageView) rootView.findViewById(R.id.iv_filters_toolmain);
        frontEditView = (AlphaImageView) rootView.findViewById(R.id.iv_frontedit_toolmain);

        // Applies an enabled state that may have been set through setButtonsEnabled before the
        // views existed.
        shadeView.setEnabled(enabled);
        playsView.setEnabled(enabled);
        filtersView.setEnabled(enabled);
        frontEditView.setEnabled(enabled);

        leftSelect = (MixSelectImageView) rootView.findViewById(R.id.siv_left_toolmain);
        rightSelect = (MixSelectImageView) rootView.findViewById(R.id.siv_right_toolmain);

        float screenHeight = getResources().getDimension(R.dimen.yy_1920);
        int screenWidth = (int) getResources().getDimension(R.dimen.xx_1080);

        float ly1 = getResources().getDimension(R.dimen.xx_132);
        float ly2 = getResources().getDimension(R.dimen.xx_1080);
        float ly3 = getResources().getDimension(R.dimen.xx_45);
        float ly4 = getResources().getDimension(R.dimen.xx_40);
        float ly5 = getResources().getDimension(R.dimen.xx_150);
        float ly6 = getResources().getDimension(R.dimen.xx_472);

        // Selector size is the height left over by the other parts, capped at xx_472
        int height = (int) (screenHeight - (ly1 + ly2 + ly3 + ly4 + ly5));
        if (height > ly6) {
            height = (int) ly6;
        }

        // The spare width is split into three equal gaps, used as the left selector's left margin
        // and the right selector's right margin. For example, with screenHeight 1920, the five
        // parts summing to 1447 and a cap of 472, the free height 473 is capped to 472, and a
        // width of 1080 gives space = (1080 - 944) / 3 = 45.
        int space = (screenWidth - 2 * height) / (3);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftSelect.getLayoutParams();
        leftParams.height = height;
        leftParams.width = height;
        leftParams.leftMargin = space;
        leftSelect.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightSelect.getLayoutParams();
        rightParams.height = height;
        rightParams.width = height;
        rightParams.rightMargin = space;
        rightSelect.setLayoutParams(rightParams);
    }

    public void configureSelectors() {
        leftSelect.setIsBack(true);
        rightSelect.setIsBack(false);
    }

    public void setListeners() {
        playsView.setOnClickListener(this);
        filtersView.setOnClickListener(this);
        frontEditView.setOnClickListener(this);
        shadeView.setOnClickListener(this);

        leftSelect.setCustomOnClickListener(new MixSelectImageView.CustomClickListener() {
            @Override
            public void onSelectClick(View view) {
                // The selector opens only when the listener accepts the click by returning true;
                // closeSelectors closes both again.
                if (null != listener && listener.onSelectorClicked(true, view)) {
                    leftSelect.setIsOpen(true);
                }
            }

            @Override
            public void onUnselectedClick() {
                rightSelect.setIsChoose(false);
                savedState.leftPicked = true;
                savedState.rightPicked = false;
                if (null != listener) {
                    listener.onSelectorReset(true);
                }
            }
        });

        rightSelect.setCustomOnClickListener(new MixSelectImageView.CustomClickListener() {
            @Override
            public void onSelectClick(View view) {
                if (null != listener && listener.onSelectorClicked(false, view)) {
                    rightSelect.setIsOpen(true);
                }
            }

            @Override
            public void onUnselectedClick() {
                leftSelect.setIsChoose(false);
                savedState.leftPicked = false;
                savedState.rightPicked = true;
                if (null != listener) {
                    listener.onSelectorReset(false);
                }
            }
        });
    }

    /**
     * Stores the values without touching the views; they take effect in onActivityCreated the next
     * time the view is created.
     */
    public void saveState(String leftPath, String rightPath, boolean choseLeft, boolean choseRight) {
        savedState.leftPath = leftPath;
        savedState.rightPath = rightPath;
        savedState.leftPicked = choseLeft;
        savedState.rightPicked = choseRight;
    }

    public void selectLeft(boolean selectLeft) {
        // Exactly one of the two saved flags ends up true, and the two branches below exclude each
        // other, so one selector ends chosen and the other unchosen.
        leftChosen = selectLeft;
        savedState.leftPicked = selectLeft;
        savedState.rightPicked = !selectLeft;

        if (savedState.leftPicked) {
            leftSelect.setIsChoose(true);
            rightSelect.setIsChoose(false);
        }

        if (savedState.rightPicked) {
            rightSelect.setIsChoose(true);
            leftSelect.setIsChoose(false);
        }
    }

    public void setLeftImage(String leftPath) {
        savedState.leftPath = leftPath;
        // There are three cases: an empty or null path clears the image, a path containing both
        // "reduce" and "Material" is decoded synchronously as ARGB_8888, and any other path is
        // loaded by Glide asynchronously into a 300 x 300 target.
        if (TextUtils.isEmpty(leftPath)) {
            leftSelect.setImageBitmap(null);
        } else if (leftPath.contains("reduce") && leftPath.contains("Material")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            leftSelect.setImageBitmap(BitmapFactory.decodeFile(leftPath, options));
        } else {
            Glide.with(getContext())
                    .load(leftPath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(300, 300) {
                        @Override
                        public void onResourceReady(final Bitmap drawable, GlideAnimation<? super Bitmap> b) {
                            leftSelect.setImageBitmap(drawable);
                        }
                    });
        }
    }

    /**
     * Mirrors setLeftImage for the right selector, with the same three path cases.
     */
    public void setRightImage(String rightPath) {
        savedState.rightPath = rightPath;
        if (TextUtils.isEmpty(rightPath)) {
            rightSelect.setImageBitmap(null);
        } else if (rightPath.contains("reduce") && rightPath.contains("Material")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            rightSelect.setImageBitmap(BitmapFactory.decodeFile(rightPath, options));
        } else {
            Glide.with(getContext())
                    .load(rightPath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(300, 300) {
                        @Override
                        public void onResourceReady(final Bitmap drawable, GlideAnimation<? super Bitmap> b) {
                            rightSelect.setImageBitmap(drawable);
                        }
                    });
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        this.enabled = enabled;
        // Before bindViews has run the views are null, so only the field changes, and bindViews
        // applies it later.
        if (null != shadeView && null != playsView
                && null != filtersView && null != frontEditView) {
            shadeView.setEnabled(this.enabled);
            playsView.setEnabled(this.enabled);
            filtersView.setEnabled(this.enabled);
            frontEditView.setEnabled(this.enabled);
        }
    }

    public void closeSelectors() {
        leftSelect.setIsOpen(false);
        rightSelect.setIsOpen(false);
    }

    public void setListener(MainToolListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A click is dropped when the buttons are disabled or the lock from an earlier click is
        // still held; the lock is taken even when no listener is attached.
        if (enabled && !clickLocked) {
            clickLocked = true;
            if (null != listener) {
                switch (view.getId()) {
                    case R.id.iv_shade_toolmain:
                        listener.onShadeClicked();
                        break;
                    case R.id.iv_plays_toolmain:
                        listener.onPlaysClicked();
                        break;
                    case R.id.iv_filters_toolmain:
                        listener.onFiltersClicked();
                        break;
                    case R.id.iv_frontedit_toolmain:
                        listener.onFrontEditClicked();
                        break;
                    default:break;
                }
            }
            // Ignore further clicks for a short moment
            CoreApplication.getInstance().mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                }
            }, 20);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().recordAction("编辑页");
        if (null != listener) {
            // Reports the last choice made through selectLeft on every resume; before any such
            // call it reports false.
            listener.onChoiceChanged(leftChosen);
        }

        // Restores full opacity only when the buttons are enabled; disabled buttons keep whatever
        // alpha they have.
        if (enabled) {
            shadeView.setAlpha(1f);
            playsView.setAlpha(1f);
            filtersView.setAlpha(1f);
            frontEditView.setAlpha(1f);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("编辑页");
    }

    /**
     * Implemented by the owner of the editing page; the return value of onSelectorClicked decides
     * whether the tapped selector is opened.
     */
    public interface MainToolListener {
        void onChoiceChanged(boolean choseLeft);
        boolean onSelectorClicked(boolean choseLeft, View view);
        void onSelectorReset(boolean choseLeft);
        void onShadeClicked();
        void onPlaysClicked();
        void onFiltersClicked();
        void onFrontEditClicked();
    }

    class SavedState {
        public boolean leftPicked = false;
        public boolean rightPicked = false;
        public String leftPath;
        public String rightPath;

        /**
         * True when either path is non-empty, so a single stored image is enough to trigger
         * restoration.
         */
        boolean hasSelection() {
            boolean hasLeftPic = !TextUtils.isEmpty(leftPath);
            boolean hasRightPic = !TextUtils.isEmpty(rightPath);
            return hasLeftPic || hasRightPic;
        }
    }
}
