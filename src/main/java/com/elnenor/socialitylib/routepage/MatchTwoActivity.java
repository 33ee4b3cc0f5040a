/*
 * Shows a full-screen match result between the current user and another user. onCreate inflates
 * the layout, sizes the two avatars and wires the two buttons. It then reads the matched user, the
 * match type and a background thumbnail from the launching Intent. The match type (friend or
 * dating) sets the chat button colour, the hint added after the other user's nickname, the Lottie
 * asset played and the tracking event each button fires. Entrance animations start 500 ms later
 * through a Handler whose pending callbacks are cleared in onDestroy, and either button closes the
 * page with a fade transition.
 */
package com.elnenor.socialitylib.routepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.ViewUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

/**
 * 双人匹配页面
 */
public class MatchTwoActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Matched user read from the "userinfo" extra; while it is null, the name text and both
	 * avatars are left unfilled.
	 */
	MatchLikeInfo.UserInfo userInfo;
	/**
	 * Decoded from the "thumb" byte array, shown in mainContainer, and set to null in onDestroy.
	 */
	Bitmap thumbnail;

	RelativeLayout avatarLayout;
	ImageView selfAvatar;
	ImageView otherAvatar;
	TextView otherNameText;
	TextView startChatButton;
	TextView goOnSearchButton;
	TextView titleText;
	LottieAnimationView lottieView;
	ImageView mainContainer;

	Handler handler = new Handler();
	/**
	 * Suffix shown after the other user's nickname. initFromIntent replaces it for friend matches,
	 * so this default text is only shown for dating matches.
	 */
	String hintText = "和你都很喜欢对方";

	/**
	 * true表示朋友，false表示约会
	 */
	boolean isFriendMatch = true;


	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.match_two_main);
		initViews();
		bindListeners();
		// Must run after initViews, because it recolours startChatButton's background and fills
		// views that initViews looks up.
		initFromIntent(getIntent());
		//延迟500毫秒执行动画
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				startEntranceAnimations();
			}
		}, 500);
	}


	@Override protected void onResume() {
		super.onResume();
	}


	/**
	 * 初始化变量，获取参数
	 */
	private void initFromIntent(Intent intent) {
		if (intent != null) {
			userInfo = (MatchLikeInfo.UserInfo) intent.getSerializableExtra("userinfo");
			// Defaults to true, so an Intent without "type" is treated as a friend match.
			isFriendMatch = intent.getBooleanExtra("type", true);
			// The cast requires the button background in the layout to be a GradientDrawable. Its
			// colour is changed in place here, and onDestroy sets it to the app's main colour.
			GradientDrawable drawable = (GradientDrawable) startChatButton.getBackground();
			if (isFriendMatch) {
				hintText = "和你都想认识对方";
				drawable.setColor(0xFFFFC45D);
			} else {
				drawable.setColor(0xFFFFA6BA);
			}
			// The thumbnail arrives as encoded image bytes; when the extra is absent,
			// mainContainer keeps whatever the layout gives it.
			byte[] data = intent.getByteArrayExtra("thumb");
			if (data != null) {
				thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
				mainContainer.setImageBitmap(thumbnail);
			}
			// The own avatar comes from the stored user icon and the other from the matched user's
			// icon_url. Both load through Glide with full disk caching and a cross-fade.
			if (userInfo != null) {
				otherNameText.setText(userInfo.nickname + hintText);
				Glide.with(this)
						.load(userInfo.icon_url)
						.crossFade()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(otherAvatar);
				Glide.with(this)
						.load(PreferenceUtil.getUserIcon(this))
						.crossFade()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(selfAvatar);
			}
		}
	}


	/**
	 * 开启出场动画
	 */
	private void startEntranceAnimations() {
		// Three 600 ms linear sets start together: both texts fade in, and each avatar fades in
		// while swinging sideways.
		AnimatorSet set = new AnimatorSet();
		set.setDuration(600);
		set.setInterpolator(new LinearInterpolator());
		set.playTogether(
				ObjectAnimator.ofFloat(otherNameText, "alpha", 0f, 1.0f),
				ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1.0f)
		);
		set.start();

		AnimatorSet set1 = new AnimatorSet();
		set1.setDuration(600);
		set1.setInterpolator(new LinearInterpolator());
		// Moves from the current offset to 20 px right and back to 0, so the avatar ends at its
		// laid-out position; the other avatar does the mirror move through -20.
		ObjectAnimator leftTransX = ObjectAnimator.ofFloat(selfAvatar, "translationX",
				selfAvatar.getTranslationX(), 20f,
				0f);
		set1.playTogether(
				ObjectAnimator.ofFloat(selfAvatar, "alpha", 0f, 1.0f),
				leftTransX
		);
		set1.start();

		AnimatorSet set2 = new AnimatorSet();
		set2.setDuration(600);
		set2.setInterpolator(new LinearInterpolator());
		set2.playTogether(
				ObjectAnimator.ofFloat(otherAvatar, "translationX", otherAvatar.getTranslationX(),
						-20f, 0f),
				ObjectAnimator.ofFloat(otherAvatar, "alpha", 0f, 1.0f)
		);
		set2.start();
		// Stars play for friend matches and hearts for dating matches.
		if (isFriendMatch) {
			lottieView.setAnimation("data_star.json");
		} else {
			lottieView.setAnimation("data_heart.json");
		}
		lottieView.playAnimation();
	}


	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		startChatButton.setOnClickListener(this);
		goOnSearchButton.setOnClickListener(this);
		startChatButton.setOnTouchListener(ViewUtils.createPressTouchListener());
		goOnSearchButton.setOnTouchListener(ViewUtils.createPressTouchListener());
	}


	/**
	 * 初始化视图
	 */
	private void initViews() {
		selfAvatar = (ImageView) findViewById(R.id.ivYourAvatar);
		// Size and side margin are set in code from scaled values (256 wide and high, 120 margin)
		// so they follow ViewUtils' screen scaling. The cast requires the avatar's parent to be a
		// RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfAvatar
				.getLayoutParams();
		layoutParams.width = ViewUtils.getScaledPixel(256);
		layoutParams.height = ViewUtils.getScaledPixel(256);
		layoutParams.leftMargin = ViewUtils.getScaledPixel(120);
		selfAvatar.setLayoutParams(layoutParams);
		otherAvatar = (ImageView) findViewById(R.id.ivOtherAvatar);
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) otherAvatar
				.getLayoutParams();
		layoutParams1.width = ViewUtils.getScaledPixel(256);
		layoutParams1.height = ViewUtils.getScaledPixel(256);
		layoutParams1.rightMargin = ViewUtils.getScaledPixel(120);
		otherAvatar.setLayoutParams(layoutParams1);
		goOnSearchButton = (TextView) findViewById(R.id.tvGoOnSearch);
		startChatButton = (TextView) findViewById(R.id.tvStartChat);
		startChatButton.getPaint().setFakeBoldText(true);
		otherNameText = (TextView) findViewById(R.id.tvOtherName);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.getPaint().setFakeBoldText(true);
		avatarLayout = (RelativeLayout) findViewById(R.id.llAvatar);
		lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
		mainContainer = (ImageView) findViewById(R.id.mainContainer);
	}


	@Override public void onClick(View v) {
		// Both buttons log a tracking event chosen by match type; continuing the search only
		// closes this page.
		if (v == goOnSearchButton) {
			if (isFriendMatch) {
				EventTracker.trackEvent(this,
						R.string.社交模块_配对页_配对反馈_朋友配对成功_继续朋友搜索);
			} else {
				EventTracker.trackEvent(this,
						R.string.社交模块_配对页_配对反馈_约会配对成功_继续约会搜索);
			}
			onBackPressed();
		} else if (v == startChatButton) {
			if (isFriendMatch) {
				EventTracker.trackEvent(this,
						R.string.社交模块_配对页_配对反馈_朋友配对成功_开启朋友聊天);
			} else {
				EventTracker.trackEvent(this,
						R.string.社交模块_配对页_配对反馈_约会配对成功_开启约会聊天);
			}
			//跳转到聊天页面
			Bundle bundle = new Bundle();
			// The chat page gets the matched user's id, is_new set to 1 and the icon url, wrapped
			// under "key" in the map passed to RouteHelper.
			bundle.putString("user_id", userInfo.user_id);
			bundle.putInt("is_new", 1);
			bundle.putString("receiverIcon", userInfo.icon_url);
			HashMap<String, Object> map = new HashMap<>();
			map.put("key", bundle);
			RouteHelper.openPage(this,ActivityRoutes.CHAT_PAGE,map,1);

			// Finishing right after opening chat keeps this match page off the back stack.
			onBackPressed();
		}
	}


	/**
	 * Back presses and both buttons end here, so closing uses the alpha fade transition instead of
	 * the default animation.
	 */
	@Override public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
	}


	@Override protected void onDestroy() {
		super.onDestroy();

		GradientDrawable drawable = (GradientDrawable) startChatButton.getBackground();
		drawable.setColor(getResources().getColor(R.color.social_app_main_color));

		thumbnail = null;
		if (handler != null) {
			// Drops the delayed entrance animation if it has not run yet, so it cannot start on a
			// finished activity.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
