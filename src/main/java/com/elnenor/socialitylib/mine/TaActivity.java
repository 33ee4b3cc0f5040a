/*
 * Shows another user's profile page, either opened directly or grown out of a match card whose
 * size and status-bar height arrive as intent extras. A nonzero card height selects the card path:
 * the page starts at card size, plays an enter animation, and only when that animation ends asks
 * MinePresenter for the full profile. Without a card height it loads at once and closes without
 * animation. The presenter calls back onMineInfoLoaded to fill the details, tags, topics and
 * voice, and onReportDataLoaded and onReportSuccess for the report flow opened from the more icon.
 * Leaving by back, by a page tap or by one of the three action buttons runs the shrink-back exit
 * animation on the card path, and each action button first returns its choice as a result.
 */
package com.elnenor.socialitylib.mine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.bean.mine.VoiceInfo;
import com.elnenor.socialitylib.chat.audio.AudioDownloader;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.mineedit.adapter.MineTagsAdapter;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.AudioWavePlayView;
import com.elnenor.socialitylib.ui.widget.BottomDialog;
import com.elnenor.socialitylib.ui.widget.CustomImageView;
import com.elnenor.socialitylib.ui.widget.ScrollViewPager;
import com.elnenor.socialitylib.util.DataCache;
import com.elnenor.socialitylib.util.NetworkUtils;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view side of the MineContract callback and as the shared click listener for the
 * back, more, authenticate and action buttons.
 */
public class TaActivity extends BaseActivityV2 implements View.OnClickListener, MineContract.MineViewCallback {
	private Context context;
	private Intent intent;
	private TextView nameText;
	private ScrollViewPager viewPager;
	private RelativeLayout viewBg, titleBar;
	private View titleBarBg;
	private ImageView coverImage;
	private ImageView backIcon;
	private ImageView moreIcon;
	private ImageView vipIcon;
	private TextView likeHeartText;
	private TextView likeStarText;
	private LinearLayout contentContainer;
	private RelativeLayout authenticateLayout;
	private TextView constellationTag;
	private TextView locationTag;
	private TextView sexAgeTag;
	private TextView loginTimeText;
	private TextView constellationText;
	private ImageView authenticateIcon;
	private TextView authenticateStateText;
	private ImageView authenticateMoreIcon;
	private TextView cityText;
	private TextView tradeText;
	private TextView jobText;
	private TextView companyText;
	private TextView educationText;
	private TextView schoolText;
	private TextView heightText;
	private TextView bodyStampText;
	private TextView salaryText;
	private TextView emotionalText;
	private TextView petText;
	private TextView signatureText;
	private RecyclerView myTagsRecycler;
	private MineTagsAdapter myTagsAdapter;
	private ArrayList<MineCatInfo> myTagList;
	private RecyclerView interestsRecycler;
	private MineTagsAdapter interestsAdapter;
	private ArrayList<MineCatInfo> interestList;
	private LinearLayout hotChatContainer;
	private MinePresenter presenter;
	private String userId;
	private RelativeLayout voiceLayout;
	private AudioWavePlayView audioWavePlay;

	/**
	 * Card geometry from the intent, each defaulting to 0; a zero matchCardHeight is the test used
	 * throughout for "opened without a card", choosing plain layout, direct loading and an
	 * unanimated close.
	 */
	private int matchCardHeight, matchCardWidth, matchCardStatusHeight;
	private NestedScrollView scrollView;
	private TextView hotChatTitleText;
	private CustomImageView matchLikeBtn, matchDislikeBtn;
	/**
	 * Horizontal distance the like and dislike buttons travel in the exit animation, multiplied by
	 * +1 or -1 to pick the side.
	 */
	private int slideDistance = ViewUtils.toPx(70);
	private MatchOppSexInfo.MatchUserInfo matchUserInfo;
	private LinearLayout flowBtnLayout;
	private CustomImageView deleteBtn, sayHelloBtn, likeBtn;
	/**
	 * Holds the enter animation's animators; it is cleared and refilled with the icon fade-ins
	 * when that animation ends.
	 */
	ArrayList<Animator> animators;
	private BottomDialog reportDialog, reportOptionsDialog;
	private boolean isFromMatch;
	/**
	 * Last profile delivered by the presenter; the report flow reads the reported user id from it
	 * when present.
	 */
	private MineInfo mineInfo;
	/**
	 * The report option chosen last; reportToServer reads its content after a successful report.
	 */
	private ReportData reportData;
	private TextView myTagTitleText, myInterestTitleText;

