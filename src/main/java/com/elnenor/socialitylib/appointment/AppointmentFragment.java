/*
 * Runs the card-matching screen. It restores the stored match mode, binds the views, wires the
 * listeners and creates a presenter, then receives results through the
 * AppointmentContract.MatchView callbacks. Data loads in a fixed chain: match status check, then
 * the user's own profile, then location permission and upload, then a match request whose users
 * fill the CardGroupView deck. The flags matchReady, mineInfoLoaded, locationReady and needsLoad
 * record how far the chain has got and whether a request is pending, so reloadCards and
 * ensureDataReady can resume it at the first missing step. Swipes, Hi taps and detail views send
 * actions through the presenter or open other screens, whose results onActivityResult routes by
 * request code.
 */
package com.elnenor.socialitylib.appointment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.aliyun.model.UploadFile;
import com.elnenor.socialitylib.aliyun.task.UploadTask;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.SayHiInfo;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.configure.ActivityConfigurer;
import com.elnenor.socialitylib.data.LifecycleRegistry;
import com.elnenor.socialitylib.location.LocationHelper;
import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.permission.PermissionGroups;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.socialcenter.BlacklistListener;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.DataCache;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.NetworkUtils;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.ui.widget.cardgroupview.CardGroupView;
import com.elnenor.socialitylib.ui.widget.cardgroupview.GalleryView;
import com.elnenor.socialitylib.ui.widget.AvatarDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header and tip views, and as the presenter's view. The
 * context field is set in onAttach, which the Fragment lifecycle runs before onCreateView, so
 * every method that reads it can rely on it being present.
 */
public class AppointmentFragment extends Fragment implements View.OnClickListener, AppointmentContract.MatchView {
    /**
     * Host context saved in onAttach. Preference reads, network checks, Glide loads, route opens
     * and dialogs all depend on it.
     */
    private Context context;
    private TextView cpLabelText;
    private ImageView backView;
    ImageView circleView1;
    ImageView circleView2;
    CardGroupView cardGroup;
    LinearLayout loadingLayout;
    AnimationSet pulseSet1;
    AnimationSet pulseSet2;
    ImageView avatarImage;
    ImageView timeoutAvatarImage;
    ImageView sweepView;
    RelativeLayout loadingMapLayout;
    TextView messageBadge;
    /**
     * Match mode: 1 is what setDatingMode stores and 2 is what setFriendMode stores. It picks
     * which match request loadCards sends, and it is passed with every like and Hi call.
     * onMatchUsersLoaded uses it to drop results that arrive for the other mode.
     */
    int matchType = 1;
    LocationHelper locationHelper;
    /**
     * Runs delayed UI work: the second pulse ring, the detail route, hiding the loader after a
     * load completes, and the share dialog shown after the limit and Hi dialogs. onDestroy empties
     * it and sets it to null.
     */
    Handler handler = new Handler();
    /**
     * Each pulse ring grows from 1x to 1.3x around its centre while fading from opaque to
     * transparent over animDuration (1300 ms), and the cycle repeats forever.
     */
    final float scaleFactor = 1.3f;
    int animDuration = 1300;
    /**
     * True while a step of the loading chain is in flight. reloadCards and ensureDataReady do
     * nothing while it is true, so every finishing path (setMatchUsers, onMatchUsersLoaded,
     * onLoadStopped, onError with -1) must clear it or reloads stay blocked.
     */
    boolean needsLoad = true;
    /**
     * Target sex for friend-mode matches. It is sent with requestFriendMatches, saved by
     * setFriendMode and passed to the mode picker. A stored value of 0 leaves it unchanged in
     * restoreSettings.
     */
    int personSex = 0;
    /**
     * Holds the Hi remainder that is passed to the detail screen and incremented by
     * onSayHiCountAdded. onSayHiResult replaces the whole object whenever it receives a non-null
     * one.
     */
    SayHiInfo sayHiInfo = new SayHiInfo();
    boolean autoMatch = false;
    /**
     * matchReady and mineInfoLoaded become true when the first two chain steps answer.
     * ensureDataReady reports success only once both are set.
     */
    boolean matchReady = false;
    boolean mineInfoLoaded = false;
    String sayHiUserId;
    String sayHiUserIcon;
    /**
     * Blocks a second location start while one is already running. It is cleared when a result
     * arrives or the permission is denied.
     */
    boolean locating = false;
    /**
     * Set once invite data arrives. Until then, loadCards and onMatchStatusChecked request it
     * again.
     */
    boolean inviteReady = false;
    /**
     * Set from the outcome of the location upload. ensureLocationReady and reloadCards call
     * requestLocation while it is false.
     */
    boolean locationReady = false;
    /**
     * Stops repeated taps from opening the detail screen several times. onResume clears it when
     * the user comes back.
     */
    boolean detailOpened = false;
    /**
     * hasVoice records whether the tapped card has a voice page, which shifts media indices by
     * one. isVideo records that the video route was taken, which skips the card reset on return.
     */
    boolean hasVoice = false;
    boolean isVideo = false;
    /**
     * Last positive vertical offset of the timeout avatar. The timeout animation slides the avatar
     * from this offset back to 0.
     */
    float pendingTranslationY = 0;
    /**
     * A media-change dialog that could not be shown because another activity was on top. onResume
     * shows it with pendingPhotoUrl and then clears both.
     */
    boolean pendingDialog = false;
    String pendingPhotoUrl = null;
    /**
     * Once set, onResume no longer restarts the pulse, because the timeout layout or the loaded
     * cards are showing. No code here resets it.
     */
    boolean timeoutShown = false;
    /**
     * Limits the login dialog to one per visible period. onResume clears it.
     */
    boolean errorShown = false;
    ShareInfo shareInfo;
    /**
     * Set from displayConfig. While it is true, Hi and swipe actions open the avatar dialog with
     * illegalIconUrl instead of acting.
     */
    boolean mainImageIllegal = false;
    String illegalIconUrl;
    AvatarDialog avatarDialog;
    LinearLayout timeoutLayout;
    RelativeLayout timeoutAvatarLayout;
    TextView labelView;
    RelativeLayout avatarLayout;
    private ImageView toMyZoneView;
    /**
     * Set in onResume. reportMatchStats uses it to measure how long this visible period lasted.
     */
    long resumeTime;
    LinearLayout cpLabelLayout;
    /**
     * Error text kept from onError codes 16004 and 16007 while cards are still on screen.
     * onMatchUsersLoaded empties it.
     */
    String pendingMessage;
    MineInfo mineInfo;
    /**
     * Used only by showTimeoutAnimation, so clearing it before each post cancels only a pending
     * timeout run and never the work on handler.
     */
    Handler uiHandler = new Handler();
    private ImageView toMessageView;
    RelativeLayout mineTipsContainer;
    RelativeLayout mineTipsLayout;
    /**
     * The user of the last like or Hi. The stats reports read its sex.
     */
    MatchOppSexInfo.MatchUserInfo selectedUser;
    /**
     * Kept so onDestroy can remove the same listener instance that setListeners registered.
     */
    BlacklistListener socialListener;

