/*
 * Full-screen page shown after a three-way match. It reads a left user, a right user and a
 * thumbnail byte array from the intent, then sets the background, the nickname line and three
 * avatars through Glide, the third being the current user's icon from preferences. 400 ms after
 * creation, a main-thread Handler starts overlapping fade, slide and bounce animations. The two
 * chat buttons open IMChatActivity for the matching user and leave this page on the back stack.
 * The continue button closes the page with a fade, and onDestroy drops the pending animation
 * runnable so it cannot fire after the page is gone.
 */
package com.elnenor.socialitylib.routepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 三人匹配成功页面
 * intent携带左右两个用户{@link MatchLikeInfo.UserInfo}和背景缩略图"thumb"
 */

public class MatchThreeActivity extends BaseActivity implements View.OnClickListener {

    /////////////////////////////////////////////////////

    //匹配人nickname
    TextView nicknameText;
    //第二个人头像
    ImageView secondAvatar;
    //第三个人头像
    ImageView thirdAvatar;
    //第一个人头像
    ImageView firstAvatar;

    /**
     * Faded in and slid into place as a single unit in playEntranceAnimations.
     */
    RelativeLayout threeLayout;

    RelativeLayout avatarLayout;

    /**
     * Each line fades in together with the avatar on its side: left with the first avatar, right
     * with the second.
     */
    ImageView leftVline;
    ImageView rightVline;
    //匹配成功标志title
    TextView titleText;