	/**
	 * Order matters: views must exist before initIntentData hides icons and sizes them, the
	 * adapters it creates must exist before setupRecyclerViews attaches them, and the presenter is
	 * created after the enter animation has started, which is safe because the presenter is first
	 * used from that animation's end callback.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil2.applyStatusBar(this);
		setContentView(R.layout.activity_ta);
		intent = getIntent();
		context = this;
		initViews();
		initIntentData();
		setupRecyclerViews();
		bindListeners();
		initPresenter();
	}

	/**
	 * Finds every view once and applies fixed pixel sizes; ViewUtils.toPx converts the design
	 * values used here, such as 914 for the content container's top margin.
	 */
	@Override
	public void initViews() {
		viewBg = (RelativeLayout) findViewById(R.id.viewBg);
		titleBar = (RelativeLayout) findViewById(R.id.taTitleBar);
		titleBar.setVisibility(View.VISIBLE);
		titleBarBg = findViewById(R.id.taTitleBarBg);
		backIcon = (ImageView) findViewById(R.id.ivTaBack);
		moreIcon = (ImageView) findViewById(R.id.ivTaMore);
		// Without a network the more icon stays in its place but cannot be seen, so no report
		// dialog is offered offline.
		if (!NetworkUtils.isNetworkAvailable(context, false)) {
			moreIcon.setVisibility(View.INVISIBLE);
		}
		matchLikeBtn = (CustomImageView) findViewById(R.id.match_like);
		matchDislikeBtn = (CustomImageView) findViewById(R.id.match_dislike);
		flowBtnLayout = (LinearLayout) findViewById(R.id.taFlowBtnLayout);
		deleteBtn = (CustomImageView) findViewById(R.id.taDelete);
		sayHelloBtn = (CustomImageView) findViewById(R.id.taSayHello);
		likeBtn = (CustomImageView) findViewById(R.id.taLike);
		scrollView = (NestedScrollView) findViewById(R.id.scrollview);
		coverImage = (ImageView) findViewById(R.id.ivCover);
		voiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);
		// The voice row gets a fixed top margin and a height of 120 converted units; it stays in
		// its layout visibility until a profile with a voice URL arrives.
		LinearLayout.LayoutParams voiceParams = (LinearLayout.LayoutParams) voiceLayout.getLayoutParams();
		voiceParams.topMargin = ViewUtils.toPx(33);
		voiceParams.height = ViewUtils.toPx(120);
		voiceLayout.setLayoutParams(voiceParams);
		audioWavePlay = (AudioWavePlayView) findViewById(R.id.awWavePlay);
		audioWavePlay.setComeFrom(2);
		viewPager = (ScrollViewPager) findViewById(R.id.vpAvatar);
		// Page dots use the checked and unchecked shapes, placed with the two converted offsets
		// passed here.
		viewPager.setDotResources(R.drawable.shape_dot_check, R.drawable.shape_dot_uncheck, ViewUtils.toPx(65), ViewUtils.toPx(10));
		contentContainer = (LinearLayout) findViewById(R.id.llContainer);
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
		containerParams.topMargin = ViewUtils.toPx(914);
		contentContainer.setLayoutParams(containerParams);
		nameText = (TextView) findViewById(R.id.tvName);
		nameText.setSelected(true);
		vipIcon = (ImageView) findViewById(R.id.ivVipLevelIcon);
		constellationTag = (TextView) findViewById(R.id.tagConstellation);
		locationTag = (TextView) findViewById(R.id.tagLocation);
		sexAgeTag = (TextView) findViewById(R.id.tagSexAndAge);
		likeHeartText = (TextView) findViewById(R.id.tvLikeHeart);
		likeStarText = (TextView) findViewById(R.id.tvLikeStar);
		constellationText = (TextView) findViewById(R.id.tvConstellation);
		authenticateLayout = (RelativeLayout) findViewById(R.id.authenticateStateLayout);
		authenticateIcon = (ImageView) findViewById(R.id.ivAuthenticateIcon);
		authenticateStateText = (TextView) findViewById(R.id.tvAuthenticateState);
		authenticateMoreIcon = (ImageView) findViewById(R.id.ivAuthenticateMoreIcon);
		cityText = (TextView) findViewById(R.id.tvCity);
		schoolText = (TextView) findViewById(R.id.tvSchool);
		educationText = (TextView) findViewById(R.id.tvEducation);
		bodyStampText = (TextView) findViewById(R.id.tvBodyStamp);
		heightText = (TextView) findViewById(R.id.tvHeight);
		tradeText = (TextView) findViewById(R.id.tvTrade);
		loginTimeText = (TextView) findViewById(R.id.tvLoginTime);
		salaryText = (TextView) findViewById(R.id.tvSalary);
		jobText = (TextView) findViewById(R.id.tvJob);
		companyText = (TextView) findViewById(R.id.tvCompany);
		emotionalText = (TextView) findViewById(R.id.tvEmotional);
		petText = (TextView) findViewById(R.id.tvPet);
		signatureText = (TextView) findViewById(R.id.tvSignature);
		myTagTitleText = (TextView) findViewById(R.id.myTagTitle);
		myInterestTitleText = (TextView) findViewById(R.id.myInterestTitle);
		myTagsRecycler = (RecyclerView) findViewById(R.id.myRecyclerview);
		myTagsRecycler.setNestedScrollingEnabled(false);
		interestsRecycler = (RecyclerView) findViewById(R.id.rv_my_interests);
		interestsRecycler.setNestedScrollingEnabled(false);
		hotChatContainer = (LinearLayout) findViewById(R.id.hotChatTopicContainer);
		hotChatTitleText = (TextView) findViewById(R.id.hotChatTitle);
	}

	/**
	 * Reads the card geometry, the match flags and the user id, builds the two tag adapters over
	 * empty lists that bindTagLists later fills in place, and relabels the shared profile layout
	 * for viewing someone else.
	 */
	private void initIntentData() {
		matchCardHeight = intent.getIntExtra("MATCH_CARD_HEIGHT", 0);
		matchCardWidth = intent.getIntExtra("MATCH_CARD_WIDTH", 0);
		matchCardStatusHeight = intent.getIntExtra("MATCH_CARD_STATUS_HEIGHT", 0);
		isFromMatch = intent.getBooleanExtra("IS_FROM_MATCH", false);
		userId = intent.getStringExtra("user_id");
		// Viewing one's own id hides the more icon entirely, so a user cannot report themself.
		if (PreferenceUtil.getUserId(context).equals(userId)) {
			moreIcon.setVisibility(View.GONE);
		}
		myTagList = new ArrayList<>();
		interestList = new ArrayList<>();
		myTagsAdapter = new MineTagsAdapter(context, myTagList);
		interestsAdapter = new MineTagsAdapter(context, interestList);
		interestsAdapter.setLayoutMode(1);
		TextView customTextView = (TextView) findViewById(R.id.tvUserInfo);
		// The like counters row in the shared layout is hidden on this page.
		findViewById(R.id.likeLayout).setVisibility(View.GONE);
		customTextView.setText(R.string.ta_info);
		LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) customTextView.getLayoutParams();
		infoParams.topMargin = ViewUtils.toPx(15);
		customTextView.setLayoutParams(infoParams);
		myTagTitleText.setText(R.string.ta_my_tag);
		myInterestTitleText.setText(R.string.ta_interests_tag);
		applyLayout();
	}

	/**
	 * Sizes the photo pager and sets up the card path; runs inside initIntentData, after the card
	 * extras are read.
	 */
	private void applyLayout() {
		// A bitmap left in the DataCache singleton is shown over the pager at the same size, so
		// the card's image is visible while the pager loads; it is hidden when the enter animation
		// ends and the cache is cleared in onDestroy.
		Bitmap coverBitmap = (Bitmap) DataCache.getInstance().get();
		int imageWidth, imageHeight;
		// Without a card the pager uses full screen width at a 3:4 width-to-height ratio; for a
		// 1080 pixel wide screen that is 1080 by 1080 * 4 / 3 = 1440.
		imageHeight = matchCardHeight == 0 ? ViewUtils.screenWidth * 4 / 3 : matchCardHeight;
		imageWidth = matchCardWidth == 0 ? ViewUtils.screenWidth : matchCardWidth;
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		viewPager.setLayoutParams(imageParams);
		if (coverBitmap != null) {
			coverImage.setVisibility(View.VISIBLE);
			coverImage.setLayoutParams(imageParams);
			coverImage.setImageBitmap(coverBitmap);
		}
		// The action buttons only appear when the launcher marks the page as opened from a match;
		// the say-hello button additionally needs AUTO_MATCH.
		if (isFromMatch) {
			flowBtnLayout.setVisibility(View.VISIBLE);
			boolean autoMatch = intent.getBooleanExtra("AUTO_MATCH", false);
			if (autoMatch) {
				sayHelloBtn.setVisibility(View.VISIBLE);
			} else {
				sayHelloBtn.setVisibility(View.GONE);
			}
			// MATCH_TYPE 1 and 2 swap in their own icons for the like buttons; any other value
			// keeps the layout's defaults.
			int matchType = intent.getIntExtra("MATCH_TYPE", 0);
			if (matchType == 1) {
				likeBtn.setImageRes(R.drawable.ta_like_date_icon);
				likeBtn.setBackgroundRes(R.drawable.ta_like_date_btn);
				matchLikeBtn.setImageRes(R.drawable.match_heart_icon);
			} else if (matchType == 2) {
				likeBtn.setImageRes(R.drawable.ta_like_friend_icon);
				matchLikeBtn.setImageRes(R.drawable.match_like_icon);
			}
		}

		// Card path: content and action buttons start pushed 365 converted units down and the
		// background starts below the card's top, then playEnterAnimation slides them all to 0.
		// Without a card the back and more icons are shown fully opaque at once and the match
		// buttons are removed.
		if (matchCardHeight != 0) {
			bindMatchUserInfo();
			contentContainer.setTranslationY(ViewUtils.toPx(365));
			flowBtnLayout.setTranslationY(ViewUtils.toPx(365));
			viewBg.setTranslationY(ViewUtils.toPxHeight(96) + matchCardStatusHeight);
			playEnterAnimation();
		} else {
			backIcon.setAlpha(1f);
			moreIcon.setAlpha(1f);
			matchLikeBtn.setVisibility(View.GONE);
			matchDislikeBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header from the MatchUserInfo the card already had, so the page shows data before
	 * the full profile is requested after the enter animation.
	 */
	private void bindMatchUserInfo() {
		// Both match buttons get a top margin of half the card status height, the same offset
		// buildSlideAnimators moves them back down by when the page exits.
		RelativeLayout.LayoutParams likeLayoutParams = (RelativeLayout.LayoutParams) matchDislikeBtn.getLayoutParams();
		likeLayoutParams.topMargin = matchCardStatusHeight / 2;
		matchDislikeBtn.setLayoutParams(likeLayoutParams);

		RelativeLayout.LayoutParams dislikeLayoutParams = (RelativeLayout.LayoutParams) matchLikeBtn.getLayoutParams();
		dislikeLayoutParams.topMargin = matchCardStatusHeight / 2;
		matchLikeBtn.setLayoutParams(dislikeLayoutParams);
		// A missing extra leaves the header empty; the full profile still arrives later through
		// onMineInfoLoaded.
		matchUserInfo = (MatchOppSexInfo.MatchUserInfo) intent.getSerializableExtra("MATCH_USERINFO");
		if (matchUserInfo == null) {
			return;
		}
		// Drops the entry of type 3 from the media list in place before the pager sees it.
		removeVideoMedia(matchUserInfo);
		if (matchUserInfo.media_images != null && matchUserInfo.media_images.size() > 0) {
			// USER_MEDIA_INDEX reopens the pager on the picture the card was showing, default the
			// first.
			int selectedIndex = intent.getIntExtra("USER_MEDIA_INDEX", 0);
			viewPager.setImageUrl(matchUserInfo.media_images);
			viewPager.scrollToPage(selectedIndex);
		}
		nameText.setText(matchUserInfo.nickName);
		// An age of 0 hides the sex and age tag; otherwise the age is shown and, only for the sex
		// value compared here, the male icon and blue tag color are applied.
		if (matchUserInfo.age == 0) {
			sexAgeTag.setVisibility(View.GONE);
		} else {
			sexAgeTag.setVisibility(View.VISIBLE);
			sexAgeTag.setText(String.valueOf(matchUserInfo.age));
			if ("\u7537".equals(matchUserInfo.sex)) {
				Drawable drawableMale = context.getResources().getDrawable(R.drawable.mine_male);
				drawableMale.setBounds(0, 0, drawableMale.getMinimumWidth(), drawableMale.getMinimumHeight());
				sexAgeTag.setCompoundDrawables(drawableMale, null, null, null);
				ViewUtils.setTagColor(sexAgeTag, 0xff7c9bff);
			}
		}
		if (TextUtils.isEmpty(matchUserInfo.constellation)) {
			constellationTag.setVisibility(View.GONE);
		} else {
			constellationTag.setVisibility(View.VISIBLE);
			constellationTag.setText(matchUserInfo.constellation);
			setOptionalText(matchUserInfo.constellation, constellationText);
		}
		if (TextUtils.isEmpty(matchUserInfo.locationName)) {
			locationTag.setVisibility(View.GONE);
		} else {
			locationTag.setVisibility(View.VISIBLE);
			locationTag.setText(matchUserInfo.locationName);
			setOptionalText(matchUserInfo.locationName, cityText);
		}
		// VIP grades 1 to 3 pick their icons; any other nonzero grade shows the icon with whatever
		// image the layout gives it.
		if (matchUserInfo.vip_grade != 0) {
			vipIcon.setVisibility(View.VISIBLE);
			switch (matchUserInfo.vip_grade) {
				case 1:
					vipIcon.setImageResource(R.drawable.vip_lv_one);
					break;
				case 2:
					vipIcon.setImageResource(R.drawable.vip_lv_two);
					break;
				case 3:
					vipIcon.setImageResource(R.drawable.vip_lv_three);
					break;
			}
		} else {
			vipIcon.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(matchUserInfo.offline_time)) {
			loginTimeText.setVisibility(View.VISIBLE);
			loginTimeText.setText(ViewUtils.formatTime(matchUserInfo.offline_time));
		} else {
			loginTimeText.setVisibility(View.GONE);
		}
		// iconCert 1 shows the authenticated row with a fixed 120 unit height and no arrow; 0
		// hides the row; other values leave it as the layout has it.
		if (matchUserInfo.iconCert == 1) {
			authenticateLayout.setVisibility(View.VISIBLE);
			authenticateMoreIcon.setVisibility(View.GONE);
			authenticateIcon.setImageResource(R.drawable.authenticate_status_yes);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) authenticateLayout.getLayoutParams();
			lp.height = ViewUtils.toPx(120);
			lp.bottomMargin = ViewUtils.toPx(16);
			authenticateLayout.setLayoutParams(lp);
			authenticateStateText.setText(R.string.ta_authenticate_yes);
		} else if (matchUserInfo.iconCert == 0) {
			authenticateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes only the first media entry of type 3, because the loop breaks after one removal;
	 * breaking right away also avoids skipping an index after the removal shifts the list. Returns
	 * the same object it was given.
	 */
	private MatchOppSexInfo.MatchUserInfo removeVideoMedia(MatchOppSexInfo.MatchUserInfo info) {
		if (info.media_images == null) {
			return info;
		}
		for (int i = 0; i < info.media_images.size(); i++) {
			if (info.media_images.get(i).type == 3) {
				info.media_images.remove(i);
				break;
			}
		}
		return info;
	}

	/**
	 * 播放入场动画
	 */
	private void playEnterAnimation() {
		// Collects every enter animator into the shared field so one AnimatorSet plays them
		// together: the pager and cover grow from card size to full size over 200 ms, while the
		// content overshoots up over 500 ms, so the set ends after the longest, 500 ms.
		animators = buildScaleInAnimators(viewPager);
		animators.addAll(buildScaleInAnimators(coverImage));
		animators.addAll(buildOvershootAnimators(contentContainer));
		// The like and dislike buttons slide outward by the width of their own background
		// drawable, right and left respectively, moving them off the card edges.
		ObjectAnimator lAnimator = ObjectAnimator.ofFloat(matchLikeBtn, "translationX", matchLikeBtn.getTranslationX(), matchLikeBtn.getBackground().getIntrinsicWidth());
		ObjectAnimator dAnimator = ObjectAnimator.ofFloat(matchDislikeBtn, "translationX", matchDislikeBtn.getTranslationX(), -matchDislikeBtn.getBackground().getIntrinsicWidth());
		ObjectAnimator btnAnimator = ObjectAnimator.ofFloat(flowBtnLayout, "translationY", flowBtnLayout.getTranslationY(), 0);
		ObjectAnimator btnBgAnimator = ObjectAnimator.ofFloat(viewBg, "translationY", viewBg.getTranslationY(), 0);
		animators.add(btnAnimator);
		animators.add(btnBgAnimator);
		animators.add(lAnimator);
		animators.add(dAnimator);
		btnAnimator.setDuration(200);
		btnBgAnimator.setDuration(200);
		lAnimator.setDuration(200);
		dAnimator.setDuration(200);
		btnAnimator.setInterpolator(new AccelerateInterpolator());
		btnBgAnimator.setInterpolator(new AccelerateInterpolator());
		lAnimator.setInterpolator(new AccelerateInterpolator());
		dAnimator.setInterpolator(new AccelerateInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
		animatorSet.start();
		// The listener is added after start, which still works because the end is reported later
		// on the main thread.
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The cover has served its purpose once the pager is full size; hiding it also
				// unblocks the page-tap exit, which checks the cover's visibility. The profile
				// request is made only now on the card path.
				coverImage.setVisibility(View.GONE);
				presenter.loadUserInfo(userId);
				ObjectAnimator backAnimator = ObjectAnimator.ofFloat(backIcon, "alpha", 0, 1);
				ObjectAnimator moreAnimator = ObjectAnimator.ofFloat(moreIcon, "alpha", 0, 1);
				animators.clear();
				animators.add(backAnimator);
				animators.add(moreAnimator);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(animators);
				animatorSet.setInterpolator(new DecelerateInterpolator());
				animatorSet.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Builds two 200 ms animators that resize the target's layout params from the card width and
	 * height to the full size (screen width by screen width * 4 / 3). Each frame rewrites the
	 * params, so the view is laid out again at every step, for example from 720 by 960 up to 1080
	 * by 1440.
	 */
	private ArrayList<Animator> buildScaleInAnimators(final View target) {
		ArrayList<Animator> animators = new ArrayList<>();
		ValueAnimator va1 = ValueAnimator.ofInt(matchCardWidth, ViewUtils.screenWidth);
		va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int newWidth = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
				layoutParams.width = newWidth;
				target.setLayoutParams(layoutParams);
			}
		});
		ValueAnimator va2 = ValueAnimator.ofInt(matchCardHeight, ViewUtils.screenWidth * 4 / 3);
		va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int newHeight = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
				layoutParams.height = newHeight;
				target.setLayoutParams(layoutParams);
			}
		});

		animators.add(va1);
		animators.add(va2);

		va1.setDuration(200);
		va2.setDuration(200);

		va1.setInterpolator(new AccelerateInterpolator());
		va2.setInterpolator(new AccelerateInterpolator());

		return animators;
	}

	/**
	 * Slides the target from its current translationY back to 0 over 500 ms; an overshoot tension
	 * of 0.8 makes it pass 0 slightly and settle.
	 */
	private ArrayList<Animator> buildOvershootAnimators(View target) {
		ArrayList<Animator> animators = new ArrayList<>();
		ObjectAnimator vpAnimator = ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), 0);
		animators.add(vpAnimator);
		vpAnimator.setDuration(500);
		vpAnimator.setInterpolator(new OvershootInterpolator(0.8f));
		return animators;
	}

	/**
	 * Moves the target sideways to slideDistance times direction (+1 right, -1 left) and down from
	 * 0 to half the card status height, returning the match buttons toward their card positions.
	 */
	private ArrayList<Animator> buildSlideAnimators(View target, int direction) {
		ArrayList<Animator> animators = new ArrayList<>();
		ObjectAnimator xAnimator = ObjectAnimator.ofFloat(target, "translationX", target.getTranslationX(), slideDistance * direction);
		ObjectAnimator yAnimator = ObjectAnimator.ofFloat(target, "translationY", 0, matchCardStatusHeight / 2);
		animators.add(xAnimator);
		animators.add(yAnimator);
		return animators;
	}

	/**
	 * 播放出场动画
	 */
	private void playExitAnimation() {
		// Scrolls to the top first so the pager is in its unscrolled place when it shrinks back
		// onto the card, and hides the icons at once.
		scrollView.scrollTo(0, 0);
		backIcon.setVisibility(View.GONE);
		moreIcon.setVisibility(View.GONE);
		// Tells the socialcenter listeners which pager position is current, with the event code
		// 3005, so the card behind can match the page being closed.
		SocialCenterManager.getInstance().post(new SocialCenterEvent(viewPager.getCurPosition(), 3005));
		ArrayList<Animator> animators = buildScaleOutAnimators(viewPager);
		animators.addAll(buildSlideDownAnimators(contentContainer));
		animators.addAll(buildSlideAnimators(matchLikeBtn, 1));
		animators.addAll(buildSlideAnimators(matchDislikeBtn, -1));

		// The action buttons slide down by their own measured height, moving them out of view.
		ObjectAnimator btnAnimator = ObjectAnimator.ofFloat(flowBtnLayout, "translationY", 0, flowBtnLayout.getHeight());
		ObjectAnimator backAnimator = ObjectAnimator.ofFloat(backIcon, "alpha", 1, 0);
		ObjectAnimator moreAnimator = ObjectAnimator.ofFloat(moreIcon, "alpha", 1, 0);

		animators.add(btnAnimator);
		animators.add(backAnimator);
		animators.add(moreAnimator);

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
		// The set's 200 ms duration and decelerate interpolator apply to every child, overriding
		// anything set on the individual animators.
		animatorSet.setDuration(200);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.start();
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The page finishes only once the shrink is done, and the zero transition keeps
				// the system from playing its own close animation over it.
				finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Mirror of buildScaleInAnimators: shrinks the target from full size back to the card size and
	 * slides the background down by the same offset applyLayout gave it at the start. Durations
	 * come from the enclosing set.
	 */
	private ArrayList<Animator> buildScaleOutAnimators(final View target) {
		ArrayList<Animator> animators = new ArrayList<>();
		ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(viewBg, "translationY", 0, ViewUtils.toPxHeight(96) + matchCardStatusHeight);
		ValueAnimator va1 = ValueAnimator.ofInt(ViewUtils.screenWidth, matchCardWidth);
		va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int newWidth = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
				layoutParams.width = newWidth;
				target.setLayoutParams(layoutParams);
			}
		});
		ValueAnimator va2 = ValueAnimator.ofInt(ViewUtils.screenWidth * 4 / 3, matchCardHeight);
		va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int newHeight = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
				layoutParams.height = newHeight;
				target.setLayoutParams(layoutParams);
			}
		});
		animators.add(va1);
		animators.add(va2);
		animators.add(bgAnimator);

		return animators;
	}

	/**
	 * Slides the target down by the height of its part currently on screen, measured with
	 * getLocalVisibleRect, so the visible content leaves the screen whatever the scroll position.
	 */
	private ArrayList<Animator> buildSlideDownAnimators(View target) {
		ArrayList<Animator> animators = new ArrayList<>();
		Rect scrollBounds = new Rect();
		target.getLocalVisibleRect(scrollBounds);
		animators.add(ObjectAnimator.ofFloat(target, "translationY", 0, scrollBounds.height()));
		return animators;
	}

	/**
	 * Both lists use the same layout manager and hide the adapter's more icon, as this page is
	 * read-only.
	 */
	private void setupRecyclerViews() {
		interestsRecycler.setLayoutManager(new WrapperLinearLayoutManager(context));
		interestsAdapter.setMoreIconVisibility(View.GONE);
		interestsRecycler.setAdapter(interestsAdapter);

		myTagsRecycler.setLayoutManager(new WrapperLinearLayoutManager(context));
		myTagsAdapter.setMoreIconVisibility(View.GONE);
		myTagsRecycler.setAdapter(myTagsAdapter);
	}

	/**
	 * On the card path the first load is left to the enter animation's end, so only the direct
	 * path loads the profile here.
	 */
	@Override
	public void initPresenter() {
		presenter = new MinePresenter(context);
		presenter.attachView(this);
		if (matchCardHeight == 0) {
			presenter.loadUserInfo(userId);
		}
	}

	@Override
	public void bindListeners() {
		// Fades the title bar by scroll position against the pager height (screen width * 4 / 3)
		// and a trigger at four fifths of it. For a 1080 pixel screen height is 1440 and
		// triggerDistance 1152; at scrollY 576 the bar's alpha is 1 - 576 / 1152 = 0.5.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				int height = ViewUtils.getScreenWidth() * 4 / 3;
				int triggerDistance = height * 4 / 5;
				if (scrollY < triggerDistance) {
					titleBar.setAlpha(1.0f - scrollY * 1.0f / triggerDistance);
					moreIcon.setImageResource(R.drawable.mine_ta_more_icon);
					backIcon.setImageResource(R.drawable.mine_ta_back_icon);
					titleBarBg.setAlpha(0);
				} else if (scrollY > height) {
					titleBar.setAlpha(1f);
				} else {
					titleBar.setAlpha(0f);
					titleBarBg.setAlpha(0);
					moreIcon.setImageResource(R.drawable.level_more);
					backIcon.setImageResource(R.drawable.mine_edit_back_icon);
					float alpha = 1 - (height - scrollY) * 1.0f / (height - triggerDistance);
					titleBar.setAlpha(alpha * 2);
					titleBarBg.setAlpha(alpha * 2);
				}
			}
		});
		// Without a card a tap on the photo closes the page like back. With a card it runs the
		// exit animation only when the tapped media is not type 2 and the cover is no longer
		// shown, that is after the enter animation.
		viewPager.setOnPageClickListener(new ScrollViewPager.OnPageClickListener() {
			@Override
			public void onPageClick(int position) {
				if (matchCardHeight == 0) {
					onBackPressed();
					return;
				}
				if (matchUserInfo != null && matchUserInfo.media_images != null && matchUserInfo.media_images.size() > 0) {
					if (matchUserInfo.media_images.get(position).type != 2 && coverImage.getVisibility() != View.VISIBLE) {
						playExitAnimation();
					}
				}
			}
		});
		authenticateLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		sayHelloBtn.setOnClickListener(this);
		likeBtn.setOnClickListener(this);

		// Touch listeners only add the press scale or 0.8 alpha feedback; the clicks themselves go
		// through onClick.
		deleteBtn.setOnTouchListener(ViewUtils.pressScaleListener());
		sayHelloBtn.setOnTouchListener(ViewUtils.pressScaleListener());
		likeBtn.setOnTouchListener(ViewUtils.pressScaleListener());
		backIcon.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
		moreIcon.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
	}

	/**
	 * Shows or hides the whole row holding textView, which is expected to sit in a RelativeLayout;
	 * an empty or null string hides the row instead of showing blank text.
	 */
	private void setOptionalText(String string, TextView textView) {
		RelativeLayout layout = (RelativeLayout) textView.getParent();
		if (layout != null) {
			if (TextUtils.isEmpty(string)) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
				textView.setText(string);
			}
		}
	}

	/**
	 * Dismisses an open report dialog first, one per press; only with none showing does it close
	 * the page, directly without a card and through the exit animation with one.
	 */
	@Override
	public void onBackPressed() {
		EventTracker.onEvent(context, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_退出ta的信息页);
		if (reportDialog != null && reportDialog.isShowing()) {
			reportDialog.dismiss();
		} else if (reportOptionsDialog != null && reportOptionsDialog.isShowing()) {
			reportOptionsDialog.dismiss();
		} else if (matchCardHeight == 0) {
			finish();
		} else {
			playExitAnimation();
		}
	}

	/**
	 * The three action buttons put BTN_TYPE 1, 2 or 3 into the launching intent, return it with
	 * RESULT_OK and then leave through onBackPressed, so on the card path the choice is returned
	 * before the exit animation starts.
	 */
	@Override
	public void onClick(View v) {
		if (v == backIcon) {
			onBackPressed();
		} else if (v == moreIcon) {
			EventTracker.onEvent(context, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_更多);
			// The more dialog is built on first use and reused; its single report entry closes it
			// and asks the presenter for the report reasons, which arrive in onReportDataLoaded.
			if (reportDialog == null) {
				reportDialog = new BottomDialog(context);
				reportDialog.addButton(getString(R.string.mine_report), false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventTracker.onEvent(context, R.string.社交模块_个人中心_ta的个人信息页_更多选项_匿名举报);
						reportDialog.dismiss();
						presenter.loadReportList();
					}
				});
			}
			reportDialog.show((ViewGroup) findViewById(R.id.mainContainer));
		} else if (v == deleteBtn) {
			EventTracker.onEvent(context, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_dislike);
			setResult(RESULT_OK, intent.putExtra("BTN_TYPE", 1));
			onBackPressed();
		} else if (v == sayHelloBtn) {
			EventTracker.onEvent(context, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_hi);
			setResult(RESULT_OK, intent.putExtra("BTN_TYPE", 2));
			onBackPressed();
		} else if (v == likeBtn) {
			EventTracker.onEvent(context, R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_like);
			setResult(RESULT_OK, intent.putExtra("BTN_TYPE", 3));
			onBackPressed();
		}
	}

	/**
	 * The status bar styling is applied again whenever focus returns, in addition to onCreate.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		StatusBarUtil2.applyStatusBar(this);
	}

	/**
	 * Ignores a null profile. A cached result fills the page but does not start the voice
	 * download; only a fresh result downloads it.
	 */
	@Override
	public void onMineInfoLoaded(MineInfo info, boolean isCache) {
		if (info == null) {
			return;
		}
		mineInfo = info;
		// On the card path the pager already holds the card's media, so the profile's images
		// replace them only on the direct path.
		if (matchCardHeight == 0 && info.media_images != null && info.media_images.size() > 0) {
			viewPager.setImageUrl(info.media_images);
		}
		if (info.voiceIntroduce != null && !TextUtils.isEmpty(info.voiceIntroduce.voice_url)) {
			voiceLayout.setVisibility(View.VISIBLE);
			if (!isCache) {
				loadVoice(info.voiceIntroduce.voice_url);
			}
		}
		bindUserInfo(info);
	}

	/**
	 * Downloads the voice clip into the app's audio cache as m4a and hands the local path to the
	 * wave player. Failures are ignored, leaving the player without a path.
	 */
	private void loadVoice(final String voiceUrl) {
		AudioDownloader.getInstance().download(voiceUrl, AppConfig.audioCacheDir, "m4a", new AudioDownloader.DownloadCallback() {
			@Override
			public void onSuccess(final String path) {
				// The callback can arrive after onDestroy, which sets context to null; in that
				// case nothing is touched.
				if (context == null) {
					return;
				}
				// The view is updated on the UI thread, and only if the downloaded file exists at
				// the returned path.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						File file = new File(path);
						if (file.exists()) {
							audioWavePlay.setAudioPath(path);
						}
					}
				});
			}

			@Override
			public void onFailure(Exception e) {

			}
		});
	}

	/**
	 * Overwrites the header set from the card with the full profile, then fills the detail rows,
	 * counters, tags and topics; each empty value hides its row through setOptionalText.
	 */
	private void bindUserInfo(MineInfo info) {
		if (!TextUtils.isEmpty(info.login_time_difference)) {
			loginTimeText.setVisibility(View.VISIBLE);
			loginTimeText.setText(ViewUtils.formatTime(info.login_time_difference));
		} else {
			loginTimeText.setVisibility(View.GONE);
		}
		if (info.vip != 0) {
			vipIcon.setVisibility(View.VISIBLE);
			switch (info.vip) {
				case 1:
					vipIcon.setImageResource(R.drawable.vip_lv_one);
					break;
				case 2:
					vipIcon.setImageResource(R.drawable.vip_lv_two);
					break;
				case 3:
					vipIcon.setImageResource(R.drawable.vip_lv_three);
					break;
			}
		} else {
			vipIcon.setVisibility(View.GONE);
		}
		if (info.user_info != null) {
			MineBaseInfo mineBaseInfo = info.user_info;
			nameText.setText(mineBaseInfo.nickname);
			if (mineBaseInfo.sex == 0) {
				sexAgeTag.setVisibility(View.GONE);
			} else {
				sexAgeTag.setVisibility(View.VISIBLE);
				// Age is the current calendar year minus birthday_year, ignoring month and day, so
				// both birthdays in the same year show the same age.
				int birthYear = Integer.parseInt(mineBaseInfo.birthday_year);
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				sexAgeTag.setText(String.valueOf(year - birthYear));
				if (mineBaseInfo.sex == 1) {
					Drawable drawableMale = context.getResources().getDrawable(R.drawable.mine_male);
					drawableMale.setBounds(0, 0, drawableMale.getMinimumWidth(), drawableMale.getMinimumHeight());
					sexAgeTag.setCompoundDrawables(drawableMale, null, null, null);
					ViewUtils.setTagColor(sexAgeTag, 0xff7c9bff);
				}
			}
			if (TextUtils.isEmpty(mineBaseInfo.constellation)) {
				constellationTag.setVisibility(View.GONE);
			} else {
				constellationTag.setVisibility(View.VISIBLE);
				constellationTag.setText(mineBaseInfo.constellation);
				setOptionalText(mineBaseInfo.constellation, constellationText);
			}
			if (TextUtils.isEmpty(mineBaseInfo.location_name)) {
				locationTag.setVisibility(View.GONE);
			} else {
				locationTag.setVisibility(View.VISIBLE);
				locationTag.setText(mineBaseInfo.location_name);
				setOptionalText(mineBaseInfo.location_name, cityText);
			}
			// The authenticated row is only touched when the feature is enabled; status "1" shows
			// it and any other value hides it.
			if (ViewUtils.isAuthenticateEnabled()) {
				if (mineBaseInfo.authenticate_status.equals("1")) {
					authenticateLayout.setVisibility(View.VISIBLE);
					authenticateMoreIcon.setVisibility(View.GONE);
					authenticateIcon.setImageResource(R.drawable.authenticate_status_yes);
					authenticateStateText.setText(R.string.ta_authenticate_yes);
				} else {
					authenticateLayout.setVisibility(View.GONE);
				}
			}
			// A missing jobs or trade object hides the row directly, since there is no name to
			// pass to setOptionalText.
			if (mineBaseInfo.jobs != null) {
				setOptionalText(mineBaseInfo.jobs.jobs_name, jobText);
			} else {
				RelativeLayout layout = (RelativeLayout) jobText.getParent();
				layout.setVisibility(View.GONE);
			}
			setOptionalText(mineBaseInfo.company, companyText);
			setOptionalText(mineBaseInfo.school, schoolText);
			// Heights get a "cm" suffix, so "175" shows as 175cm; an empty height passes null and
			// hides the row.
			setOptionalText(TextUtils.isEmpty(mineBaseInfo.stature) ? null : mineBaseInfo.stature + "cm", heightText);
			setOptionalText(mineBaseInfo.monthly_grade_name, salaryText);
			setOptionalText(mineBaseInfo.body_stamp_name, bodyStampText);
			if (mineBaseInfo.trade != null) {
				setOptionalText(mineBaseInfo.trade.trade_name, tradeText);
			} else {
				RelativeLayout layout = (RelativeLayout) tradeText.getParent();
				layout.setVisibility(View.GONE);
			}
			setOptionalText(mineBaseInfo.edu_level, educationText);
			setOptionalText(mineBaseInfo.emotion_name, emotionalText);
			// Pet names are joined with line breaks and no trailing break, so two pets give
			// "name1\nname2" on two lines.
			if (mineBaseInfo.pet != null && mineBaseInfo.pet.size() > 0) {
				StringBuilder petStringBuilder = new StringBuilder();
				for (int i = 0; i < mineBaseInfo.pet.size(); i++) {
					if (i == mineBaseInfo.pet.size() - 1) {
						petStringBuilder.append(mineBaseInfo.pet.get(i).pet_name);
					} else {
						petStringBuilder.append(mineBaseInfo.pet.get(i).pet_name);
						petStringBuilder.append("\n");
					}
				}
				setOptionalText(petStringBuilder.toString(), petText);
			} else {
				RelativeLayout layout = (RelativeLayout) petText.getParent();
				layout.setVisibility(View.GONE);
			}
			setOptionalText(mineBaseInfo.signature, signatureText);
		}
		// A missing popularity object hides both counters; otherwise they show the object likes
		// and friend likes.
		if (info.popularity == null) {
			likeHeartText.setVisibility(View.GONE);
			likeStarText.setVisibility(View.GONE);
		} else {
			likeHeartText.setVisibility(View.VISIBLE);
			likeStarText.setVisibility(View.VISIBLE);
			likeHeartText.setText(String.valueOf(info.popularity.object_likes));
			likeStarText.setText(String.valueOf(info.popularity.friend_like));
		}
		VoiceInfo voiceIntroduce = info.voiceIntroduce;
		if (voiceIntroduce != null && !TextUtils.isEmpty(voiceIntroduce.voice_url)) {
			voiceLayout.setVisibility(View.VISIBLE);
		}
		bindTagLists(info.user_tags);
		bindHotChatTopics(info.topic);
	}

	/**
	 * Keeps only categories whose sub_tag_list is non-empty, refilling the adapters' backing lists
	 * in place so notifyDataSetChanged shows them. An empty my list leaves the earlier tags in
	 * place; the final visibility then follows the list sizes, so a section with no kept category
	 * is hidden.
	 */
	private void bindTagLists(MineTagList tagList) {
		if (tagList != null) {
			if (tagList.my != null && tagList.my.size() > 0) {
				myTagList.clear();
				for (MineCatInfo catInfo : tagList.my) {
					if (catInfo.sub_tag_list != null && catInfo.sub_tag_list.size() > 0) {
						myTagList.add(catInfo);
					}
				}
				myTagsAdapter.notifyDataSetChanged();
			}
			if (tagList.my_interests != null && tagList.my_interests.size() > 0) {
				interestList.clear();
				for (MineCatInfo catInfo : tagList.my_interests) {
					if (catInfo.sub_tag_list != null && catInfo.sub_tag_list.size() > 0) {
						interestList.add(catInfo);
					}
				}
				interestsAdapter.notifyDataSetChanged();
			} else {
				myInterestTitleText.setVisibility(View.GONE);
				interestsRecycler.setVisibility(View.GONE);
			}
		}
		if (myTagList.size() > 0) {
			myTagTitleText.setVisibility(View.VISIBLE);
			myTagsRecycler.setVisibility(View.VISIBLE);
		} else {
			myTagTitleText.setVisibility(View.GONE);
			myTagsRecycler.setVisibility(View.GONE);
		}
		if (interestList.size() > 0) {
			myInterestTitleText.setVisibility(View.VISIBLE);
			interestsRecycler.setVisibility(View.VISIBLE);
		} else {
			myInterestTitleText.setVisibility(View.GONE);
			interestsRecycler.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the topic list from scratch each time, so a cached result followed by a fresh one
	 * does not double the rows.
	 */
	private void bindHotChatTopics(List<HotChatTopic> hotChatTopicList) {
		if (hotChatTopicList != null && hotChatTopicList.size() > 0) {
			hotChatTitleText.setVisibility(View.VISIBLE);
			hotChatContainer.setVisibility(View.VISIBLE);
			hotChatContainer.removeAllViews();
			TextView textView;
			View bottomLine;
			LinearLayout.LayoutParams textParams;
			LinearLayout.LayoutParams lineParams;
			// Each topic becomes a white 120 unit high row with 32 unit side padding and 16 sp
			// text, followed by a 1 unit grey divider, so n topics add 2n views.
			for (int i = 0; i < hotChatTopicList.size(); i++) {
				textView = new TextView(context);
				textView.setTextColor(0xff222222);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setBackgroundColor(getResources().getColor(R.color.white));
				textView.setPadding(ViewUtils.toPx(32), 0, ViewUtils.toPx(32), 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				textView.setText(hotChatTopicList.get(i).topic_content);
				textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.toPx(120));
				hotChatContainer.addView(textView, textParams);

				bottomLine = new View(context);
				bottomLine.setBackgroundColor(0xfff0f0f0);
				lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.toPx(1));
				hotChatContainer.addView(bottomLine, lineParams);
			}
		} else {
			hotChatTitleText.setVisibility(View.GONE);
			hotChatContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a fresh options dialog from the loaded reasons on every load; an empty or null list
	 * shows nothing.
	 */
	@Override
	public void onReportDataLoaded(final ArrayList<ReportData> reportList) {
		if (reportList == null || reportList.size() == 0) {
			return;
		}
		reportOptionsDialog = new BottomDialog(context);
		for (int i = 0; i < reportList.size(); i++) {
			// The loop index is copied into a final local so each button's listener reports its
			// own reason.
			final int index = i;
			reportOptionsDialog.addButton(reportList.get(i).content, false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reportOptionsDialog.dismiss();
					// Nothing is sent when the page has no user id.
					if (!TextUtils.isEmpty(userId)) {
						reportData = reportList.get(index);
						// The reported id comes from the loaded profile, or from the intent's user
						// id while the profile has not loaded.
						reportData.reportUserId = mineInfo != null && mineInfo.user_info != null ? mineInfo.user_info.user_id : userId;
						presenter.report(reportData);
					}
				}
			});
		}
		reportOptionsDialog.show((ViewGroup) findViewById(R.id.mainContainer));
	}

	/**
	 * After a successful report a toast is shown and the chosen reason is also sent to the event
	 * tracker.
	 */
	@Override
	public void onReportSuccess(BaseModel model) {
		ToastUtil.show(context, "举报成功", Toast.LENGTH_SHORT, 0);
		reportToServer();
	}

	@Override
	public void onError(int code, String errorString) {
	}

	/**
	 * Uses the reportData chosen in the options dialog, so it must only run after a report was
	 * selected and sent.
	 */
	private void reportToServer() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("report_from","用户资料");
			jsonObject.put("report_type","主动举报");
			jsonObject.put("report_reson",reportData.content);
			EventTracker.onReportEvent(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRetry() {
	}

	/**
	 * Pauses any playing pager video and resets the voice player when the page leaves the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (viewPager != null) {
			viewPager.pauseCurrentVideo();
		}
		if (audioWavePlay != null) {
			audioWavePlay.reset();
		}
	}

	/**
	 * Releases what this page held: the shared cover bitmap cache, Glide's memory cache, the
	 * presenter's view link, both adapters, the cover image and the audio player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataCache.getInstance().clear();
		Glide.get(context).clearMemory();
		presenter.detachView();
		if (myTagsAdapter != null) {
			myTagsAdapter.release();
		}
		if (interestsAdapter != null) {
			interestsAdapter.release();
		}
		if (coverImage != null) {
			coverImage.setImageBitmap(null);
		}
		audioWavePlay.release();
		// Clearing context is the signal loadVoice's callback checks to skip updates after
		// destruction.
		context = null;
	}
}