    /**
     * Each step depends on the one before it: bindViews must come before setListeners and initData
     * because both use the views, and requestData creates the presenter that the callbacks use.
     * initData runs last, and its empty setMatchUsers leaves needsLoad false while the first
     * status check is still in flight.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.appointment_fragment_main, container, false);
        restoreSettings();
        bindViews(rootView);
        setListeners();
        requestData();
        initData();
        return rootView;
    }

    /**
     * This is the only place the presenter is created. Online, it starts the status check and an
     * invite request; offline, it hands the case to the presenter's no-network handling.
     */
    public void requestData() {
        presenter = new AppointmentPresenter(context);
        presenter.attachView(this);
        if (NetworkUtils.isConnected(context, false)) {
            presenter.checkMatchStatus();
            presenter.requestInviteInfo();
        } else {
            presenter.handleNetworkUnavailable();
        }
    }

    /**
     * Runs only when online. An emotion id of "3" forces mode 2 and stores it. Otherwise the
     * stored sex and mode replace the defaults when they are non-zero. With no stored mode and an
     * invalid user, mode 1 is written. Example: stored mode 0 with a valid user keeps the default
     * 1 without saving it.
     */
    private void restoreSettings() {
        if (NetworkUtils.isConnected(context, false)) {
            if ("3".equals(PreferenceUtil.getEmotionId(context))) {
                matchType = 2;
                PreferenceUtil.saveMatchType(context, matchType);
            } else {
                int sex = PreferenceUtil.getPersonSex(context);
                if (sex != 0) {
                    personSex = sex;
                }

                int type = PreferenceUtil.getMatchType(context);
                if (type != 0) {
                    matchType = type;
                } else if (!PreferenceUtil.isUserValid(context)) {
                    this.matchType = 1;
                    //设置默认的约会模式
                    PreferenceUtil.saveMatchType(context, matchType);
                }
            }
        }
    }

