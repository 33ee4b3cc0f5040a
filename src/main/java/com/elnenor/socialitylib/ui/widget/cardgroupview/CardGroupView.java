/*
 * Shows a stack of profile cards that the user drags sideways or sends away with like and dislike
 * buttons. A drag on the top card's gallery replaces that card with a bitmap snapshot. The
 * snapshot follows the finger while the buttons and the card below react to the drag fraction. On
 * release the card either flies off through animateSwipeAway or springs back through
 * animateSwipeOut; after a fly-off the listener is told, the first data entry is dropped, the top
 * view is moved to the bottom as a fresh view, and the adapter rebinds the views. isIdle blocks
 * touches while animations run, and isFlagShowing pauses drags while a confirmation dialog tied to
 * a stored preference flag is open.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.appointment.adapter.CardAdapter;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.NetworkUtils;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.CustomImageView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Views in container are ordered bottom to top, so the last child is the top card, and every
 * callback treats cardList's first entry as the top card's data.
 */
public class CardGroupView extends RelativeLayout {

    Context context;
    LayoutInflater inflater;

    RelativeLayout container;//卡片容器
    RelativeLayout.LayoutParams layoutParams;//卡片容器的布局参数

    CardItemView topCard;
    CardItemView secondCard;

    CustomImageView likeButton;
    CustomImageView dislikeButton;

    CardAdapter cardAdapter;

    final int wrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;
    final int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;

    //卡片堆叠层数
    final int stackSize = 2;
    //滑动卡片最大旋转角度
    final int maxRotationDeg = 35;
    /**
     * Float copy of the tilt limit: 35 degrees at a drag fraction of 1. updateCardState stops
     * tilting past a fraction of 0.6, so the drag tilt tops out near 21 degrees.
     */
    final float maxRotation = maxRotationDeg;
    //向下堆叠的偏移(负数为向上偏移)
    final int stackOffsetY = ViewUtils.dpToPx(0);
    //下一层卡片的缩放比例
    final float scaleStep = 0.08f;
    //卡片侧推阈值（百分比）
    final float swipeThreshold = 0.35f;
    //翻页方向（-1左；1右）
    float swipeDirection = 1.0f;
    //拖动卡片偏移量
    float dragX;
    /**
     * Drag offset divided by the top card's width, so negative means left and positive means
     * right; touch down and touch up both reset it to 0.
     */
    float dragFraction;
    /**
     * Set by the first horizontal move after touch down; if it stays false, touch up can only
     * report a tap.
     */
    boolean isDragging = false;
    //完全滑出屏幕的距离
    final float flyDistance = ViewUtils.screenHeight() * 1.5f;
    //喜欢/不喜欢按钮X轴偏移
    int sideOffset = ViewUtils.dpToPxOffset(70);
    //拖动时按钮的最大水平行程
    float travelX;

    GalleryView galleryView;

    /**
     * Real entries come first and placeholders with an empty userId trail them; setData pads the
     * list to at least three entries and removeTopData keeps its length fixed.
     */
    ArrayList<MatchOppSexInfo.MatchUserInfo> cardList = new ArrayList<>();//页面数据列表

    /**
     * False while a swipe or return animation runs; onInterceptTouchEvent then takes every touch,
     * so the cards can't be dragged mid-animation.
     */
    boolean isIdle = true;//空闲状态
    /**
     * Set on release when the press lasted under 150 ms and moved farther than dpToPxOffset(70),
     * which lets a short fling fly off even below swipeThreshold.
     */
    private boolean isQuickSwipe = false;//加速滑动状态

    /**
     * Holds a bitmap of the top card during drags and the wobble animation, so the real card can
     * stay hidden while its image moves.
     */
    RoundedImageView snapshotView;

    /**
     * cardCount counts real cards not yet swiped: setData adds each batch size and removeTopData
     * subtracts one. At preloadThreshold or below, the data listener is told.
     */
    private int preloadThreshold = 3;
    int cardCount;
    /**
     * Whether the snapshot currently stands in for the top card; it makes the bitmap capture
     * happen only once per drag.
     */
    boolean isSnapshotShown = false;

    /**
     * True while a like or dislike confirmation dialog is open; horizontal moves and touch-up
     * handling are ignored meanwhile.
     */
    private boolean isFlagShowing = false;

    long touchDownTime;
    long dragDuration = 0;//按住屏幕持续时间