    //和右边的人聊天
    TextView rightChatText;
    //和左边的人聊天
    TextView leftChatText;
    //继续匹配
    TextView goOnSearchText;
    //////////////////////////////////////////
    //背景容器
    ImageView containerImage;
    //接受传过来的用户模型
    MatchLikeInfo.UserInfo rightUser;
    /**
     * Set from the "leftuser" and "rightuser" serializable extras; the chat buttons read user_id,
     * nickname and icon_url from them.
     */
    MatchLikeInfo.UserInfo leftUser;
    //中间文字
    String matchText = "和你\n很喜欢对方";
    /**
     * Created during construction on the main thread, so the delayed runnable also runs there;
     * onDestroy clears and nulls it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window flags and feature must be set before setContentView below, or the title
        // request cannot take effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.match_three_main);
        findViews();
        setClickListeners();
        applyIntentData(getIntent());
        // The animations start 400 ms after onCreate; if the page is destroyed first, onDestroy
        // removes the runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                playEntranceAnimations();
                //播放动画
            }
        }, 400);

    }

    private void applyIntentData(Intent intent) {
        if (intent != null) {

            leftUser = (MatchLikeInfo.UserInfo) intent.getSerializableExtra("leftuser");
            rightUser = (MatchLikeInfo.UserInfo) intent.getSerializableExtra("rightuser");
            // decodeByteArray returns null for bytes it cannot decode, so the background is only
            // set when decoding succeeds.
            byte[] bytes = intent.getByteArrayExtra("thumb");
            Bitmap thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            //设置背景图
            if (thumb != null) {
                containerImage.setImageBitmap(thumb);
            }


            if (rightUser != null) {
                //右边的人nickname设置
                matchText = rightUser.nickname + matchText;
                // Set here so the line still appears when there is no left user; the left branch
                // overwrites it when there is one.
                nicknameText.setText(matchText);
                //使用diskCacheStrategy填充缓存
                Glide.with(this).load(rightUser.icon_url).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(secondAvatar);
            }

            if (leftUser != null) {
                //左边的人nickname
                nicknameText.setText(leftUser.nickname + "&" + matchText);
                //左边的人头像
                Glide.with(this).load(leftUser.icon_url).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(firstAvatar);
                //第三个头像
                Glide.with(this).load(PreferenceUtil.getUserIcon(this)).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(thirdAvatar);
            }
        }
    }

    private void playEntranceAnimations() {
        //标题和名字淡入
        AnimatorSet titleSet = new AnimatorSet();
        // All four sets start at the same moment and overlap: titles 600 ms, the group 300 ms, the
        // first avatar 1000 ms and the second 1300 ms.
        titleSet.setDuration(600);
        titleSet.setInterpolator(new LinearInterpolator());
        //标题淡入
        ObjectAnimator alphaTitle = ObjectAnimator.ofFloat(titleText, "alpha", 0, 1f);
        //中间文字
        ObjectAnimator alphaName = ObjectAnimator.ofFloat(nicknameText, "alpha", 0, 1f);
        titleSet.playTogether(alphaTitle, alphaName);
        titleSet.start();

        //三人布局入场
        AnimatorSet threeSet = new AnimatorSet();
        threeSet.setDuration(300);
        threeSet.setInterpolator(new LinearInterpolator());
        //淡入并向下移动
        ObjectAnimator alphaAn = ObjectAnimator.ofFloat(threeLayout, "alpha", 0, 1f);
        // The group starts 50 px above its layout position and moves down to it while fading in.
        ObjectAnimator translationy = ObjectAnimator.ofFloat(threeLayout, "translationY", -50f, 0f);
        threeSet.play(alphaAn).with(translationy);
        threeSet.start();

        //两边头像进场
        AnimatorSet firstAvartarSet = new AnimatorSet();
        firstAvartarSet.setDuration(1000);
        firstAvartarSet.setInterpolator(new AccelerateInterpolator());

        //播放的组合动画
        ObjectAnimator aimatorX1 = ObjectAnimator.ofFloat(firstAvatar, "scaleX", 0.3f, 1.1f, 0.9f, 1.05f, 1f);
        ObjectAnimator aimatorY1 = ObjectAnimator.ofFloat(firstAvatar, "scaleY", 0.3f, 1.1f, 0.9f, 1.05f, 1f);
        //淡入
        ObjectAnimator aimator = ObjectAnimator.ofFloat(firstAvatar, "alpha", 0, 1f);
        //左vline
        ObjectAnimator left = ObjectAnimator.ofFloat(leftVline, "alpha", 0, 1f);
        //播放头像
        firstAvartarSet.play(aimatorX1).with(aimatorY1).with(aimator).with(left);
        firstAvartarSet.start();

        //第二个头像回弹进场
        AnimatorSet SecondAvartarSet = new AnimatorSet();
        // The longer duration stretches the same bounce to 325 ms steps, so the second avatar
        // settles 300 ms after the first.
        SecondAvartarSet.setDuration(1300);
        SecondAvartarSet.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator  aimatorX2 = ObjectAnimator.ofFloat(secondAvatar, "scaleX", 0.3f, 1.1f, 0.9f, 1.05f, 1f);
        ObjectAnimator  aimatorY2 = ObjectAnimator.ofFloat(secondAvatar, "scaleY", 0.3f, 1.1f, 0.9f, 1.05f, 1f);
        ObjectAnimator alphaAn2 = ObjectAnimator.ofFloat(secondAvatar, "alpha", 0, 1f);
        //右vline
        ObjectAnimator right = ObjectAnimator.ofFloat(rightVline, "alpha", 0, 1f);
        SecondAvartarSet.play(aimatorX2).with(aimatorY2).with(alphaAn2).with(right);
        SecondAvartarSet.start();
    }

    private void setClickListeners() {
        rightChatText.setOnClickListener(this);
        leftChatText.setOnClickListener(this);
        goOnSearchText.setOnClickListener(this);

        // Every button gets the same press-feedback listener in addition to its click handler.
        rightChatText.setOnTouchListener(ViewUtils.getPressTouchListener());
        leftChatText.setOnTouchListener(ViewUtils.getPressTouchListener());
        goOnSearchText.setOnTouchListener(ViewUtils.getPressTouchListener());
    }

    private void findViews() {
        goOnSearchText = (TextView) findViewById(R.id.tvGoOnSearch);
        leftChatText = (TextView) findViewById(R.id.tvStartLeftChat);
        rightChatText = (TextView) findViewById(R.id.tvStartRightChat);

        nicknameText = (TextView) findViewById(R.id.tvOtherName);
        avatarLayout = (RelativeLayout) findViewById(R.id.llAvatar);

        thirdAvatar = ((ImageView) findViewById(R.id.ivThree));
        threeLayout = ((RelativeLayout) findViewById(R.id.rlThree));
        firstAvatar = ((ImageView) findViewById(R.id.ivOne));
        secondAvatar = (ImageView) findViewById(R.id.ivTwo);
        titleText = (TextView) findViewById(R.id.titleText);
        containerImage = (ImageView) findViewById(R.id.mainContainer);
        leftVline = (ImageView) findViewById(R.id.leftVline);
        rightVline = (ImageView) findViewById(R.id.rightVline);

    }

    @Override
    public void onClick(View v) {
        // Continue routes through onBackPressed so that it uses the same fade exit.
        if (v == goOnSearchText) {
            //关掉自身就行了
            onBackPressed();
        } else if (v == leftChatText) {
            //直接聊天
            Intent intent = new Intent(this, IMChatActivity.class);
            Bundle bundle = new Bundle();
            // The chat screen receives the user's id, nickname and icon URL under these keys, with
            // "wait" set to false; this page stays underneath it.
            bundle.putString("user_id", leftUser.user_id);
            bundle.putString("nikeName", leftUser.nickname);
            bundle.putString("receiverIcon", leftUser.icon_url);
            bundle.putBoolean("wait", false);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (v == rightChatText) {

            Intent intent = new Intent(this, IMChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", rightUser.user_id);
            bundle.putString("nikeName", rightUser.nickname);
            bundle.putString("receiverIcon", rightUser.icon_url);
            bundle.putBoolean("wait", false);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }


    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish, this replaces the default exit transition with the two fade
        // animations.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message, including the delayed
            // animation runnable; nulling the field makes a second call skip this block.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