    /**
     * One-time tip, gated by a preference flag that is cleared at once. The container scales from
     * 0 to full with the pivot at 81% of its width and its top edge, and the 1.6 overshoot makes
     * it bounce slightly. It is shown after 301 ms.
     */
    private void showMineTips() {
        if (PreferenceUtil.hasFlag(context, "entryMineFlag") == true) {
            PreferenceUtil.clearFlag(context, "entryMineFlag");
            final ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.81f, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator(1.6f));
            mineTipsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mineTipsLayout.setVisibility(View.VISIBLE);
                    mineTipsContainer.startAnimation(animation);
                }
            }, 301);
        }
    }

    /**
     * Switches to the empty or timeout state. Clearing uiHandler first means repeated calls do not
     * stack, and only the last one runs, after 301 ms, as a 300 ms linear animator set.
     */
    private void showTimeoutAnimation() {
        timeoutShown = true;
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300);
                set.setInterpolator(new LinearInterpolator());
                // Captures the offset only when it is positive. A zero or negative offset reuses
                // the last stored value, so the slide still starts from somewhere sensible
                // (initially 0).
                if (timeoutAvatarLayout.getTranslationY() > 0) {
                    pendingTranslationY = timeoutAvatarLayout.getTranslationY();
                }
                ObjectAnimator translationAni = ObjectAnimator.ofFloat(timeoutAvatarLayout, "translationY", pendingTranslationY, 0);
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(refreshView, "alpha", 0, 1);
                ObjectAnimator labelAlphaAni = ObjectAnimator.ofFloat(labelView, "alpha", 0, 1);
                ObjectAnimator tvAlphaAni = ObjectAnimator.ofFloat(recommendView, "alpha", 0, 1);

                // The ArgbEvaluator interpolates the two packed colours channel by channel, so the
                // background fades smoothly instead of stepping through unrelated integer values.
                ValueAnimator va = ValueAnimator.ofInt(0xffffff, 0xffffffff);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (int) animation.getAnimatedValue();
                        timeoutLayout.setBackgroundColor(color);
                    }
                });
                va.setEvaluator(new ArgbEvaluator());
                set.playTogether(translationAni, alphaAni, labelAlphaAni, tvAlphaAni, va);
                // At the start, the searching avatar is swapped for the timeout layout. Keeping
                // loadingLayout visible during the animation makes startPulseAnimation return
                // early if it is called meanwhile, and the end hides it again.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        avatarLayout.setVisibility(View.GONE);
                        timeoutLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
                set.start();
            }
        }, 301);
    }

    /**
     * Rereads the stored sex, then applies the mode UI, which also re-saves the preferences. The
     * cached own avatar fills both avatar views, the deck is emptied, and the unread badge is set
     * from the stored count.
     */
    private void initData() {
        shareInfo = new ShareInfo();
        personSex = PreferenceUtil.getPersonSex(context);
        if (matchType == 2) {
            setFriendMode();
        } else if (matchType == 1) {
            setDatingMode();
        }

        String selfImgUri = PreferenceUtil.getAvatarUrl(context);
        if (!TextUtils.isEmpty(selfImgUri)) {
            Glide.with(context).load(selfImgUri).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImage);
            Glide.with(context).load(selfImgUri).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(timeoutAvatarImage);
        }

        setMatchUsers(new ArrayList<MatchOppSexInfo.MatchUserInfo>());

        if (PreferenceUtil.getUnreadCount(context) > 0) {
            // Concatenation with "" turns the count into text, for example 3 shows as "3".
            messageBadge.setText("" + PreferenceUtil.getUnreadCount(context));
            messageBadge.setVisibility(View.VISIBLE);
        } else {
            messageBadge.setVisibility(View.GONE);
        }
    }

    ArrayList<MatchOppSexInfo.MatchUserInfo> matchUsers;

    /**
     * Clears needsLoad before the list reaches the deck, so a reload can start again even when the
     * list is empty.
     */
    private void setMatchUsers(ArrayList<MatchOppSexInfo.MatchUserInfo> userInfos) {
        needsLoad = false;
        cardGroup.setData(userInfos);
    }

    /**
     * Starts the searching effect. It returns early while loadingLayout is visible, so repeated
     * calls neither restart the rings nor reset their phase. Two identical scale and fade sets
     * drive two rings, and a rotation runs on the sweep view.
     */
    private void startPulseAnimation() {
        if (loadingLayout.getVisibility() == View.VISIBLE)//正在靠近
            return;
        //圆圈一
        circleView1.clearAnimation();
        circleView2.clearAnimation();
        avatarLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        timeoutLayout.setVisibility(View.INVISIBLE);
        // With false, each child animation keeps its own interpolator instead of sharing the
        // set's.
        pulseSet1 = new AnimationSet(false);
        ScaleAnimation pulseAni = new ScaleAnimation(1f, scaleFactor, 1f, scaleFactor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAni.setDuration(animDuration);
        pulseAni.setRepeatCount(AnimationSet.INFINITE);
        pulseSet1.addAnimation(pulseAni);
        AlphaAnimation alphaAni = new AlphaAnimation(1f, 0f);
        alphaAni.setDuration(animDuration);
        alphaAni.setRepeatCount(AnimationSet.INFINITE);
        pulseSet1.addAnimation(alphaAni);
        circleView1.startAnimation(pulseSet1);
        //圆圈二
        pulseSet2 = new AnimationSet(false);
        pulseAni = new ScaleAnimation(1f, scaleFactor, 1f, scaleFactor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAni.setDuration(animDuration);
        pulseAni.setRepeatCount(AnimationSet.INFINITE);
        pulseSet2.addAnimation(pulseAni);
        alphaAni = new AlphaAnimation(1f, 0f);
        alphaAni.setDuration(animDuration);
        alphaAni.setRepeatCount(AnimationSet.INFINITE);
        pulseSet2.addAnimation(alphaAni);
        // The second ring starts 1300*2/3 = 866 ms later, with integer division, so the two rings
        // pulse out of step.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                circleView2.startAnimation(pulseSet2);
            }
        }, animDuration * 2 / 3);

        //扫光效果
        RotateAnimation rotateAni = ViewUtils.createRotateAnimation(1400);
        sweepView.startAnimation(rotateAni);

        //首次进入时显示配对提示
        if (PreferenceUtil.hasFlag(context, "MatchTipsFlag") == true) {
            PreferenceUtil.clearFlag(context, "MatchTipsFlag");
            tipsImage.setVisibility(View.VISIBLE);
            ScaleAnimation tipsAni = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            tipsAni.setDuration(500);
            tipsAni.setInterpolator(new LinearInterpolator());
            tipsAni.setRepeatMode(Animation.REVERSE);
            tipsAni.setRepeatCount(Animation.INFINITE);
            tipsImage.startAnimation(tipsAni);
        }
    }

    ImageView tipsImage;

    //设置监听
    public void setListeners() {
        backView.setOnClickListener(this);
        toMyZoneView.setOnClickListener(this);
        toMessageView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        cpLabelLayout.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        mineTipsLayout.setOnClickListener(this);

        backView.setOnTouchListener(ViewUtils.createPressAlphaListener(0.8f));
        toMyZoneView.setOnTouchListener(ViewUtils.createPressAlphaListener(0.8f));
        toMessageView.setOnTouchListener(ViewUtils.createPressAlphaListener(0.8f));
        cpLabelLayout.setOnTouchListener(ViewUtils.createPressAlphaListener(0.8f));
        refreshView.setOnTouchListener(ViewUtils.createPressAlphaListener(0.8f));
        recommendView.setOnTouchListener(ViewUtils.createPressAlphaListener(0.8f));

        cardGroup.setOnCardDataUpdateListener(new CardGroupView.OnCardDataUpdateListener() {
            @Override
            public void onDataStateChanged(boolean cardsEmpty) {
                // An empty deck shows the deferred "no users" message (stored by onError for codes
                // 16004 and 16007) and restarts the pulse. An empty deck requests a new batch; a
                // low deck requests one only when none is in flight (needsLoad).
                if (cardsEmpty) {
                    if (!TextUtils.isEmpty(pendingMessage))
                        ToastUtil.show(context, pendingMessage, Toast.LENGTH_SHORT);
                    startPulseAnimation();
                }
                if (cardsEmpty || !needsLoad) loadCards();
            }
        });

        // Receives deck events. Like and dislike go through presenter.sendLikeAction, with 1 for
        // like and 0 for dislike, and the answers come back in onLikeResult.
        cardGroup.setOnCardCallBackListener(new CardGroupView.OnCardCallBackListener() {

            //Like点击事件
            @Override
            public void onSwipeRequested(boolean isDislike, float dis, MatchOppSexInfo.MatchUserInfo userInfo) {
                cardGroup.setIsFinishAni(false);//停止点击
                selectedUser = userInfo;
                if (isDislike) {//dislike点击
                    if (matchType == 1) {
                        EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_约会配对页_dislike对象_约会);
                    } else {
                        EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_朋友配对页_dislike对象_朋友);
                    }
                    // The dislike and like branches differ only in the event tracked and the last
                    // argument (0 or 1). The counters below feed reportMatchStats.
                    presenter.sendLikeAction(matchType, userInfo.userId, 0);
                } else {//like按钮点击
                    if (matchType == 1) {
                        EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_约会配对页_like对象_约会);
                    } else {
                        EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_朋友配对页_like对象_朋友);
                    }
                    presenter.sendLikeAction(matchType, userInfo.userId, 1);
                }
                // matchCount counts every like-button action and likeCount only the likes, for
                // example two likes and one dislike give 3 and 2. onPause resets both after
                // reporting.
                if (!isDislike) likeCount++;
                matchCount++;
            }

            //卡片单击事件 -- 进入个人详情界面
            @Override
            public void onAvatarClick(GalleryView mainImg, MatchOppSexInfo.MatchUserInfo userInfo, final int mediaType) {
                // Returns without action for incomplete users, users with no media, or while a
                // detail screen is already opening.
                if (userInfo == null || TextUtils.isEmpty(userInfo.userId) || userInfo.media_images == null || userInfo.media_images.size() <= 0 || detailOpened == true)
                    return;//防止快速点击造成多次跳转
                detailOpened = true;
                hasVoice = false;
                if (matchType == 1) {
                    EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_约会配对页_查看约会对象资料);
                } else {
                    EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_朋友配对页_查看朋友对象资料);
                }
                // A non-empty voice URL means the deck places a voice page before the media pages,
                // which shifts the indices below.
                if (userInfo.voiceIntroduce != null && !TextUtils.isEmpty(userInfo.voiceIntroduce.voice_url)) {
                    hasVoice = true;
                }

                if (userInfo.media_images.get(mediaType).type != 3) {//不是视频
                    if (userInfo.media_images != null && userInfo.media_images.size() > 0) {
                        // The bitmap is loaded asynchronously into DataCache so the detail screen
                        // can reuse it. onDestroy clears the cache.
                        Glide.with(context).load(userInfo.media_images.get(mediaType).photo_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                DataCache.getInstance().putBitmap(resource);
                            }
                        });
                    }

                    isVideo = false;
                    final HashMap<String, Object> args = new HashMap<>();
                    args.put("user_id", userInfo.userId);
                    args.put("MATCH_TYPE", matchType);
                    args.put("AUTO_MATCH", autoMatch);
                    args.put("REMAINDER", sayHiInfo.remainder);
                    args.put("MATCH_USERINFO", userInfo);
                    // Converts the deck page index to a media index by skipping the voice page.
                    // With voice, page 2 becomes 1 and page 0 stays 0; without voice the index is
                    // unchanged. onMediaIndexChanged maps it back.
                    args.put("USER_MEDIA_INDEX", hasVoice && mediaType > 0 ? (mediaType - 1) : mediaType);
                    args.put("MATCH_CARD_HEIGHT", mainImg.getHeight());
                    args.put("MATCH_CARD_WIDTH", mainImg.getWidth());
                    args.put("IS_FROM_MATCH", true);
                    args.put("MATCH_CARD_STATUS_HEIGHT", StatusBarUtil2.getStatusBarHeight(context));
                    // Waits 100 ms before opening. The detail screen replies with request code 11,
                    // which onActivityResult uses to replay the chosen button on the deck.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RouteHelper.openForResultWithFlag(context, ActivityRoutes.OTHER_USER_INFO, args, 11, -1);
                        }
                    }, 100);
                } else {
                    // The video route sends no card size or media index and opens without the
                    // extra flag. isVideo makes the return skip resetCards.
                    isVideo = true;
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("user_id", userInfo.userId);
                    args.put("MATCH_TYPE", matchType);
                    args.put("AUTO_MATCH", autoMatch);
                    args.put("REMAINDER", sayHiInfo.remainder);
                    args.put("IS_FROM_MATCH", true);
                    RouteHelper.openForResult(context, ActivityRoutes.OTHER_USER_INFO, args, 11);
                }
            }

            //卡片点击Hi事件
            @Override
            public void onSayHi(MatchOppSexInfo.MatchUserInfo userInfo) {
                // Hi is refused while the own main image is flagged illegal; the avatar dialog
                // opens instead, and only one at a time.
                if (mainImageIllegal) {
                    if (avatarDialog == null || !avatarDialog.isShowing()) {
                        avatarDialog = new AvatarDialog(context);
                        avatarDialog.show();
                        avatarDialog.setImageUrl(illegalIconUrl);
                    }
                } else {
                    if (ensureLoggedIn() == false) return;
                    cardGroup.setIsFinishAni(false);//停止点击
                    selectedUser = userInfo;
                    sayHiUserId = userInfo.userId;
                    // The chat screen later gets the first media image as the receiver icon, so a
                    // user is expected to have at least one image.
                    sayHiUserIcon = userInfo.media_images.get(0).photo_url;
                    if (matchType == 1) {
                        EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_约会配对页_Hi_约会);
                    } else {
                        EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_朋友配对页_Hi_朋友);
                    }
                    // The first Hi shows a guide dialog once, and that dialog's button sends the
                    // Hi. Later Hi taps send it directly. The result arrives in onSayHiResult.
                    if (PreferenceUtil.hasFlag(context, "sayHiFlag") == true) {
                        PreferenceUtil.clearFlag(context, "sayHiFlag");
                        DialogUtils.showSayHiGuide(context, getView(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.sayHi(sayHiUserId, matchType);
                            }
                        });
                    } else {
                        presenter.sayHi(sayHiUserId, matchType);
                    }
                }
            }

            //卡片拖拽释放时调用
            @Override
            public void onCardSwiped(boolean isDislike, float dis, MatchOppSexInfo.MatchUserInfo userInfo) {
                // Drag release sends the same like or dislike as the buttons, but without event
                // tracking, counters or selectedUser, and it is blocked by the illegal-image
                // check.
                if (mainImageIllegal) {
                    if (avatarDialog == null || !avatarDialog.isShowing()) {
                        avatarDialog = new AvatarDialog(context);
                        avatarDialog.show();
                        avatarDialog.setImageUrl(illegalIconUrl);
                    }
                } else {
                    if (isDislike) {
                        presenter.sendLikeAction(matchType, userInfo.userId, 0);
                    } else {
                        presenter.sendLikeAction(matchType, userInfo.userId, 1);
                    }
                }
            }
        });

        SocialCenterManager.getInstance().addListener(socialListener = new BlacklistListener() {
            @Override
            public void onUnreadCountChanged(int unreadCount) {
                super.onUnreadCountChanged(unreadCount);
                // Keeps the badge in step with the social centre's unread count. A count of 0 or
                // less hides it.
                if (unreadCount > 0) {
                    messageBadge.setText("" + unreadCount);
                    messageBadge.setVisibility(View.VISIBLE);
                } else {
                    messageBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMediaIndexChanged(int missCount) {
                super.onMediaIndexChanged(missCount);
                // Maps a media index back to a deck page by adding the voice page. Example:
                // missCount 1 with voice selects page 2; missCount 0 is never shifted.
                if (hasVoice && missCount > 0) {
                    cardGroup.onPageSelected(missCount + 1);//加个录音
                } else {
                    cardGroup.onPageSelected(missCount);
                }
            }
        });

        MqttChatClient.getInstance().addBackgroundMsgReceiveListener(mqttListener);
    }

    /**
     * Both the single and batch callbacks go through handleCustomMessage; a null or empty batch is
     * ignored.
     */
    private BackgroundMsgReceiveListener mqttListener = new BackgroundMsgReceiveListener() {
        @Override
        public void onMessageReceived(IMMessage message) {
            handleCustomMessage(message);
        }

        @Override
        public void onMessagesReceived(IMMessage[] messages) {
            if (messages != null && messages.length > 0) {
                for (IMMessage message : messages) {
                    handleCustomMessage(message);
                }
            }
        }

        @Override
        public void onReceiveComplete() {
        }
    };

    /**
     * Saves the context before onCreateView, which uses it at once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Handles media-change notices from chat. A parse failure, or JSON without photo_url, leaves
     * pendingPhotoUrl as it was, which may be null.
     */
    private void handleCustomMessage(IMMessage message) {
        // Only custom messages of type MediaAmend with content are acted on; everything else is
        // ignored.
        if ("custom".equals(message.msgType) && "MediaAmend".equals(message.customType)) {
            if (!TextUtils.isEmpty(message.content)) {
                try {
                    JSONObject jsonObj = new JSONObject(message.content);
                    if (jsonObj.has("photo_url")) {
                        pendingPhotoUrl = jsonObj.getString("photo_url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is shown at once only while AppointmentActivity is on top; otherwise
                // it waits for onResume. A dialog that exists but is not showing is replaced by a
                // new one, and the URL is then cleared.
                if (ActivityConfigurer.isTopActivity(AppointmentActivity.class)) {
                    if (avatarDialog == null || !avatarDialog.isShowing()) {
                        pendingDialog = false;
                        avatarDialog = new AvatarDialog(context);
                        avatarDialog.show();
                        avatarDialog.setImageUrl(pendingPhotoUrl);
                    } else if (avatarDialog.isShowing()) {
                        avatarDialog.dismiss();
                        pendingDialog = false;
                        avatarDialog = new AvatarDialog(context);
                        avatarDialog.show();
                        avatarDialog.setImageUrl(pendingPhotoUrl);
                    }
                    pendingPhotoUrl = null;
                } else {
                    pendingDialog = true;
                }
            }
        }
    }

    /**
     * Reports the stats for one visible period, from onResume to now. The orientation label
     * compares favorite_object with the user's own sex: equal values (1 and 1, or 2 and 2) give
     * the same-sex label and differing ones the other. Any other favorite_object leaves it empty.
     */
    private void reportMatchStats() {
        long mtime = System.currentTimeMillis() - resumeTime;
        JSONObject object = new JSONObject();
        try {
            if (mineInfo != null && mineInfo.user_info != null) {
                if (mineInfo.user_info.sex == 1) {
                    object.put("user_sex", "男");
                } else if (mineInfo.user_info.sex == 2) {
                    object.put("user_sex", "女");
                }
                String orientation = "";
                switch (mineInfo.user_info.favorite_object) {
                    case 1:
                        if (mineInfo.user_info.sex == 1) {
                            orientation = "同性恋";
                        } else if (mineInfo.user_info.sex == 2) {
                            orientation = "异性恋";
                        }
                        break;
                    case 2:
                        if (mineInfo.user_info.sex == 2) {
                            orientation = "同性恋";
                        } else if (mineInfo.user_info.sex == 1) {
                            orientation = "异性恋";
                        }
                        break;
                }
                object.put("sexual_orientation", orientation);
                object.put("matching_purpose", mineInfo.user_info.intended_use);

            }
            if (selectedUser != null) {
                object.put("matching_sex", selectedUser.sex);
            }
            // Mode 2 gives the friend label and any other mode the dating label. The counts come
            // from the like-button callbacks.
            object.put("matching_type", matchType == 2 ? "朋友" : "约会");
            object.put("matching_times", matchCount);
            object.put("matching_like", likeCount);
            object.put("period_of_time", ViewUtils.formatDuration(mtime));
            EventTracker.reportMatch(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isHi selects the Hi-chat or mutual-like pair type. The switch falls back to 0 when the
     * profile is missing, so no case dereferences a null mineInfo.
     */
    private void reportPairStats(boolean isHi) {
        JSONObject object = new JSONObject();
        try {
            object.put("pair_type", isHi ? "Hi聊天" : "相互喜欢");
            if (mineInfo != null && mineInfo.user_info != null) {
                object.put("pair_goal", mineInfo.user_info.intended_use);
                if (mineInfo.user_info.sex == 1) {
                    object.put("user_sex", "男");
                } else if (mineInfo.user_info.sex == 2) {
                    object.put("user_sex", "女");
                }
            }
            if (selectedUser != null) {
                object.put("pair_sex", selectedUser.sex);
            }
            String orientation = "";
            // The ternary guards the null profile: with 0 no case matches and the orientation
            // stays empty.
            switch (mineInfo != null && mineInfo.user_info != null ? mineInfo.user_info.favorite_object : 0) {
                case 1:
                    if (mineInfo.user_info.sex == 1) {
                        orientation = "同性恋";
                    } else if (mineInfo.user_info.sex == 2) {
                        orientation = "异性恋";
                    }
                    break;
                case 2:
                    if (mineInfo.user_info.sex == 2) {
                        orientation = "同性恋";
                    } else if (mineInfo.user_info.sex == 1) {
                        orientation = "异性恋";
                    }
                    break;
            }
            object.put("sexual_orientation", orientation);

            EventTracker.reportPair(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定视图
     */
    public void bindViews(View rootView) {
        toMyZoneView = (ImageView) rootView.findViewById(R.id.toMyZone);
        toMessageView = (ImageView) rootView.findViewById(R.id.toMessage);
        cpLabelText = (TextView) rootView.findViewById(R.id.cpLabel);
        cpLabelText.getPaint().setFakeBoldText(true);
        cpLabelLayout = (LinearLayout) rootView.findViewById(R.id.llCpLabel);
        backView = (ImageView) rootView.findViewById(R.id.ivBack);
        circleView1 = (ImageView) rootView.findViewById(R.id.ivCircle01);
        circleView2 = (ImageView) rootView.findViewById(R.id.ivCircle02);
        cardGroup = (CardGroupView) rootView.findViewById(R.id.cardGroup);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        avatarImage = (ImageView) rootView.findViewById(R.id.ivAvatar);
        timeoutAvatarImage = (ImageView) rootView.findViewById(R.id.ivTimeoutAvatar);
        sweepView = (ImageView) rootView.findViewById(R.id.ivSweepView);
        loadingMapLayout = (RelativeLayout) rootView.findViewById(R.id.rlLoadingMap);
        messageBadge = (TextView) rootView.findViewById(R.id.ivMessageNews);
        tipsImage = (ImageView) rootView.findViewById(R.id.ivTips);
        timeoutLayout = (LinearLayout) rootView.findViewById(R.id.llTimeout);
        refreshView = (ImageView) rootView.findViewById(R.id.ivRefresh);
        recommendView = (TextView) rootView.findViewById(R.id.tvRecommend);
        timeoutAvatarLayout = (RelativeLayout) rootView.findViewById(R.id.rlTimeoutAvatar);
        labelView = (TextView) rootView.findViewById(R.id.tvLabel);
        avatarLayout = (RelativeLayout) rootView.findViewById(R.id.rlAvatar);
        mineTipsContainer = (RelativeLayout) rootView.findViewById(R.id.rlMineTips);
        mineTipsLayout = (RelativeLayout) rootView.findViewById(R.id.mineTipsLayout);
    }

    //页面点击事件
    @Override
    public void onClick(View view) {
        if (view == toMyZoneView) {//跳转到我的界面
            if (NetworkUtils.checkNetwork(context) == false) return;
            if (ensureDataReady() == false) return;
            if (ensureLoggedIn() == false) return;
            if (ensureLocationReady() == false) return;
            EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_配对主页_进入我的页面);

            HashMap<String, Object> param = new HashMap<>();
            param.put("user_id", PreferenceUtil.getUserId(context));
            RouteHelper.open(context, ActivityRoutes.MY_ZONE, param);

        } else if (view == toMessageView) {//跳转到消息界面
            if (NetworkUtils.checkNetwork(context) == false) return;
            if (ensureDataReady() == false) return;
            if (ensureLocationReady() == false) return;
            EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_配对主页_进入消息页);
            //跳转到消息页面
            RouteHelper.openForResult(context, ActivityRoutes.MESSAGE_LIST, null, 4386);
        } else if (view == backView) {//退出界面
            exitPage();
        } else if (view == refreshView) {
            reloadCards();
        } else if (view == cpLabelLayout) {//约会,朋友切换
            tipsImage.clearAnimation();
            tipsImage.setVisibility(View.GONE);
            EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_配对主页_配对模式选择);
            HashMap<String, Object> args = new HashMap<>();
            args.put("persontype", matchType);
            args.put("personsex", personSex);
            // The mode picker gets the current mode and sex, and its answer is handled under
            // request code 10 in onActivityResult.
            RouteHelper.openForResultWithFlag(context, ActivityRoutes.MATCH_MODE_SELECT, args, 10, 3);
        } else if (view == recommendView) {//跳转到邀请
            if (NetworkUtils.checkNetwork(context) == false) return;
            if (ensureDataReady() == false) return;
            if (ensureLoggedIn() == false) return;
            if (ensureLocationReady() == false) return;
            EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_无匹配对象_推荐给好友);
            RouteHelper.open(context, ActivityRoutes.INVITE_FRIEND, null);
        } else if (view == mineTipsLayout) {
            mineTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载卡片
     */
    private void reloadCards() {
        if (needsLoad == false) {
            if (cardGroup.isCardsEmpty()) {
                startPulseAnimation();
            }
            if (NetworkUtils.isConnected(context, false)) {
                if (matchReady == false) {
                    needsLoad = true;
                    presenter.checkMatchStatus();
                } else if (mineInfoLoaded == false) {
                    needsLoad = true;
                    presenter.requestMineInfo();
                } else if (locationReady == false) {
                    requestLocation();
                } else {
                    loadCards();
                }
            } else {
                // Offline, it marks a load as pending and hands the case to the presenter's
                // no-network handling.
                needsLoad = true;
                presenter.handleNetworkUnavailable();
            }
        }
    }

    /**
     * 检测定位是否准备好
     */
    private boolean ensureLocationReady() {//定位信息是否准备好
        if (locationReady == false) {
            requestLocation();
            return false;
        }

        return true;
    }

    /**
     * 检测用户的信息获取是否可用
     */
    private boolean ensureDataReady() {
        if (matchReady && mineInfoLoaded) {
            return true;
        }
        if (needsLoad == false) {
            if (cardGroup.isCardsEmpty()) {
                startPulseAnimation();
            }
            if (matchReady == false) {
                needsLoad = true;
                presenter.checkMatchStatus();
            } else if (mineInfoLoaded == false) {
                needsLoad = true;
                presenter.requestMineInfo();
            }
        }
        if (ViewUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, "正在读取用户数据，请稍后再试", Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(context, "当前网络不佳，请稍后再试", Toast.LENGTH_SHORT);
        }
        return false;
    }

    /**
     * 检测用户状态是否可用，不可用时弹出提示
     */
    private boolean ensureLoggedIn() {
        if (PreferenceUtil.isUserValid(context)) {
            return true;
        }
        if (cardGroup != null) {
            cardGroup.setIsFinishAni(false);
        }
        if (errorShown == false) {
            errorShown = true;
            DialogUtils.showLoginTipDialog(context, getView());
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        errorShown = false;
        detailOpened = false;
        resumeTime = System.currentTimeMillis();
        if (timeoutShown == false) {
            startPulseAnimation();
        }
        if (cardGroup != null) {
            cardGroup.setIsFinishAni(true);
        }
        if (pendingDialog && (avatarDialog == null || !avatarDialog.isShowing())) {
            pendingDialog = false;
            avatarDialog = new AvatarDialog(context);
            avatarDialog.show();
            avatarDialog.setImageUrl(pendingPhotoUrl);
            pendingPhotoUrl = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cardGroup != null) {
            cardGroup.setIsFinishAni(false);
        }
        reportMatchStats();
        likeCount = 0;
        matchCount = 0;
    }

    @Override
    public void onLoadComplete() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                    timeoutShown = true;
                    cardGroup.showActionViews();
                }
            }
        }, 2500);
    }

    @Override
    public void onMatchUsersLoaded(MatchOppSexInfo matchOppSexInfo, int requestType) {
        if (requestType == 0 || requestType == matchType) {
            needsLoad = false;
            pendingMessage = "";
            setMatchUsers(matchOppSexInfo.userInfo);
            matchUsers = matchOppSexInfo.userInfo;
            if (matchOppSexInfo.surplus > 0 && matchOppSexInfo.today_surplus > 0) {
                cardGroup.setAllowMatch(true);
            } else {
                cardGroup.setAllowMatch(false);
            }
        }
    }

    @Override
    public void onLocationUploaded(boolean success) {
        locationReady = success;
        if (success) {
            loadCards();
        }
    }

    /**
     * Marks a load as pending before asking. Mode 1 requests dating matches and any other mode
     * friend matches with personSex. It also retries the invite data until it has arrived.
     */
    private void loadCards() {
        needsLoad = true;
        if (matchType == 1) {
            presenter.requestDateMatches();
        } else {
            presenter.requestFriendMatches(personSex);
        }
        if (inviteReady == false) {//服务器分享是否准备好
            presenter.requestInviteInfo();
        }
    }

    @Override
    public void onLikeResult(MatchLikeInfo likeInfo) {
        if (likeInfo.show_tips) {
            showMineTips();
        }
        if (likeInfo.isMatch) {
            reportPairStats(false);
            HashMap<String, Object> args = new HashMap<>();
            args.put("userinfo", likeInfo.choiceInfo);
            args.put("type", matchType == 2);
            if (cardGroup != null) {
                cardGroup.setIsFinishAni(false);
            }
            args.put("thumb", ViewUtils.compressBitmap(ViewUtils.getBitmap(context, 2130706432), 500));
            RouteHelper.openWithRequestCode(context, ActivityRoutes.MATCH_SUCCESS, args, 1);
        }
        if (likeInfo.surplus > 0 && likeInfo.today_surplus > 0) {
            cardGroup.setAllowMatch(true);
        } else {
            cardGroup.setAllowMatch(false);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (errorCode == 16010 || errorCode == 16030) {
            if (cardGroup != null) {
                cardGroup.setIsFinishAni(false);
            }
            PreferenceUtil.setUserValid(context, false);
            if (errorShown == false) {
                errorShown = true;
                DialogUtils.showLoginTipDialog(context, getView());
            }
        } else if (errorCode == 16004 || errorCode == 16007) {
            if (TextUtils.isEmpty(errorMsg)) errorMsg = "没有符合条件的用户";
            if (cardGroup.isCardsEmpty()) {
                showTimeoutAnimation();
            } else {
                pendingMessage = errorMsg;
            }
        } else if (errorCode == 16031) {
            DialogUtils.showRestrictedDialog(context, getView());
        } else {
            ToastUtil.show(context, "" + errorMsg, Toast.LENGTH_SHORT);
            if (errorCode == -1 && cardGroup.isCardsEmpty()) {
                needsLoad = false;
                showTimeoutAnimation();
            }
        }
    }

    private int matchCount = 0;
    private int likeCount = 0;

    //配对次数和喜欢次数达到上限
    @Override
    public void onMatchLimit(int limit) {
        final int min = limit / 60;
        int second = limit % 60;
        cardGroup.setAllowMatch(false);
        DialogUtils.showMatchLimitDialog(context, getView(), min, second, matchType, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showShareDialog(context, view, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, Object> args = new HashMap<>();
                                args.put("context", context);
                                shareInfo.share_channel = 5;
                                args.put("shareinfo", shareInfo);
                                SocialCenterManager.getInstance().post(new SocialCenterEvent(args, 1001));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, Object> args = new HashMap<>();
                                args.put("context", context);
                                shareInfo.share_channel = 3;
                                args.put("shareinfo", shareInfo);
                                SocialCenterManager.getInstance().post(new SocialCenterEvent(args, 1001));
                            }
                        });
                    }
                }, 450);


            }
        });
    }

    @Override
    public void onLoadStopped() {
        needsLoad = false;
    }

    @Override
    public void onMatchStatusChecked() {
        matchReady = true;
        needsLoad = true;
        presenter.requestMineInfo();
        if (inviteReady == false) {
            presenter.requestInviteInfo();
        }
    }

    /**
     * Asks for the location permission group. On grant, the helper is created lazily and one
     * location fix runs at a time. Code 0 uploads the coordinates as strings. Any other code
     * toasts a failure, with a no-permission suffix for code 12. Denial only clears the locating
     * flag.
     */
    private void requestLocation() {
        PermissionUtil.requestPermission(PermissionGroups.LOCATION, context, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                if (locationHelper == null) {
                    locationHelper = new LocationHelper();
                }
                if (locating) return;
                locating = true;
                locationHelper.startLocation(context, new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationResult(double lat, double lng, int code) {
                        locating = false;
                        if (code == 0) {
                            presenter.uploadLocation(String.valueOf(lat), String.valueOf(lng));
                        } else {
                            String err = "";
                            if (code == 12) {
                                err = "，没有定位权限";
                            }
                            ToastUtil.show(context, "获取当前位置失败" + err, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                locating = false;
            }
        });
    }

    //获取个人信息和表情
    @Override
    public void onMineInfoLoaded(MineInfo mineInfo) {
        mineInfoLoaded = true;
        this.mineInfo = mineInfo;
        if (mineInfo != null) {
            if (mineInfo.match != null) {
                this.sayHiInfo.remainder = mineInfo.match.remainder;//这个是SayHi的次数
                autoMatch = mineInfo.match.autoMatch;
                cardGroup.setShowSayhi(autoMatch);
            }

            if (mineInfo.user_info != null) {
                PreferenceUtil.saveEmotionId(context, mineInfo.user_info.emotion_id);
                if ("3".equals(mineInfo.user_info.emotion_id)) {
                    setFriendMode();
                }
                String sexStr = null;
                if (mineInfo.user_info.sex == 1) {
                    sexStr = "男";
                } else if (mineInfo.user_info.sex == 2) {
                    sexStr = "女";
                }
                if (!TextUtils.isEmpty(sexStr)) {
                    PreferenceUtil.saveUserSex(context, sexStr);
                }
            }

            if (mineInfo.displayConfig != null) {
                // A profile that still requires completion makes the user invalid, which makes
                // ensureLoggedIn block Hi and navigation.
                PreferenceUtil.setUserValid(context, !mineInfo.displayConfig.requireComplement);//记录有没有完善资料,取反
                mainImageIllegal = mineInfo.displayConfig.mainImageIllegal;
                illegalIconUrl = mineInfo.displayConfig.illegalIconUrl;
                cardGroup.setIsMainAvatarIllegal(mainImageIllegal);
            }

            if (mineInfo.media_images != null && mineInfo.media_images.size() > 0) {
                PreferenceUtil.saveAvatarUrl(context, mineInfo.media_images.get(0).photo_url);//保存用户头像

                Glide.with(context).load(mineInfo.media_images.get(0).photo_url).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImage);
                Glide.with(context).load(mineInfo.media_images.get(0).photo_url).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(timeoutAvatarImage);
            }
        }

        if (locationReady == false) {
            requestLocation();
        } else {
            loadCards();
        }
    }

    @Override
    public void onSayHiResult(SayHiInfo sayHiInfo, int code) {
        if (sayHiInfo != null) {
            this.sayHiInfo = sayHiInfo;
            if (sayHiInfo.surplus > 0 && sayHiInfo.today_surplus > 0) {
                cardGroup.setAllowMatch(true);
            } else {
                cardGroup.setAllowMatch(false);
            }
            if (sayHiInfo.show_tips) {
                showMineTips();
            }
        }
        if (code == 0) {//成功Hi
            reportPairStats(true);
            //Hi后打开聊天界面
            cardGroup.skipCard();
            HashMap<String, Object> args = new HashMap<>();
            // The chat screen reads its arguments from this bundle under "key", with is_new set to
            // 1 and the id and icon saved by onSayHi.
            Bundle bundle = new Bundle();
            bundle.putString("user_id", sayHiUserId);
            bundle.putInt("is_new", 1);
            bundle.putString("receiverIcon", sayHiUserIcon);
            args.put("key", bundle);
            RouteHelper.openForResult(context, ActivityRoutes.CHAT, args, 1);
        } else if (code == 16022) {//SayHi次数已用完
            // The checks read this.sayHiInfo, which may just have been replaced above, so they use
            // the newest remainder and share counts.
            if (this.sayHiInfo.remainder <= 0 && this.sayHiInfo.share_num > 0) {
                DialogUtils.showSayHiShareDialog(context, getView(), new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showShareDialog(context, view, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, Object> args = new HashMap<>();
                                        args.put("context", context);
                                        shareInfo.share_channel = 5;
                                        args.put("shareinfo", shareInfo);
                                        SocialCenterManager.getInstance().post(new SocialCenterEvent(args, 1001));
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, Object> args = new HashMap<>();
                                        args.put("context", context);
                                        shareInfo.share_channel = 3;
                                        args.put("shareinfo", shareInfo);
                                        SocialCenterManager.getInstance().post(new SocialCenterEvent(args, 1001));
                                    }
                                });
                            }
                        }, 450);

                    }
                });
            } else if (this.sayHiInfo.remainder <= 0 && this.sayHiInfo.share_num <= 0) {
                DialogUtils.showSayHiUsedUpDialog(context, getView());
            }


        } else if (code == 16031) {
            DialogUtils.showRestrictedDialog(context, getView());
        } else if (code == 16009) {
            onMatchLimit(this.sayHiInfo.extra != null ? this.sayHiInfo.extra.limit : 0);
        } else if (code == 16010) {
            if (cardGroup != null) {
                cardGroup.setIsFinishAni(false);
            }
            PreferenceUtil.setUserValid(context, false);//用户未登录,标记

            if (errorShown == false) {
                errorShown = true;
                DialogUtils.showLoginTipDialog(context, getView());
            }

        } else {
            ToastUtil.show(context, "网络不佳，请检查网络状况", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onInviteInfoLoaded(InviteInfo inviteInfo) {
        inviteReady = true;
        shareInfo.share_title = inviteInfo.share_title;
        shareInfo.share_img = inviteInfo.share_img;
        shareInfo.share_content = inviteInfo.share_content;
        shareInfo.share_letters = inviteInfo.share_letters;
        shareInfo.invite_page_url = inviteInfo.invite_page_url;
    }

    @Override
    public void onSayHiCountAdded() {
        sayHiInfo.remainder++;
    }

    @Override
    public void onAvatarUploadFailed() {
        if (avatarDialog != null && avatarDialog.isShowing()) {
            ToastUtil.show(context, "上传头像失败，请重新上传", Toast.LENGTH_SHORT);
            avatarDialog.onUploadFailed();
        }
    }

    @Override
    public void onAvatarUploaded(String url) {
        if (avatarDialog != null && avatarDialog.isShowing()) {
            PreferenceUtil.saveAvatarUrl(context, url);//保存服务器返回的新Url
            Glide.with(context).load(url).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImage);
            Glide.with(context).load(url).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(timeoutAvatarImage);
            avatarDialog.onUploadSuccess(url);
            if (cardGroup != null) {
                mainImageIllegal = false;
                cardGroup.setIsMainAvatarIllegal(mainImageIllegal);
            }
            reloadCards();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleRegistry.getInstance().unregister(this.hashCode());
        DataCache.getInstance().clear();
        if (presenter != null) {
            presenter.detachView();
        }
        Glide.get(context).clearMemory();
        // The handlers are emptied before being nulled so no queued delayed runs remain. The MQTT
        // and social centre listeners added in setListeners are removed here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
        MqttChatClient.getInstance().removeBackgroundMsgReceiveListener(mqttListener);
        SocialCenterManager.getInstance().removeListener(socialListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed mode change passes all four guards before it applies. With data, the
        // returned type picks friend mode with that sex; the same sex in friend mode changes
        // nothing. Without data, dating mode is chosen, unless emotion id "3" requires the
        // friend-mode confirmation dialog first.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (NetworkUtils.checkNetwork(context) == false) return;
                if (ensureDataReady() == false) return;
                if (ensureLoggedIn() == false) return;
                if (ensureLocationReady() == false) return;
                if (data != null) {
                    int type = data.getIntExtra("type", personSex);
                    if (matchType == 2 && personSex == type) {//匹配到同一个目标不重新刷新
                        return;
                    }
                    personSex = type;
                    setFriendMode();
                } else {
                    if ("3".equals(PreferenceUtil.getEmotionId(context))) {
                        DialogUtils.showFriendModeDialog(context, getView(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setFriendMode();
                                loadCards();
                            }
                        });
                        return;
                    }
                    setDatingMode();
                }
                // A new mode starts from an empty deck with the pulse running, then loads now or
                // after location.
                startPulseAnimation();
                setMatchUsers(new ArrayList<MatchOppSexInfo.MatchUserInfo>());
                if (locationReady) {
                    loadCards();
                } else {
                    requestLocation();
                }
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                cardGroup.setIsFinishAni(false);
                // The detail screen's chosen button is replayed on the deck: 1 dislike, 2 Hi, 3
                // like. Any other value, including the default 0, does nothing.
                int btnTag = data.getIntExtra("BTN_TYPE", 0);
                switch (btnTag) {
                    case 1:
                        cardGroup.performDislike();
                        break;
                    case 2:
                        cardGroup.sayHi();
                        break;
                    case 3:
                        cardGroup.performLike();
                        break;
                }
            }

            // Cards are reset after image-based detail views, but not after the video route.
            if (!isVideo) {
                cardGroup.resetCards();
            }
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Returning from login marks the user valid, offers to send the stored settings to the
            // server, and reloads the profile with a load marked as pending.
            PreferenceUtil.setUserValid(context, true);
            DialogUtils.showSettingDialog(context, getView(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingInfo settingInfo = new SettingInfo();
                    settingInfo.shield_address = PreferenceUtil.getShieldAddress(context);
                    settingInfo.common_contact_warn = PreferenceUtil.getCommonContactWarn(context);
                    settingInfo.sound = PreferenceUtil.getSound(context);
                    settingInfo.vibrate = PreferenceUtil.getVibrate(context);
                    settingInfo.app_notification = PreferenceUtil.getAppNotification(context);
                    settingInfo.tryst_remind = PreferenceUtil.getTrystRemind(context);
                    presenter.updateSetting(settingInfo);
                }
            });
            needsLoad = true;
            presenter.requestMineInfo();
        } else if (requestCode == 1001) {
            // The share result is confirmed to the presenter and toasted; any other result code is
            // silent.
            if (Activity.RESULT_OK == resultCode) {
                //分享成功
                presenter.reportShareSuccess();
                ToastUtil.show(context, "分享成功", Toast.LENGTH_SHORT);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.show(context, "取消分享", Toast.LENGTH_SHORT);
            }
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {//裁剪完成的截图
            // The cropped path must still exist. Face detection runs only on supported devices,
            // and a crop with no face is rejected before any upload.
            String path = data.getStringExtra(ImageClipAvtivity.OUT_PATH_KEY);
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                ToastUtil.show(context, "文件已经被删除", Toast.LENGTH_SHORT);
                return;
            }
            if (ViewUtils.isFaceDetectSupported() && !ViewUtils.detectFace(context, path)) {
                ToastUtil.show(context, "未检测到人脸", Toast.LENGTH_SHORT);
            } else {
                if (avatarDialog != null && avatarDialog.isShowing()) {
                    avatarDialog.showUploading();
                }
                uploadAvatar(path);
            }

        } else if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            // Emptying the deck clears needsLoad, so reloadCards is not ignored and restarts the
            // chain.
            setMatchUsers(new ArrayList<MatchOppSexInfo.MatchUserInfo>());
            reloadCards();
        }
    }

    /**
     * Builds a one-file upload task of type 1. inJustDecodeBounds reads only the image size,
     * without allocating pixels, and the width and height go with the task to the presenter.
     */
    private void uploadAvatar(String path) {
        UploadTask task = new UploadTask();
        task.files = new ArrayList<UploadFile>();
        UploadFile file = new UploadFile();
        file.path = path;
        file.type = 1;
        task.files.add(file);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        task.width = options.outWidth;
        task.height = options.outHeight;
        presenter.uploadAvatar(task, path);
    }

    /**
     * Switches the label and button image to dating mode and stores mode 1. Callers reload the
     * cards themselves.
     */
    private void setDatingMode() {
        matchType = 1;
        cpLabelText.setText("约会");
        cardGroup.setBtnImage(R.drawable.match_heart_icon);
        PreferenceUtil.saveMatchType(context, matchType);
    }

    /**
     * Switches the label and button image to friend mode and stores both the mode and personSex,
     * so restoreSettings finds them on the next start.
     */
    private void setFriendMode() {
        matchType = 2;
        cpLabelText.setText("朋友");
        cardGroup.setBtnImage(R.drawable.match_like_icon);
        PreferenceUtil.savePersonSex(context, personSex);
        PreferenceUtil.saveMatchType(context, matchType);
    }

    private AppointmentContract.MatchPresenter presenter;
    ImageView refreshView;
    TextView recommendView;

    /**
     * Tracks the exit, then finishes the host activity, which tears down this fragment through
     * onDestroy.
     */
    public void exitPage() {
        EventTracker.onEvent(context, R.string.社交模块_配对页_配对主页_配对主页_退出配对页);
        getActivity().finish();
    }

}