    OnCardDataUpdateListener dataUpdateListener;
    OnCardCallBackListener callBackListener;
    /**
     * Passed to each adapter that setData creates, and checked by showActionViews before fading in
     * the say-hi area.
     */
    boolean showSayHi = false;
    /**
     * canMatch needs this true and isMainAvatarIllegal false; otherwise swipes spring back and
     * onSwipeRequested is raised instead.
     */
    boolean allowMatch = true;
    /**
     * True for swipes started by the buttons, which makes animateSwipeAway keep the facing button
     * opaque. It is cleared once that animation starts or when a dialog is cancelled.
     */
    boolean isButtonSwipe = false;
    boolean isMainAvatarIllegal = false;

    /**
     * Every constructor keeps the context and builds the same child views through initView.
     */
    public CardGroupView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CardGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public CardGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Builds the views in z-order: the inflated card container first, then the snapshot over it,
     * then the two buttons on top. It then binds the cards through resetCards. The shared
     * layoutParams field is replaced for each child.
     */
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);

        // The inflated layout must hold the stacked CardItemView children: resetCards casts the
        // last two, and animateSwipeAway also reads the third from the top.
        container = (RelativeLayout) inflater.inflate(R.layout.match_card_group, null);
        layoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
        addView(container, layoutParams);

        // Centred 96 dp below the top; drags change only its translation and rotation, so this
        // stays its rest position.
        snapshotView = new RoundedImageView(context);
        snapshotView.setCornerRadius(ViewUtils.dpToPx(30));
        layoutParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ViewUtils.dpToPx(96);
        addView(snapshotView, layoutParams);

        dislikeButton = new CustomImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dislikeButton.setBackgroundRes(R.drawable.match_btn_bgk);
        dislikeButton.setImageRes(R.drawable.match_dislike_icon);
        addView(dislikeButton, layoutParams);

        likeButton = new CustomImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        likeButton.setBackgroundRes(R.drawable.match_btn_bgk);
        likeButton.setImageRes(R.drawable.match_like_icon);
        addView(likeButton, layoutParams);

        // Distance a button slides inward when the drag reaches swipeThreshold: half the screen
        // width, less the difference between dpToPxOffset(91) and sideOffset.
        travelX = ViewUtils.screenWidth / 2 - (ViewUtils.dpToPxOffset(91) - sideOffset);

        // Assigns topCard, secondCard and galleryView, which onInterceptTouchEvent and the button
        // handlers dereference.
        resetCards();
        initListeners();
    }

    private void initListeners() {
        dislikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performDislike();
            }
        });
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performLike();
            }
        });
        dislikeButton.setOnTouchListener(ViewUtils.getButtonTouchListener());
        likeButton.setOnTouchListener(ViewUtils.getButtonTouchListener());
    }


    /**
     * 点击喜欢按钮触发滑动
     */
    public void performLike() {
        // With no network the button does nothing except mark the view idle.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            isIdle = true;
            return;
        }
        if (canMatch()) {
            // Sets the direction that animateSwipeAway and the dialogs read; the like button
            // always sends the card right.
            swipeDirection = 1;
            isButtonSwipe = true;//on button clicked

            //标志存在时弹出确认框，由确认框决定是否继续滑出
            if (checkLikeFlag(topCard)) {
                // A shown dialog takes over: confirm runs animateSwipeAway on topCard, and cancel
                // only sets isIdle.
                return;
            } else {
                // Button swipes animate topCard itself rather than the snapshot, over 300 ms.
                animateSwipeAway(300, topCard);
            }
        } else {
            isIdle = true;
            // With matching blocked, the attempt is reported as a right swipe with fraction 1, but
            // only when the first entry is a real card.
            if (callBackListener != null && cardList.size() > 0 && !TextUtils.isEmpty(cardList.get(0).userId)) {
                callBackListener.onSwipeRequested(false, 1, cardList.get(0));
            }
        }
    }

    /**
     * Both buttons and the touch release check this before letting a card fly off.
     */
    private boolean canMatch() {
        return allowMatch && !isMainAvatarIllegal;
    }

    /**
     * Mirror of performLike using direction -1, the dislike flag, and true as onSwipeRequested's
     * first argument.
     */
    public void performDislike() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            isIdle = true;
            return;
        }
        if (canMatch()) {
            swipeDirection = -1;
            isButtonSwipe = true;//on button clicked

            if (checkDislikeFlag(topCard)) {
                return;
            } else {
                animateSwipeAway(300, topCard);
            }
        } else {
            isIdle = true;
            if (callBackListener != null && cardList.size() > 0 && !TextUtils.isEmpty(cardList.get(0).userId)) {
                callBackListener.onSwipeRequested(true, 1, cardList.get(0));
            }
        }
    }

    //重置卡片状态
    public void resetCards() {
        // Restores every card's transform. level counts from the top, so the last child gets level
        // 0 and scale 1, and all others are clamped to level 1, which gives scale 1 - 0.08 = 0.92.
        for (int i = 0; i < container.getChildCount(); i++) {
            int level = container.getChildCount() - i - 1;
            View v = container.getChildAt(i);

            if (level > 1) level = 1;
            float scale = 1 - level * scaleStep;

            v.setScaleX(scale);
            v.setScaleY(scale);
            v.setRotation(0);
            v.setRotationX(0);
            v.setTranslationX(0);
            v.setAlpha(1);
        }

        //重置喜欢/不喜欢按钮
        likeButton.setAlpha(1f);
        // Buttons return to full size and their side positions: like pushed right by sideOffset,
        // dislike pushed left by the same amount.
        likeButton.setScaleX(1f);
        likeButton.setScaleY(1f);
        likeButton.setTranslationX(sideOffset);

        dislikeButton.setAlpha(1f);
        dislikeButton.setScaleX(1f);
        dislikeButton.setScaleY(1f);
        dislikeButton.setTranslationX(-sideOffset);

        //重置拖动截图(防止点击过快)
        snapshotView.clearAnimation();
        // The snapshot's transform is zeroed so the next drag or wobble starts from its rest
        // position.
        snapshotView.setAlpha(1f);
        snapshotView.setRotation(0);
        snapshotView.setTranslationX(0);
        snapshotView.setTranslationY(0);

        //重置当前卡片View和下一个卡片View
        topCard = (CardItemView) container.getChildAt(container.getChildCount() - 1);
        // topCard and secondCard are read again on each reset, because replaceTopCard changes
        // which views sit at the end of the container.
        topCard.setIsInterceptTouch(false);
        secondCard = (CardItemView) container.getChildAt(container.getChildCount() - 2);
        secondCard.setIsInterceptTouch(true);
        // A new touch listener is installed on each reset, because the top card's gallery view
        // changes after every swipe.
        galleryView = (GalleryView) topCard.findViewById(R.id.iv_avatar);

        galleryView.setOnBaseTouchListener(new OnBaseTouchListener() {
            @Override
            public void onTouchDown(MotionEvent e) {
                // Clears the previous gesture and stamps the press time for the quick-swipe check.
                dragFraction = 0;
                isDragging = false;
                dragX = 0;
                touchDownTime = System.currentTimeMillis();
            }

            @Override
            public void onHorizontalMove(float dragOffsetX) {
                //如果发现处于标志对话框显示状态，则drop this drag;
                if (isFlagShowing)
                    return;
                //拖动后允许swipe
                dragX = dragOffsetX;
                // Example: dragging 250 px left on a 1000 px wide card gives dragFraction -0.25
                // and swipeDirection -1; the snapshot moves -250 px and tilts -8.75 degrees.
                isDragging = true;

                //计算拖动百分比
                dragFraction = dragX / topCard.getWidth();

                //当前侧推方向，1右/-1左;
                swipeDirection = (dragFraction / Math.abs(dragFraction));

                //更新卡片状态
                updateCardState(2);
                // The buttons and the next card follow the same fraction; the next card uses its
                // absolute value, so a drag either way enlarges it.
                updateButtons();
                updateNextCardScale(Math.abs(dragFraction));

                // Past 30 percent in either direction, a set preference flag opens its dialog with
                // the snapshot as target. The flag is cleared on that first check, so later moves
                // in the same drag don't reopen it.
                if (NetworkUtils.isNetworkAvailable(getContext(), false) && canMatch()) {
                    //拖动超过阈值时检查是否需要弹出确认框
                    if (dragFraction < -0.3f)
                        checkDislikeFlag(snapshotView);
                    else if (dragFraction > 0.3f)
                        checkLikeFlag(snapshotView);
                }
            }

            @Override
            public void onTouchUp(MotionEvent e, boolean tapped) {
                // While a dialog is open the release is ignored; the dialog's buttons decide how
                // the snapshot moves.
                if (!isFlagShowing) {
                    //按下到抬起的持续时间(ms)
                    dragDuration = System.currentTimeMillis() - touchDownTime;

                    if (dragDuration < 150 && Math.abs(dragX) > ViewUtils.dpToPxOffset(70)) {
                        isQuickSwipe = true;
                    } else {
                        isQuickSwipe = false;
                    }

                    if (isDragging) {
                        // The card flies off when the drag passed 35 percent of the card width or
                        // was a quick swipe. For example, dragFraction 0.4 flies right, while 0.2
                        // springs back unless it was quick.
                        if (Math.abs(dragFraction) > swipeThreshold || isQuickSwipe) {

                            // Without network the snapshot springs back instead.
                            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                animateSwipeOut(snapshotView);
                                return;
                            }
                            //侧推卡片
                            if (canMatch()) {
                                // Drag swipes fly the snapshot off in 200 ms, faster than the 300
                                // ms button swipes.
                                animateSwipeAway(200, snapshotView);
                            } else {
                                animateSwipeOut(snapshotView);
                                // With matching blocked, the card springs back and the listener
                                // gets the attempt, with the direction taken from the sign of
                                // dragX and the real fraction.
                                if (callBackListener != null && cardList != null && cardList.size() > 0 && !TextUtils.isEmpty(cardList.get(0).userId)) {
                                    callBackListener.onSwipeRequested(dragX < 0, dragFraction, cardList.get(0));
                                }
                            }
                        } else {
                            //归位截图
                            animateSwipeOut(snapshotView);
                        }
                    } else if (tapped) {
                        // A tap with no drag reports the avatar together with the gallery's
                        // current position.
                        if (callBackListener != null && cardList.size() > 0 && !TextUtils.isEmpty(cardList.get(0).userId)) {
                            callBackListener.onAvatarClick(galleryView, cardList.get(0), galleryView.currentPosition);
                        }
                    }
                }

                // Runs even while a dialog is open, so a later confirm or cancel sees dragFraction
                // 0; a cancel then springs back with no overshoot over the 300 ms minimum.
                dragFraction = 0;
                isDragging = false;
            }
        });
    }

    /**
     * Returns true when the stored LikeFlag was set, and callers must then stop their own swipe.
     * The flag is cleared before the dialog shows, so each set produces one dialog. Confirm flies
     * targetView off. Cancel springs the snapshot back, or for a button swipe on topCard only
     * marks the view idle.
     */
    private boolean checkLikeFlag(final View targetView) {
        if (PreferenceUtil.isFlagSet(context, "LikeFlag")) {
            PreferenceUtil.clearFlag(context, "LikeFlag");
            isFlagShowing = true;
            DialogUtils.showLikeDialog(context, this, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFlagShowing = false;
                    animateSwipeAway(300, targetView);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFlagShowing = false;
                    isButtonSwipe = false;
                    if (targetView != topCard)
                        animateSwipeOut(targetView);
                    else
                        isIdle = true;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Same flow as checkLikeFlag, keyed on dislikeFlag and the dislike dialog.
     */
    private boolean checkDislikeFlag(final View targetView) {
        if (PreferenceUtil.isFlagSet(context, "dislikeFlag")) {
            PreferenceUtil.clearFlag(context, "dislikeFlag");
            isFlagShowing = true;
            DialogUtils.showDislikeDialog(context, this, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFlagShowing = false;
                    animateSwipeAway(300, targetView);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFlagShowing = false;
                    isButtonSwipe = false;
                    if (targetView != topCard)
                        animateSwipeOut(targetView);
                    else
                        isIdle = true;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Takes the touch from the children while the gallery reports scrolling or an animation runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return galleryView.getIsScroll() || !isIdle;
    }

    /**
     * Maps dragFraction onto the buttons, reaching full effect at swipeThreshold, since fraction =
     * dragFraction / 0.35. Example: dragFraction 0.175 gives 0.5, so dislike fades to alpha 0.5
     * while like slides inward by half of travelX and grows to scale 1.25. Once fraction passes 1,
     * the facing button keeps its last position and scale.
     */
    private void updateButtons() {
        //按钮变化进度
        float fraction = dragFraction / swipeThreshold;

        if (fraction > 0) {
            dislikeButton.setAlpha(1 - fraction);
            dislikeButton.setTranslationX(-sideOffset);

            likeButton.setAlpha(1f);
            if (fraction <= 1) {
                likeButton.setTranslationX(sideOffset - travelX * fraction);

                likeButton.setScaleX(1 + 0.5f * fraction);
                likeButton.setScaleY(1 + 0.5f * fraction);
            }
        } else {
            // A left drag mirrors the right case: because fraction is negative, subtracting
            // fraction * travelX moves dislike inward, to the right. A zero fraction lands here
            // and leaves both buttons at rest.
            likeButton.setAlpha(1 - Math.abs(fraction));
            likeButton.setTranslationX(sideOffset);

            dislikeButton.setAlpha(1f);
            if (fraction >= -1) {
                dislikeButton.setScaleX(1 + 0.5f * Math.abs(fraction));
                dislikeButton.setScaleY(1 + 0.5f * Math.abs(fraction));

                dislikeButton.setTranslationX(-sideOffset - fraction * travelX);
            }
        }
    }

    /**
     * Mode 1 shows the real top card again and drops the snapshot bitmap. Mode 2 swaps the top
     * card for its snapshot on the first move of a drag, then moves and tilts the snapshot. Any
     * other value does nothing.
     */
    private void updateCardState(int mode) {
        switch (mode) {
            case 1:
                isSnapshotShown = false;
                topCard.setVisibility(View.VISIBLE);
                snapshotView.setImageBitmap(null);
                break;
            case 2:
                if (!isSnapshotShown) {
                    isSnapshotShown = true;
                    pauseGallery();
                    // The gallery pauses for the drag, and animateSwipeOut resumes it when the
                    // card returns; the real card is hidden so only the bitmap is seen moving.
                    snapshotView.setImageBitmap(ViewUtils.takeSnapshot(topCard));
                    topCard.setVisibility(View.GONE);
                }
                snapshotView.setTranslationX(dragX);//跟随手指水平拖动
                //智能倾斜
                if (Math.abs(dragFraction) < 0.6f)
                    snapshotView.setRotation(maxRotation * dragFraction);
                break;
        }
    }

    /**
     * Grows the card below from 0.92 toward full size as the drag proceeds, with the fraction
     * clamped at 1; a fraction of 0.5 gives 0.96.
     */
    private void updateNextCardScale(float percent) {
        if (percent > 1)
            percent = 1;
        View nextCard = container.getChildAt(container.getChildCount() - 2);
        float scale = 0.92f + scaleStep * percent;
        nextCard.setScaleX(scale);
        nextCard.setScaleY(scale);
    }

    /**
     * Springs targetView back to rest with a small overshoot to the opposite side, and restores
     * the next card's scale and both buttons. Example: dragFraction 0.2 to the right gives targetX
     * 28 and a duration of 480 ms; the view goes to -28 and then 0 while rotating through -0.98
     * degrees. The duration is clamped to 300–600 ms.
     */
    private void animateSwipeOut(View targetView) {
        isIdle = false;

        float targetX = Math.abs(dragFraction * maxRotation * 4f);

        long duration = (long) Math.abs(dragFraction * 600 * 4);

        //复位动画持续时间300-600ms
        AnimatorSet animSet = new AnimatorSet();
        if (duration < 300)
            duration = 300;
        else if (duration > 600)
            duration = 600;
        animSet.setDuration(duration);
        animSet.setInterpolator(new FastOutSlowInInterpolator());

        // Three-value animators pass through the overshoot point before settling, and the alpha
        // and scale ones hold their end value for the second half.
        ObjectAnimator targetTranX = ObjectAnimator.ofFloat(targetView, "translationX", targetView.getTranslationX(), -targetX * swipeDirection, 0);
        ObjectAnimator targetAlpha = ObjectAnimator.ofFloat(targetView, "alpha", targetView.getAlpha(), 1f, 1f);
        float targetRot = -(targetX / 1000 * maxRotation * swipeDirection);
        ObjectAnimator targetRotation = ObjectAnimator.ofFloat(targetView, "rotation", targetView.getRotation(), targetRot, 0);

        View nextCard = container.getChildAt(container.getChildCount() - 2);
        ObjectAnimator nextScaleX = ObjectAnimator.ofFloat(nextCard, "scaleX", nextCard.getScaleX(), 0.92f, 0.92f);
        ObjectAnimator nextScaleY = ObjectAnimator.ofFloat(nextCard, "scaleY", nextCard.getScaleY(), 0.92f, 0.92f);

        ObjectAnimator likeTranX;
        ObjectAnimator disLikeAlpha;
        ObjectAnimator likeScaleX;
        ObjectAnimator likeScaleY;
        // Only the button facing the swipe moved and grew, and only the opposite one faded, so
        // each direction restores that pair; the variable names follow the right-swipe case.
        if (swipeDirection > 0) {
            likeTranX = ObjectAnimator.ofFloat(likeButton, "translationX", likeButton.getTranslationX(), sideOffset, sideOffset);
            disLikeAlpha = ObjectAnimator.ofFloat(dislikeButton, "alpha", dislikeButton.getAlpha(), 1f, 1f);
            likeScaleX = ObjectAnimator.ofFloat(likeButton, "scaleX", likeButton.getScaleX(), 1f, 1f);
            likeScaleY = ObjectAnimator.ofFloat(likeButton, "scaleY", likeButton.getScaleY(), 1f, 1f);
        } else {
            likeTranX = ObjectAnimator.ofFloat(dislikeButton, "translationX", dislikeButton.getTranslationX(), -sideOffset, -sideOffset);
            disLikeAlpha = ObjectAnimator.ofFloat(likeButton, "alpha", likeButton.getAlpha(), 1f, 1f);
            likeScaleX = ObjectAnimator.ofFloat(dislikeButton, "scaleX", dislikeButton.getScaleX(), 1f, 1f);
            likeScaleY = ObjectAnimator.ofFloat(dislikeButton, "scaleY", dislikeButton.getScaleY(), 1f, 1f);
        }

        animSet.playTogether(targetTranX, targetAlpha, targetRotation, nextScaleX, nextScaleY, likeTranX, disLikeAlpha, likeScaleX, likeScaleY);
        animSet.start();

        // When the animation ends, the real card is shown again, the gallery resumes and touches
        // are allowed again.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateCardState(1);
                playGallery();
                isIdle = true;
            }
        });
    }

    /**
     * Flies targetView off in swipeDirection and moves the cards below up one level: the next card
     * grows to full size, and the third takes the 0.92 second-layer scale and stackOffsetY.
     * dragFraction is captured up front because touch up zeroes it before the animation ends.
     */
    private void animateSwipeAway(int duration, View targetView) {
        isIdle = false;
        final float swipedFraction = dragFraction;

        //向左或是右飞
        AnimatorSet animatorSet = new AnimatorSet();

        //飞出动画持续时间
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());


        // After a drag swipe the button on the swiped side fades out; a button swipe keeps it
        // fully opaque.
        final View faceToView;
        if (swipeDirection > 0)
            faceToView = likeButton;
        else
            faceToView = dislikeButton;

        ObjectAnimator disAlphaAnim;
        if (!isButtonSwipe) {
            disAlphaAnim = ObjectAnimator.ofFloat(faceToView, "alpha", faceToView.getAlpha(), 0);
        } else {
            disAlphaAnim = ObjectAnimator.ofFloat(faceToView, "alpha", 1f, 1f);
        }

        View nextCard = container.getChildAt(container.getChildCount() - 2);
        View thirdCard = container.getChildAt(container.getChildCount() - 3);
        ObjectAnimator nextScaleX = ObjectAnimator.ofFloat(nextCard, "scaleX", nextCard.getScaleX(), 1f);
        ObjectAnimator nextScaleY = ObjectAnimator.ofFloat(nextCard, "scaleY", nextCard.getScaleY(), 1f);
        ObjectAnimator nextTranY = ObjectAnimator.ofFloat(nextCard, "translationY", nextCard.getTranslationY(), 0);

        ObjectAnimator thirdScaleX = ObjectAnimator.ofFloat(thirdCard, "scaleX", thirdCard.getScaleX(), 1f - (1 * scaleStep));
        ObjectAnimator thirdScaleY = ObjectAnimator.ofFloat(thirdCard, "scaleY", thirdCard.getScaleY(), 1f - (1 * scaleStep));
        ObjectAnimator thirdTranY = ObjectAnimator.ofFloat(thirdCard, "translationY", thirdCard.getTranslationY(), stackOffsetY);

        // The card moves sideways by flyDistance (1.5 screen heights) and ends tilted at 60
        // percent of maxRotation, which is 21 degrees.
        animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", targetView.getTranslationX(), flyDistance * swipeDirection),
                ObjectAnimator.ofFloat(targetView, "rotation", targetView.getRotation(), swipeDirection * maxRotation * 0.6f),
                disAlphaAnim,
                nextScaleX, nextScaleY,
                nextTranY,
                thirdScaleX, thirdScaleY, thirdTranY);
        animatorSet.start();
        // Cleared right after start, so the next swipe counts as a drag swipe unless a button sets
        // it again.
        isButtonSwipe = false;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //更新数据项和重置ViewGroup
                if (callBackListener != null && !isCardsEmpty()) {
                    // The callback gets isSwipeLeft for a negative direction and the captured
                    // fraction; for button swipes that fraction is whatever dragFraction held,
                    // which is 0 after any finished touch.
                    callBackListener.onCardSwiped(swipeDirection < 0, swipedFraction, cardList.get(0));
                    //重置Top截图
                    updateCardState(1);
                    // Order matters: the data shifts first, then the top view is recycled to the
                    // bottom, then the adapter rebinds all views against the shifted list.
                    removeTopData();
                    replaceTopCard();
                    notifyAdapter();
                }
                // Also runs with no listener or no cards, which returns a button-swiped topCard to
                // rest, since that card was not removed.
                resetCards();
                //归位完毕，可以再度拖动
                isIdle = true;
            }
        });
    }

    /**
     * 判断是否没有卡片了
     */
    public boolean isCardsEmpty() {
        // Placeholders have an empty userId, so a placeholder at the front means no real card is
        // left.
        return cardList == null || cardList.size() <= 0 || TextUtils.isEmpty(cardList.get(0).userId);
    }

    /**
     * 移除顶部卡片View，并在底部补充一个新的卡片View
     */
    private void replaceTopCard() {
        // Removing the last child and inserting at index 0 keeps the same number of card views,
        // with the new one at the bottom of the stack; it gets 24 dp side margins and horizontal
        // centring.
        container.removeView(topCard);
        topCard = null;

        layoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
        layoutParams.leftMargin = ViewUtils.dpToPx(24);
        layoutParams.rightMargin = ViewUtils.dpToPx(24);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        container.addView(new CardItemView(context), 0, layoutParams);
    }

    /**
     * 更新卡片数据
     *
     * @param list
     */
    public void setData(ArrayList<MatchOppSexInfo.MatchUserInfo> list) {
        // An empty list clears all data and the gallery images, and resets cardCount to 0.
        if (list.isEmpty()) {
            cardList.clear();
            if (galleryView != null) {
                galleryView.setImageUrl(new ArrayList<>());
            }
            cardCount = 0;
        } else {
            // copy 老的数据
            ArrayList<MatchOppSexInfo.MatchUserInfo> sub = new ArrayList<>();
            // Keeps the old real entries up to the first placeholder, then appends the new batch.
            // Example: [A, B, empty, empty] plus [C] becomes [A, B, C], and [] plus [C] is padded
            // to [C, empty, empty].
            for (MatchOppSexInfo.MatchUserInfo info : cardList) {
                if (TextUtils.isEmpty(info.userId)) {
                    break;
                } else {
                    sub.add(info);
                }
            }

            cardList.clear();
            // 添加老数据
            cardList.addAll(sub);
            // 添加新数据
            cardList.addAll(list);
            // 补齐3条卡片数据
            for (int i = cardList.size(); i < 3; i++) {
                cardList.add(new MatchOppSexInfo.MatchUserInfo());
            }

            // A new adapter is built on every call with the current showSayHi value, then bound to
            // the container's views.
            CardAdapter adapter = new CardAdapter(CardGroupView.this.context, cardList, showSayHi);
            setCardAdapter(adapter);
            notifyAdapter();
            // Grows by the batch size only; the old real entries kept above were counted by
            // earlier calls.
            cardCount += list.size();
        }
    }

    /**
     * 顶部卡片滑走了，卡片数据移除，在尾部补充上一个空的item
     */
    private void removeTopData() {
        // Shifting the list and appending a placeholder keeps its length constant. Example: with
        // cardCount 4, one swipe leaves 3 and the listener gets false; reaching 0 sends true.
        cardList.remove(0);
        cardList.add(new MatchOppSexInfo.MatchUserInfo());
        cardCount--;
        if (cardCount <= preloadThreshold && cardCount > 0) {
            if (dataUpdateListener != null) {
                dataUpdateListener.onDataStateChanged(false);
            }
        } else if (cardCount <= 0) {
            if (dataUpdateListener != null) {
                dataUpdateListener.onDataStateChanged(true);
            }
        }
    }

    /**
     * 用顶部卡片截图播放摆动动画
     */
    public void showSnapshotAnimation() {
        // Wobbles the top card once: the snapshot rotates from -6 degrees back to 0 around its
        // bottom-left corner over 400 ms with overshoot, and then the real card returns. The
        // gallery is paused here and not resumed.
        pauseGallery();
        snapshotView.setImageBitmap(ViewUtils.takeSnapshot(topCard));
        topCard.setVisibility(View.GONE);

        RotateAnimation rotateAnim = new RotateAnimation(-6f, 0, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f);
        rotateAnim.setDuration(400L);
        rotateAnim.setInterpolator(new OvershootInterpolator(1.5f));
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topCard.setVisibility(View.VISIBLE);
                snapshotView.setImageBitmap(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        snapshotView.startAnimation(rotateAnim);
    }

    /**
     * 设置卡片adapter
     *
     * @param adapter
     */
    public void setCardAdapter(CardAdapter adapter) {
        // Say-hi clicks always report the first real entry, whatever position the adapter passes.
        cardAdapter = adapter;
        cardAdapter.setOnHiClickListener(new CardAdapter.OnHiClickListener() {
            @Override
            public void onHiClick(int position) {
                if (callBackListener != null && cardList.size() > 0 && !TextUtils.isEmpty(cardList.get(0).userId)) {
                    callBackListener.onSayHi(cardList.get(0));
                }
            }
        });
    }

    /**
     * 更新数据项
     */
    private void notifyAdapter() {
        // Rebinds the adapter's data to the card views in the container.
        cardAdapter.refresh(container);
    }

    /**
     * Moves the gallery to the given image and hides the top card's info overlays; showActionViews
     * fades them back in.
     */
    public void onPageSelected(int currentIndex) {
        galleryView.setCurrentPosition(currentIndex);
        final LinearLayout llBottomContain = (LinearLayout) topCard.findViewById(R.id.llBottomContain);
        final LinearLayout llTopContainer = (LinearLayout) topCard.findViewById(R.id.llTopContainer);
        final RelativeLayout rlSayHi = (RelativeLayout) topCard.findViewById(R.id.rlSayHi);
        llBottomContain.setVisibility(View.INVISIBLE);
        llTopContainer.setVisibility(View.INVISIBLE);
        rlSayHi.setVisibility(View.INVISIBLE);
        likeButton.setVisibility(View.VISIBLE);
        dislikeButton.setVisibility(View.VISIBLE);
    }

    public void pauseGallery() {
        if (galleryView != null) {
            galleryView.pauseCurrent();
        }
    }

    public void playGallery() {
        if (galleryView != null) {
            galleryView.playCurrent();
        }
    }

    public void setOnCardDataUpdateListener(OnCardDataUpdateListener listener) {
        dataUpdateListener = listener;
    }

    public void setOnCardCallBackListener(OnCardCallBackListener listener) {
        callBackListener = listener;
    }

    /**
     * isEmpty is true when no real card is left, and false when 1 to preloadThreshold remain.
     */
    public interface OnCardDataUpdateListener {
        void onDataStateChanged(boolean isEmpty);
    }

    public interface OnCardCallBackListener {
        void onSayHi(MatchOppSexInfo.MatchUserInfo info);

        void onAvatarClick(GalleryView iv_avatar, MatchOppSexInfo.MatchUserInfo info, int positon);

        void onCardSwiped(boolean isSwipeLeft, float dragFraction, MatchOppSexInfo.MatchUserInfo info);

        /**
         * The first argument is true for a left or dislike attempt; the float is the drag
         * fraction, or 1 for a button press.
         */
        void onSwipeRequested(boolean b, float i, MatchOppSexInfo.MatchUserInfo info);
    }

    /**
     * Lets callers open or block touches directly by setting isIdle.
     */
    public void setIsFinishAni(boolean b) {
        isIdle = b;
    }

    public void sayHi() {
        if (NetworkUtils.isNetworkAvailable(getContext()) && callBackListener != null && cardList.size() > 0 && !TextUtils.isEmpty(cardList.get(0).userId)) {
            callBackListener.onSayHi(cardList.get(0));
        }
        // isIdle is set true even when nothing was sent.
        isIdle = true;
    }

    /**
     * Drops the top entry and rebinds the existing views, with no fly-off animation and no view
     * recycling.
     */
    public void skipCard() {
        resetCards();
        removeTopData();
        notifyAdapter();
    }

    /**
     * Only the like button's icon changes.
     */
    public void setBtnImage(int btnResId) {
        likeButton.getImageView().setImageResource(btnResId);
    }

    public void setShowSayhi(boolean showSayHi) {
        this.showSayHi = showSayHi;
    }

    //是否能匹配
    public void setAllowMatch(boolean b) {
        allowMatch = b;
    }

    public void setIsMainAvatarIllegal(boolean isMainAvatarIllegal) {
        this.isMainAvatarIllegal = isMainAvatarIllegal;
    }

    /**
     * Fades the top card's info overlays in over 400 ms and marks them visible when done; the
     * say-hi area is included only when showSayHi is true.
     */
    public void showActionViews() {
        if (topCard != null) {
            final LinearLayout llBottomContain = (LinearLayout) topCard.findViewById(R.id.llBottomContain);
            final LinearLayout llTopContainer = (LinearLayout) topCard.findViewById(R.id.llTopContainer);
            final RelativeLayout rlSayHi = (RelativeLayout) topCard.findViewById(R.id.rlSayHi);
            AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
            alphaAnim.setDuration(400L);
            alphaAnim.setInterpolator(new LinearInterpolator());
            llBottomContain.startAnimation(alphaAnim);
            llTopContainer.startAnimation(alphaAnim);
            if (showSayHi) {
                rlSayHi.startAnimation(alphaAnim);
            }
            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llBottomContain.setVisibility(View.VISIBLE);
                    llTopContainer.setVisibility(View.VISIBLE);
                    if (showSayHi) {
                        rlSayHi.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
