/*
 * Runs a one-to-one chat screen with the user named in the launching intent. It resolves the peer
 * from the extras or from cached engagement lists, asks ChatPresenter for the relationship and the
 * history, and shows the messages through ChatAdapter, which can hold up to three header views
 * ahead of them. The presenter answers through the ChatContract.ChatView callbacks. Outgoing
 * messages come from MessageFactory, are appended to the shared messages list on the main thread
 * and are sent on the ChatMediaUtil executor; onMessageSent then swaps in the result, matched by
 * tempTime. While the ship type is 0, a countdown header and sex-dependent input locks follow the
 * myGiftSent and otherReplied flags.
 */
package com.elnenor.socialitylib.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.media.AVInfo;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.aliyun.AliyunUtils;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.OfficialIntroMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.chatmodel.ReadImageDestroyEvent;
import com.elnenor.socialitylib.bean.chatmodel.SendPictureReadDestroyEvent;
import com.elnenor.socialitylib.bean.chatmodel.SendVideoReadDestroyEvent;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.bean.engagemntmodel.RepeatSendMsgFinish;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.chat.audio.AudioButton;
import com.elnenor.socialitylib.chat.custom.CameraPicker;
import com.elnenor.socialitylib.chat.custom.ChatMediaUtil;
import com.elnenor.socialitylib.chat.custom.CustomLinearLayoutManager;
import com.elnenor.socialitylib.chat.audio.AudioDownloader;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.EmotionGiftsFragmentAdapter;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.EmotionKeyboard;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.EmotionFragment;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.GiftsFragment;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.OneKeySendFragment;
import com.elnenor.socialitylib.chat.emotiongifts.util.EmotionInputDetector;
import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionTextUtil;
import com.elnenor.socialitylib.chat.playgift.GiftFrameAnimation;
import com.elnenor.socialitylib.chat.playgift.GiftMusicPlayer;
import com.elnenor.socialitylib.chat.playgift.GiftPlayManager;
import com.elnenor.socialitylib.chat.prompt.store.GreetPromptStore;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.constant.AppConstants;
import com.elnenor.socialitylib.engagementlist.EngagementListCache;
import com.elnenor.socialitylib.matchlist.load.PullRefreshLayout;
import com.elnenor.socialitylib.mediautil.ThumbnailLoader;
import com.elnenor.socialitylib.mediautil.MediaInfoUtil;
import com.elnenor.socialitylib.mqttchat.ChatMessageStore;
import com.elnenor.socialitylib.mqttchat.MessageFactory;
import com.elnenor.socialitylib.notification.NotificationHelper;
import com.elnenor.socialitylib.permission.PermissionHelper;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.ActionSheetDialog;
import com.elnenor.socialitylib.ui.widget.CircleImageView;
import com.elnenor.socialitylib.ui.widget.CircleProgressbar;
import com.elnenor.socialitylib.ui.widget.CustomDialogView;
import com.elnenor.socialitylib.ui.widget.PopupContainer;
import com.elnenor.socialitylib.ui.widget.PopupHelper;
import com.elnenor.socialitylib.ui.widget.swipemenurecyclerview.AnimUtils;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.util.WalletNavigator;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.imsdk.chat.audio.AudioRecorder;
import com.imsdk.chat.model.ChatMessage;
import com.yueus.audio.AudioPlayer;
import com.yueus.audio.record.OnRecordListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IMChatActivity extends BaseActivity
        implements View.OnClickListener, WalletHallCallBack.OnWalletBudsCountChangeClickListener, ChatContract.ChatView {

    /**
     * Request code passed to ActivityCompat.requestPermissions by requestStoragePermission and
     * matched in onRequestPermissionsResult. Permission results arrive through that callback, not
     * onActivityResult, so the same value used elsewhere as an activity request code does not
     * collide with it.
     */
    private static final int storagePermissionRequestCode = 0x001;
    /**
     * Static, so every instance of this activity shares one handler, bound to the looper of the
     * thread that initializes the class. onDestroy and onNewIntent call
     * removeCallbacksAndMessages(null) on it, which drops every pending runnable, and a runnable
     * that does run must still check destroyed.
     */
    private static Handler mainHandler = new Handler(); // 延时执行 handler

    /**
     * presenter attached view.
     */
    public ChatPresenter presenter;

    /**
     * Peer id from the intent. It is the session key for the store and the presenter, and the
     * filter in onNewMessages drops messages whose sender is anyone else.
     */
    private String targetUserId;
    private String myUserId;
    private String matchTimeText;
    private String matchSourceText; // 缘分来源
    private int isNew;
    /**
     * When 1, the gift entry is hidden, the more menu has no report or drop items, hot topics and
     * the idle tips message are skipped, and the peer's avatar opens no profile.
     */
    private int official; // 官方小助手，1为是
    /**
     * When it is true at start, history loads before the relationship (see initPresenter).
     * showMessages also forces it to true once the ship type is non-zero. Its value is passed into
     * every message MessageFactory builds.
     */
    private boolean alreadyEngaged; // 脱单成功（聊天已创建）
    private String nickName;
    private int addTime;
    private int engagementType; // 脱单类型
    private int matchTime;
    /**
     * These two flags end the waiting state. myGiftSent becomes true when one of our messages has
     * sendState 1. otherReplied becomes true when a received message has a type other than tips,
     * custom or empty. updateWaitPrompt leaves waiting once both are true.
     */
    private boolean myGiftSent; // 我方已有发送成功的消息
    private boolean otherReplied; // 对方是否已回复
    private CountDownTimer countDownTimer;
    /**
     * CountDownTimer.onTick fires right after start, and startCountDown has already drawn the full
     * time, so that first tick is skipped. Only resetState sets this back to true, so a countdown
     * restarted later in the same session does not skip its first tick.
     */
    private boolean skipFirstTick = true; // 开始时跳过第一个tick
    private ChatAdapter chatAdapter;
    private CustomLinearLayoutManager chatLayoutManager;
    private PopupWindow longClickPopup;
    /**
     * Set by showWaitPrompt and cleared by updateWaitPrompt. It selects the sex-dependent prompts
     * in refreshInputPrompt, and exitChat returns it to the caller as mWaitEngagement.
     */
    private boolean waitingEngagement; // 处于脱单等候状态
    private String receiverIcon; // 对方头像路径
    private String myIcon;
    private int friendSex;
    private int shipType;
    private int mySex;
    private View delayPromptView; // 等待脱单的倒计时提示view
    private View matchTypeView; // 匹配信息
    private LinearLayout matchTypeLayout;
    private TextView matchTypeText;
    private View hotTopicView;
    private String cameraVideoPath;
    private String cameraImagePath;

    /**
     *  start of audio record parts
     */
    private boolean audioTooShort = false;
    private boolean audioPermissionDenied = false;
    private boolean audioRecordEnded = false;
    private boolean audioHeld = false;
    private boolean audioRecording = false;
    /**
     * True once the current recording is to be discarded: on cancel, on a switch to text, when too
     * short, or on pause. While it is true, onVolume stops updating the level and onRecordEnd
     * cancels the recording instead of finishing it.
     */
    private boolean audioSendOnRelease;
    private AudioRecorder audioRecorder;
    private String audioFilePath;
    /**
     * Seconds reported by onRecordTime, capped at 60 there. sendVoiceMessage copies it into the
     * voice message.
     */
    private int audioDuration;
    private AudioPlayer audioPlayer = new AudioPlayer();
    /**
     *  end of audio record parts
     */

    private boolean hasReported;
    private boolean sentText;
    private boolean sentVoice;
    private boolean sentPicture;
    private boolean sentVideo;
    private boolean sentEmoticon;
    private boolean sentGift;

    // 聊天记录存储
    ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * The messages list declared above is the one ChatAdapter renders, so message i sits at
     * adapter position i + getHeaderCount(), and every change to the list needs a notify call at
     * that offset. pendingIndex is the row onMessageReplaced removes; nothing in this class sets
     * it to anything but 0.
     */
    private int pendingIndex = 0;
    /**
     * Decimal string of the highest seq reported by chat_state messages or by onSeqUpdated; "0"
     * means none. It is handed to chatAdapter.setUserId and compared numerically with message seqs
     * to pick which rows need a status refresh.
     */
    private String lastSeq = "0";

    private int expireTime; // 等待时间
    private long startTimeSeconds; // 记录开始匹配的时间，单位为秒
    private boolean destroyed;
    private int pictureIndex; // 看过一次性照片的位置
    /**
     * With pageSize 8, onHistoryLoaded and prependHistory treat any page shorter than 16 messages
     * (pageSize * 2) as the last one.
     */
    private int pageSize = 8; // 一页的消息条数，一次性读取两页的内容
    private boolean giftPanelShown; // 礼物panel是否正在显示
    private boolean firstLoad = true;
    /**
     * -1 means no older page remains. Otherwise it is the msgTime of the oldest loaded message
     * minus 1, so the next loadHistory starts just before that message; an oldest msgTime of 1000
     * gives 999.
     */
    private long nextPageTime = -1L; // 分页查询时传递的long参数
    private EmotionInputDetector inputHelper;
    /**
     * -1 means the whole user is being reported from the more menu. Any other value is the
     * messages index that onReportSuccess removes.
     */
    private int reportPosition = -1; // 将要举报的message的位置
    private int delayTime;
    /**
     * lastMessageId holds the highest seq of the latest batch of new messages. While resumedFlag
     * is false, between onPause and onStart, markRead is deferred and onStart sends it instead.
     */
    private String lastMessageId; // 收到的最后一条新消息，在onStart时用来设置已读
    private boolean resumedFlag = true;
    /**
     * Set when history contains a message with sendState 2. While it is set, resend results from
     * EventBus are applied through onMessageSent, and onMessageSent clears it once no message in
     * the list has sendState 2.
     */
    private boolean hasSendingMsg; // 存在发送失败的消息
    private List<ChatMessage> pendingMessages = new ArrayList<>(); // 历史记录加载完成前收到的重发结果
    private boolean hasMoreHistory; // 是否还有更多的历史记录
    private boolean hotTopicAsCustom; // 获取hotTopic处理成custom消息
    private boolean canSendGift;
    private long pendingVideoTime = -1L; // 待标记为已看过的阅后即焚视频
    private PopupWindow explainPopup;
    private boolean matched;
    private boolean canResendHeart;
    private PopupWindow greetPopup;
    private GreetPromptStore greetHelper;
    /**
     * tempTime values of gift messages whose first onMessageSent callback with sendState 0 has
     * already triggered the single extra send.
     */
    private List<Long> playedGiftIds = new ArrayList<>(); // 礼物动画播放标记
    private PopupWindow mediaSelectPopup;
    private TextView cameraItem;
    private TextView mediaItem;
    private IMChatGiftsModel.GiftDetail selectedGift;
    /**
     * False while a sendGift request is in flight, so a second tap does nothing. onGiftSent and
     * onGiftSendFailed set it back to true.
     */
    private boolean giftReady = true;
    private GiftFrameAnimation frameAnimation;
    /**
     * Set by onFrameGift. onPlayStart multiplies it by 1000 to get the fade length in
     * milliseconds.
     */
    private int frameGiftDuration;
    private ValueAnimator fadeAnimator;

    private LinearLayout emotionGiftsLayout; // 表情、赠送礼物、一键发送布局
    private NoHorizontalScrollerViewPager emotionGiftsPager;
    private EmotionKeyboard emotionKeyboard;
    /**
     * The page order matters: 0 is emotions, 1 is gifts and 2 is one-key send. showVoiceInput
     * closes panels by comparing the pager's current item with these indexes.
     */
    List<Fragment> fragments = new ArrayList<>(); // EmotionFragment、GiftsFragment 和 OneKeySendFragment

    private RelativeLayout rootLayout;
    private ImageButton backButton;
    private TextView nickNameText;
    private TextView onlineTimeText;
    private ImageView moreButton;

    /** start of waiting engagement warn prompt part*/
    private CircleProgressbar progressBar; // 等待脱单提示（倒计时）进度条
    private CircleImageView engagementIcon; // 等待脱单提示（倒计时）头像
    private TextView surplusTimeText; // 倒计时剩余时间文本
    private TextView matchEfficiencyText;
    private TextView matchEfficiencyTextCopy;
    private TextView warnText; // 倒计时提示
    private TextView prolongDescText;
    private LinearLayout prolongLayout; // 延长提示布局
    private TextView prolongText; // 延长提示描述
    /** end of waiting engagement warn prompt part*/

    private PullRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private LinearLayout chatControlLayout;
    private LinearLayout waitMatchLayout;
    private TextView waitMatchText;
    private TextView waitEngagementText;
    private ImageView explainIcon;
    private ImageView audioIcon;
    private ImageView keyboardIcon;

    // chat input support layout
    private LinearLayout chatMsgLayout;
    private AudioButton audioButton;
    private EditText msgEditText;
    private ImageView loveButton;
    private LottieAnimationView loveAnimation;
    private ImageView emojiButton;
    private TextView sendText;
    private LinearLayout moreOperateLayout;
    private RelativeLayout oneKeySendLayout;
    private RelativeLayout giftLayout;
    private RelativeLayout sendPictureLayout;
    private RelativeLayout sendMediaLayout;
    private ImageView oneKeySendIcon;
    private ImageView giftIcon;
    private ImageView sendPictureIcon;
    private ImageView sendMediaIcon;
    private RelativeLayout flowerDepositLayout;
    private LinearLayout flowerDepositPanel;
    private TextView flowerBalanceText;
    private ImageView giftReturnButton;
    private FrameLayout loveBompLayout;
    private LottieAnimationView loveBompAnimation;
    private FrameLayout lottieGiftLayout;
    private LottieAnimationView giftAnimationView;
    private FrameLayout frameGiftLayout;
    private SurfaceView giftSurfaceView;

    /**
     * Recorder callbacks. Each one posts to mainHandler before it touches views or the shared
     * audio flags.
     */
    private OnRecordListener audioRecordListener = new OnRecordListener() {
        // Scales the recorder level to 0..60 for the button. For example, 8000 gives 8000 * 60 /
        // 16000 = 30. Integer division truncates, so 200 gives 0.
        @Override
        public void onVolume(int audioLevel) {
            // 0 ~ 16,000
            final int level = audioLevel * 60 / 16000;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!audioSendOnRelease)
                        audioButton.setRecordLevel(level);
                }
            });
        }

        @Override
        public void onMaxDuration() {
            // Set before posting, so a later onRecordEnd from the button sees the recording
            // already ended and does not finish it a second time.
            audioRecordEnded = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    audioRecording = false;
                    finishRecording();
                }
            });
        }

        @Override
        public void onRecordTime(final float recordTime) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The stored duration is capped at 60 seconds for the message, while the
                    // button still shows the raw value.
                    audioDuration = (int) recordTime;
                    if (audioDuration > 60) {
                        audioDuration = 60;
                    }
                    audioButton.setRecordTime((int) recordTime);
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order is required. Views are bound before handleIntent writes the nickname, and
        // handleIntent runs before initLayout reads official and passes the icons to the new
        // ChatAdapter. The adapter must exist before initListeners and initAudio attach to it, and
        // initPresenter starts loading only after every listener is in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_im_chat);
        initViews();
        handleIntent(getIntent());
        initLayout();
        initListeners();
        initPresenter();
        initEmotionGifts();
        initAudio();
        // Registers the EventBus subscribers below, for resend results and picture, video and
        // read-destroy events; onDestroy unregisters them. onNewIntent rebuilds everything else
        // but does not register again.
        EventBus.getDefault().register(this);
    }

    /**
     * bind views.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ibBackChat);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        nickNameText = (TextView) findViewById(R.id.tv_nikeName);
        onlineTimeText = (TextView) findViewById(R.id.tv_onlineTime);
        moreButton = (ImageView) findViewById(R.id.img_more);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl_pullSwipeRefreshLayout);
        messageList = (RecyclerView) findViewById(R.id.rv_matchMsg);
        chatControlLayout = (LinearLayout) findViewById(R.id.ll_chatControl);
        waitMatchLayout = (LinearLayout) findViewById(R.id.ll_waitMatchPrompt);
        waitMatchText = (TextView) findViewById(R.id.tv_waitMatchPrompt);
        waitEngagementText = (TextView) findViewById(R.id.tv_waitEngagementPrompt);
        explainIcon = (ImageView) findViewById(R.id.img_chatWEExplainIssues);
        audioIcon = (ImageView) findViewById(R.id.img_audio);
        keyboardIcon = (ImageView) findViewById(R.id.img_keyboard);
        chatMsgLayout = (LinearLayout) findViewById(R.id.ll_chatMsg);
        audioButton = (AudioButton) findViewById(R.id.btn_audio);
        msgEditText = (EditText) findViewById(R.id.edit_chatMsg);
        emojiButton = (ImageView) findViewById(R.id.img_emoji);
        loveButton = (ImageView) findViewById(R.id.img_love);
        loveAnimation = (LottieAnimationView) findViewById(R.id.img_loveAnimation);
        sendText = (TextView) findViewById(R.id.tv_send);
        moreOperateLayout = (LinearLayout) findViewById(R.id.ll_moreOperate);
        oneKeySendLayout = (RelativeLayout) findViewById(R.id.rl_oneKeySend);
        giftLayout = (RelativeLayout) findViewById(R.id.rl_giftCommon);
        sendPictureLayout = (RelativeLayout) findViewById(R.id.rl_sendPicture);
        sendMediaLayout = (RelativeLayout) findViewById(R.id.rl_sendMedia);
        oneKeySendIcon = (ImageView) findViewById(R.id.img_oneKeySend);
        giftIcon = (ImageView) findViewById(R.id.img_giftCommon);
        sendPictureIcon = (ImageView) findViewById(R.id.img_sendPicture);
        sendMediaIcon = (ImageView) findViewById(R.id.img_sendMedia);
        flowerDepositLayout = (RelativeLayout) findViewById(R.id.rl_flowerDeposit);
        flowerDepositPanel = (LinearLayout) findViewById(R.id.ll_flowerDeposit);
        flowerBalanceText = (TextView) findViewById(R.id.tv_residual);
        giftReturnButton = (ImageView) findViewById(R.id.img_giftReturn);
        loveBompLayout = (FrameLayout) findViewById(R.id.fl_loveBomp);
        loveBompAnimation = (LottieAnimationView) findViewById(R.id.img_loveBomp);
        lottieGiftLayout = (FrameLayout) findViewById(R.id.fl_lottieGiftAnim);
        giftAnimationView = (LottieAnimationView) findViewById(R.id.lav_playGiftAnimation);
        frameGiftLayout = (FrameLayout) findViewById(R.id.fl_frameGiftAnim);
        giftSurfaceView = (SurfaceView) findViewById(R.id.sv_main);
    }

    private void handleIntent(Intent intent) {
        // Requires the intent to carry extras, since the bundle is read without a null check.
        Bundle extras = intent.getExtras();
        targetUserId = extras.getString("user_id");
        myUserId = PreferenceUtil.getUserId(this);
        isNew = extras.getInt("is_new");
        official = extras.getInt("official");
        receiverIcon = extras.getString("receiverIcon");
        myIcon = PreferenceUtil.getUserIcon(this);
        alreadyEngaged = extras.getBoolean("isAlreadyEngagement");
        nickName = extras.getString("nikeName");
        addTime = extras.getInt("add_time");
        engagementType = extras.getInt("type");
        // 未传入头像时，从缓存的列表中查找对方信息
        if (TextUtils.isEmpty(receiverIcon)) {
            loadEngagementInfo();
        }
        // Runs after loadEngagementInfo, so a nickname found in the cache is the one shown.
        if (!TextUtils.isEmpty(nickName)) {
            nickNameText.setText(nickName);
        }
        // Only an already engaged chat builds its match-time text here. For other chats,
        // updateMatchInfo fills it after the relation loads.
        if (alreadyEngaged) {
            matchTimeText = "" + ViewUtils.formatMatchTime(addTime) + "";
            matchSourceText = engagementType == 1 ? "" : "";
        }
    }

    /**
     * Searches the regular cached engagement list first and then the joyful list, stopping at the
     * first entry whose user_id equals targetUserId. A match in the joyful list also marks the
     * chat as already engaged and supplies official, add_time and type. Nothing changes when
     * neither cache holds the peer.
     */
    private void loadEngagementInfo() {
        // loading from engagement list(cache)
        EngagementListModel engagements = EngagementListCache.getEngagements(myUserId);
        if (engagements != null) {
            ArrayList<EngagementListModel.UserInfo> models = engagements.models;
            if (models != null) {
                for (int i = 0; i < models.size(); i++) {
                    EngagementListModel.UserInfo model = models.get(i);
                    String user_id = model.user_id;
                    if (!TextUtils.isEmpty(targetUserId) && targetUserId.equals(user_id)) {
                        isNew = model.is_new;
                        nickName = model.nick_name;
                        receiverIcon = model.user_icon;
                        return;
                    }
                }
            }
        }
        // loading from joyful engagement list(cache)
        EngagementListModel joyfulEngagements = EngagementListCache.getJoyfulEngagements(myUserId);
        if (joyfulEngagements != null) {
            ArrayList<EngagementListModel.UserInfo> models = joyfulEngagements.models;
            if (models != null) {
                for (int i = 0; i < models.size(); i++) {
                    EngagementListModel.UserInfo model = models.get(i);
                    String user_id = model.user_id;
                    if (!TextUtils.isEmpty(targetUserId) && targetUserId.equals(user_id)) {
                        alreadyEngaged = true;
                        nickName = model.nick_name;
                        receiverIcon = model.user_icon;
                        official = model.official;
                        addTime = model.add_time;
                        engagementType = model.type;
                        return;
                    }
                }
            }
        }
    }

    private void initLayout() {
        StatusBarUtil2.applyImmersive(this);
        // 修饰动画layout，使之顶格
        int screenHeight = ViewUtils.getScreenHeight();
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loveBompAnimation.getLayoutParams();
        layoutParams.height = screenHeight;
        loveBompAnimation.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams giftLayoutParams = (FrameLayout.LayoutParams) giftAnimationView.getLayoutParams();
        giftLayoutParams.height = screenHeight;
        giftAnimationView.setLayoutParams(giftLayoutParams);
        FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) giftSurfaceView.getLayoutParams();
        surfaceLayoutParams.height = screenHeight;
        giftSurfaceView.setLayoutParams(surfaceLayoutParams);
        // adapter
        chatAdapter = new ChatAdapter(this, messages, lastSeq, myIcon, receiverIcon);
        chatLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(chatLayoutManager);
        messageList.setAdapter(chatAdapter);
        chatAdapter.attachRecyclerView(messageList);
        // 消除item动画
        messageList.setItemAnimator(null);
        // The balance is fetched asynchronously. selectGift and onGiftSent parse this text view as
        // the current balance, so it must hold a plain integer.
        WalletNavigator.queryBudsCount(myUserId, new WalletNavigator.WalletBudsCallback() {
            @Override
            public void onBudsCount(int buds) {
                flowerBalanceText.setText("" + buds);
            }
        });
        WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(this);
        // The list starts hidden, with sending and all inputs disabled. showMessages makes the
        // list visible, and the relation or history callbacks enable the inputs.
        messageList.setVisibility(View.INVISIBLE);
        sendText.setClickable(false);
        sendText.setEnabled(false);
        sendText.setAlpha(0.5f);
        setInputState(false, false, false);
        flowerDepositPanel.setEnabled(false);
        if (official == 1) {
            giftLayout.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        // On pull-to-refresh, an engaged chat whose relation has not loaded yet retries the
        // relation and syncs new messages instead of paging. Otherwise the next older page loads
        // from nextPageTime, or a toast says everything is loaded when nextPageTime is -1.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!matched && alreadyEngaged) {
                    presenter.loadRelation(targetUserId);
                    presenter.syncNewMessages();
                    refreshLayout.setRefreshing(false);
                } else {
                    if (nextPageTime == -1) {
                        ToastUtil.show(IMChatActivity.this, "已加载全部记录", Toast.LENGTH_SHORT, 1);
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    presenter.loadHistory(targetUserId, nextPageTime, pageSize);
                }
            }
        });
        // Tapping a playing gift animation stops it early.
        giftAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftAnimationView.cancelAnimation();
            }
        });
        giftSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameAnimation != null) frameAnimation.stop();
            }
        });
    }

    /**
     * initialize listener.
     */
    private void initListeners() {
        // Press feedback lowers alpha to 0.8 while touched. Clicks on most of these views go
        // through onClick below.
        sendText.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        loveButton.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        audioIcon.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        keyboardIcon.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        backButton.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        moreButton.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        giftLayout.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        emojiButton.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));

        explainIcon.setOnClickListener(this);
        explainIcon.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        sendText.setOnClickListener(this);
        sendPictureLayout.setOnClickListener(this);
        sendPictureLayout.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        loveButton.setOnClickListener(this);
        oneKeySendLayout.setOnClickListener(this);
        oneKeySendLayout.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        giftReturnButton.setOnClickListener(this);
        giftReturnButton.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        flowerDepositPanel.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);
        sendMediaLayout.setOnClickListener(this);
        sendMediaLayout.setOnTouchListener(ViewUtils.pressAlphaListener(0.8f));
        // A failed message gets the resend sheet; a long press gets the copy/delete popup.
        chatAdapter.setOnMsgLongClickListener(new ChatAdapter.MsgLongClickListener() {
            @Override
            public void onFailedMessageClick(View view, int position) {
                showMessageMenu(view, position);
            }

            @Override
            public void onMessageLongClick(View view, int position, int x, boolean left) {
                showLongClickMenu(view, position, x, left);
            }
        });
        chatAdapter.setOnItemViewClickListener(new ChatAdapter.ItemViewClickListener() {
            @Override
            public void onItemClick(View view) {
                // A tap on an item first closes an open emotion or gift panel. The soft keyboard
                // is hidden only when no panel was closed.
                if (!handleEmotionBack()) {
                    ViewUtils.hideSoftInput(IMChatActivity.this);
                }
            }
        });
        chatAdapter.setOnHeadIconClickListener(new ChatAdapter.HeadIconClickListener() {
            @Override
            public void onHeadIconClick(View view, boolean left) {
                EventTracker.trackEvent(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_点击头像查看资料);
                // The left icon opens our own profile. The right one opens the peer's profile,
                // unless the peer is the official assistant.
                if (left) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("user_id", myUserId);
                    RouteHelper.open(IMChatActivity.this, ActivityRoutes.USER_PROFILE, params);
                } else {
                    // 系统小助手
                    if (official == 1) return;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("user_id", targetUserId);
                    RouteHelper.open(IMChatActivity.this, ActivityRoutes.USER_PROFILE, params);
                }
            }
        });
        // 举报、撤销脏词发送
        chatAdapter.setOnReportAnonymousClickListener(new ChatAdapter.ReportAnonymousListener() {
            @Override
            public void onReportOrRevoke(View view, int position, boolean report) {
                // For a report, the message position is stored so onReportReasonsLoaded can report
                // it directly and onReportSuccess can remove it.
                if (report) {
                    presenter.loadReportReasons();
                    reportPosition = position;
                } else {
                    presenter.revokeDirtyMessages();
                    // Collects the indexes of custom dirty_send messages, then removes them from
                    // the highest index down, so earlier indexes stay valid as the list shrinks.
                    List<Integer> indexes = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        ChatMessage chatMessage = messages.get(i);
                        if (chatMessage.contentType.equals("custom") && chatMessage.customType.equals("dirty_send")
                                && presenter.deleteMessage(chatMessage, false)) {
                            indexes.add(i);
                        }
                    }
                    for (int i = indexes.size() - 1; i >= 0; i--) {
                        int index = indexes.get(i);
                        presenter.deleteMessage(messages.get(index), false);
                        messages.remove(index);
                        chatAdapter.notifyItemRemoved(index + getHeaderCount());
                    }
                    if (destroyed)
                        return;
                    chatAdapter.refreshVisibleItems(getHeaderCount());
                }
            }
        });
        // 礼物播放，对单个礼物进行点击播放
        chatAdapter.setOnGIftClickPlayListener(new ChatAdapter.GiftPlayListener() {
            @Override
            public void onGiftPlay(View view, String id, String url, int position) {
                // Plays the gift when its resources are ready; otherwise it redraws the item at
                // its adapter position.
                if (GiftPlayManager.isGiftReady(id, url)) {
                    playGiftAnimation(id, url);
                } else {
                    chatAdapter.notifyItemChanged(position + getHeaderCount());
                }
            }
        });
        // 再赠送礼物、赠送留言
        chatAdapter.setOnAgainGiveGIftClickListener(new ChatAdapter.AgainGiveGiftListener() {
            @Override
            public void onAgainGive(View view, boolean giveGift) {
                // Opens the gift panel by simulating a click only when the panel is closed, since
                // a click on an open panel would toggle it shut.
                if (giveGift) {// 打开礼物
                    if (!giftPanelShown)
                        giftLayout.callOnClick();
                } else { // 打开键盘
                   emotionKeyboard.hideEmotionLayout();
                   ViewUtils.showSoftInput(msgEditText);
                }
            }
        });
        chatAdapter.setmOnLookIncomeClickListener(new ChatAdapter.LookIncomeListener() {
            @Override
            public void onLookIncome() {
                WalletNavigator.openIncome(IMChatActivity.this, myUserId);
            }
        });
        chatAdapter.setOnPictureClickListener(new ChatAdapter.PictureClickListener() {
            @Override
            public void onPictureClick(View view, int index, int position, String image, String[] allImages, boolean isSingle, boolean self) {
                // A single read-once picture stores its index for readImageDestroy; a gallery
                // opens the image viewer at the tapped position. Both use request code 0x001,
                // which onActivityResult has no case for.
                if (isSingle) {
                    pictureIndex = index;
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("img", image);
                    RouteHelper.openForResult(IMChatActivity.this, ActivityRoutes.READ_DESTROY_IMAGE, param, 0x001);
                } else {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("imgs", allImages);
                    param.put("index", position);
                    RouteHelper.openForResult(IMChatActivity.this, ActivityRoutes.IMAGE_VIEWER, param, 0x001);
                }
            }
        });
        chatAdapter.setOnVideoClickListener(new ChatAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(View view, int index, String image, String videoUrl, boolean isSingle, boolean self, long time) {
                if (TextUtils.isEmpty(image) || TextUtils.isEmpty(videoUrl))
                    return;
                // pendingVideoTime is cleared first and set again only for a read-once video. On
                // return from the player (request 1003), only that message is marked
                // read-destroyed.
                pendingVideoTime = -1;
                ViewUtils.openVideoPlayer(IMChatActivity.this, videoUrl, image, 1003);
                if (isSingle)
                    pendingVideoTime = time;
            }
        });
        messageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleEmotionBack()) {
                    ViewUtils.hideSoftInput(IMChatActivity.this);
                }
            }
        });
        // Returning false lets the RecyclerView keep handling the touch, so scrolling still works
        // after the panel or keyboard is dismissed.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!handleEmotionBack()) {
                    ViewUtils.hideSoftInput(IMChatActivity.this);
                }
                return false;
            }
        });
        messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The long-press popup is anchored to an item, so it closes as soon as the list
                // scrolls.
                if (longClickPopup != null && longClickPopup.isShowing())
                    longClickPopup.dismiss();
            }
        });
        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text disables send at once and dims the button after 300 ms; any
                // other text enables it right away. Every change also scrolls to the bottom.
                if (s.toString().trim().length() == 0) {
                    sendText.setClickable(false);
                    sendText.setEnabled(false);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed)
                                return;
                            sendText.setAlpha(0.5f);
                        }
                    }, 300);
                } else {
                    sendText.setEnabled(true);
                    sendText.setClickable(true);
                    sendText.setAlpha(1.0f);
                }
                scrollToBottom(0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * initialize presenter.
     */
    private void initPresenter() {
        // An engaged chat enables all inputs and loads history at once, using the current time as
        // the cursor. Other chats load the relationship first, and onRelationLoaded or
        // onRelationFailed starts the history load.
        presenter = new ChatPresenter(this);
        presenter.attachView(this);
        presenter.setTargetUserId(targetUserId);
        if (alreadyEngaged) {
            setInputHint("");
            setInputState(true, true, true);
            presenter.resetHistory();
            presenter.loadHistory(targetUserId, System.currentTimeMillis(), pageSize);
        } else {
            presenter.loadRelation(targetUserId);
        }
    }

    /**
     * 获取目标对象关系
     */
    @Override
    public void onRelationLoaded(UserRelationModel relationModel) {
        // matched tells the pull-to-refresh handler that paging is now possible. Inputs are
        // enabled first and may be narrowed below for the waiting case.
        matched = true;
        setInputState(true, true, true);
        // When isNew is 1, a greeting is requested; onGreetingLoaded saves it for the one-key send
        // page.
        if (isNew == 1) {
            presenter.requestGreeting(targetUserId);
        }
        UserRelationModel.UserInfo user = relationModel.user;
        UserRelationModel.FriendInfo friend = relationModel.friend;
        UserRelationModel.ShipInfo ship = relationModel.ship;
        receiverIcon = friend.user_icon;
        myIcon = user.user_icon;
        mySex = user.sex;
        friendSex = friend.sex;
        shipType = ship.type;
        // Reference point for onStart, which subtracts the time elapsed since this moment from
        // expireTime and adds it to matchTime.
        startTimeSeconds = System.currentTimeMillis() / 1000;
        // Ship type 0 is the waiting state. For mySex 1 with friendSex 2, text stays locked and a
        // background checkGiftSendable(1) decides whether the heart button stays enabled. The
        // result is applied on the main thread only if the chat is still alive and the peer has
        // not replied yet.
        if (shipType == 0) {
            if (mySex == 1 && friendSex == 2) {
                setInputState(false, true, true);
                ChatMediaUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        canSendGift = presenter.checkGiftSendable(1);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && !otherReplied) {
                                    if (canSendGift) {
                                        setInputState(false, true, true);
                                    } else {
                                        setInputHint("发个礼物可能会有效哦");
                                        setInputState(false, true, false);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            // Adds the countdown header and starts the timer for every waiting pair, not only the
            // sex pair above.
            showWaitPrompt(friend, ship);
        } else {
            setInputHint("");
        }
        updateMatchInfo(friend, ship);
        chatAdapter.setOtherIcons(user.nickname, friend.nickname);
        chatAdapter.setMode(friend.sex);
        // The icons are pushed to the adapter again only when one of them is still empty.
        if (TextUtils.isEmpty(myIcon) || TextUtils.isEmpty(receiverIcon)) {
            chatAdapter.setHeadIcons(myIcon, receiverIcon);
        }
        // An engaged chat already shows its history, so only the send status of our own rows is
        // refreshed. For other chats, the history load starts now that the sexes and ship type are
        // known.
        if (alreadyEngaged) {
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage chatMessage = messages.get(i);
                if (chatMessage.direction == 1) { // 自己发送的消息
                    chatAdapter.updateSendStatus(chatMessage, i);
                }
            }
        } else {
            presenter.resetHistory();
            presenter.loadHistory(targetUserId, System.currentTimeMillis(), pageSize);
        }
    }

    @Override
    public void onRelationFailed(UserRelationModel relationModel, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
        // An engaged chat already loaded history in initPresenter, so only the other case needs it
        // after a failed relation request.
        if (!alreadyEngaged) {
            presenter.loadHistory(targetUserId, System.currentTimeMillis(), pageSize);
        }
    }

    /**
     * 获取热门聊天话题
     */
    @Override
    public void onHotTopicsLoaded(ArrayList<HotChatTopic> topics) {
        // Called with null to build only the match-info header. The header is created once, with a
        // 13 dp top margin when the countdown header exists. When it is first created and no
        // match-time text is set, the header is dropped and the method returns before handling any
        // topics.
        if (official == 1 || destroyed)
            return;
        if (matchTypeView == null) {
            matchTypeView = LayoutInflater.from(this).inflate(R.layout.chat_item_match_type, null, false);
            matchTypeLayout = (LinearLayout) matchTypeView.findViewById(R.id.ll_chatMatchtype);
            if (delayPromptView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) matchTypeLayout.getLayoutParams();
                params.topMargin = ViewUtils.dp2px(this, 13.0f);
                matchTypeLayout.setLayoutParams(params);
            }
            matchTypeText = (TextView) matchTypeView.findViewById(R.id.tv_itemMatchType);
            TextView matchSite = (TextView) matchTypeView.findViewById(R.id.tv_itemFromSite);
            TextView joyfulText = (TextView) matchTypeView.findViewById(R.id.tv_joyfulEngagement);
            joyfulText.setVisibility(View.GONE);
            matchTypeText.setText(matchTimeText);
            matchSite.setText(matchSourceText);
            if (TextUtils.isEmpty(matchTimeText)) {
                matchTypeView = null;
                return;
            }
            chatAdapter.addHeaderView(matchTypeView);
        }
        if (topics != null && hotTopicView == null) {
            // Builds one custom message holding up to three topics, under firstHotTopic,
            // secondHotTopic and thirdHotTopic. count is the number of topics in the list, so five
            // topics give count 5 but only three keys. The message is treated as received
            // (direction 2) and appended like any other.
            if (hotTopicAsCustom) { // hotTopic作为custom型消息加入列表
                try {
                    JSONObject object = new JSONObject();
                    int index = 0;
                    for (int i = 0; i < topics.size(); i++) {
                        HotChatTopic topic = topics.get(i);
                        String content = topic.topic_content;
                        if (index == 0)
                            object.put("firstHotTopic", content);
                        else if (index == 1)
                            object.put("secondHotTopic", content);
                        else if (index == 2)
                            object.put("thirdHotTopic", content);
                        index++;
                    }
                    if (index > 0) {
                        object.put("count", index);
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.contentType = "custom";
                        chatMessage.customType = "hot_topic";
                        chatMessage.direction = 2; // 以收到的消息处理
                        chatMessage.customContent = object.toString();
                        messages.add(chatMessage);
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom(200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Header variant: fills up to three topic rows and adds the view as the second header
            // only when at least one topic exists. Otherwise hotTopicView stays null, so
            // getHeaderCount does not count it.
            hotTopicView = LayoutInflater.from(this).inflate(R.layout.chat_item_hot_topic, null, false);
            TextView fitstTopic = (TextView) hotTopicView.findViewById(R.id.tv_firstHotTopic);
            TextView secondTopic = (TextView) hotTopicView.findViewById(R.id.tv_secondHotTopic);
            TextView thirdTopic = (TextView) hotTopicView.findViewById(R.id.tv_thirdHotTopic);
            int index = 0;
            for (int i = 0; i < topics.size(); i++) {
                HotChatTopic topic = topics.get(i);
                String content = topic.topic_content;
                if (index == 0) {
                    fitstTopic.setVisibility(View.VISIBLE);
                    fitstTopic.setText(content);
                } else if (index == 1) {
                    secondTopic.setVisibility(View.VISIBLE);
                    secondTopic.setText(content);
                } else if (index == 2) {
                    thirdTopic.setVisibility(View.VISIBLE);
                    thirdTopic.setText(content);
                }
                index++;
            }
            if (index > 0) {
                chatAdapter.addSecondHeaderView(hotTopicView);
            } else {
                hotTopicView = null;
            }
        }
    }

    @Override
    public void onHotTopicsFailed(ArrayList<HotChatTopic> hotChatTopics, int status, String msg) {
        // Falls back to the header-only path, so the match-info header still appears when topics
        // fail to load.
        onHotTopicsLoaded(null);
    }

    /**
     * 获取到匹配双方的招呼语
     */
    @Override
    public void onGreetingLoaded(UserGreetMsgModel greetMsgModel) {
        // Saves a non-empty greeting and tells each OneKeySendFragment the fragment manager holds
        // to reread it.
        String content = greetMsgModel.greeting_content;
        if (!TextUtils.isEmpty(content)) {
            PreferenceUtil.saveGreeting(this, content);
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof OneKeySendFragment) {
                    OneKeySendFragment sendFragment = (OneKeySendFragment) fragment;
                    sendFragment.refreshGreeting();
                }
            }
        }
    }

    @Override
    public void onGreetingFailed(UserGreetMsgModel greetMsgModel, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onRequestFailed(Object o, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onClick(View view) {
        // The edit text is cleared before sending, and the raw text is sent untrimmed. The text
        // watcher has already disabled the button for blank input.
        if (view == sendText) {
            String content = msgEditText.getText().toString();
            msgEditText.setText("");
            sendTextMessage(content);
        } else if (view == prolongLayout) {
            prolongWaitTime();
        } else if (view == engagementIcon) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", targetUserId);
            RouteHelper.open(this, ActivityRoutes.USER_PROFILE, params);
        } else if (view == sendPictureLayout) {
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_相册选图);
            openAlbum();
        } else if (view == loveButton) {
            sendLove();
        } else if (view == flowerDepositPanel) {
            WalletNavigator.openRecharge(this, myUserId);
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_立即充值);
        } else if (view == audioIcon) {
            // Voice input opens only after RECORD_AUDIO is granted; a denial does nothing.
            PermissionHelper.request(new String[] { Manifest.permission.RECORD_AUDIO }, this, new PermissionHelper.Callback() {
                @Override
                public void onGranted() {
                    showVoiceInput();
                }

                @Override
                public void onDenied() {

                }});
        } else if (view == keyboardIcon) {
            showTextInput();
        } else if (view == sendMediaLayout) {
            openCamera();
        } else if (view == cameraItem) { // 拍摄
            mediaSelectPopup.dismiss();
            showCameraPicker();
        } else if (view == mediaItem) { // 视频拍摄
            openVideoCamera();
            mediaSelectPopup.dismiss();
        } else if (view == explainIcon) {
            showExplainPrompt();
        }
    }

    private void showExplainPrompt() {
        explainPopup = PopupHelper.create(this, R.layout.chat_explain_prompt, true, android.R.style.Animation_Dialog, new PopupHelper.PopupCallback() {
            @Override
            public void onViewCreated(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        explainPopup.dismiss();
                    }
                });
            }

            @Override
            public void onDismiss() {
            }
        });
        // measure(0, 0) measures the content unconstrained, so its size is known before it is
        // shown. The x offset puts the popup's right edge 4 dp past the icon's right edge, and the
        // y offset lifts it above the icon. With an icon of 60 x 60 px, a popup of 200 x 100 px
        // and 4 dp = 12 px: x = 12 + 60 - 200 = -128 and y = -60 - 100 = -160.
        explainPopup.getContentView().measure(0, 0);
        int width = explainIcon.getWidth();
        int height = explainIcon.getHeight();
        int popupWidth = explainPopup.getContentView().getMeasuredWidth();
        int popupHeight = explainPopup.getContentView().getMeasuredHeight();
        PopupHelper.showAsDropDown(this, explainPopup, explainIcon, 1.0f, ViewUtils.dp2px(this, 4.0f) + width - popupWidth, -height - popupHeight);
    }

    private void showCameraPicker() {
        // The photo path is kept so case 10011 of onActivityResult can open the preview for it.
        cameraImagePath = CameraPicker.takePhoto(this, 10011);
    }

    /**
     * 拉起相机（拍摄or视频）
     */
    private void openCamera() {
        // Without the custom camera, the system camera needs the CAMERA permission and then offers
        // photo or video in a popup. With the custom camera, a SocialCenterEvent opens it, and its
        // result returns as request 1002.
        if (!ViewUtils.isCustomCameraEnabled()) {
            PermissionHelper.request(new String[] { Manifest.permission.CAMERA }, this, new PermissionHelper.Callback() {
                @Override
                public void onGranted() {
                    EventTracker.trackEvent(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_相机拍照);
                    showCameraMediaPopup();
                }

                @Override
                public void onDenied() {

                }});
        } else {
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_相机拍照);
            HashMap<String, Object> params = new HashMap<>();
            params.put(SocialCenterKeys.KEY_OPEN_TYPE, SocialCenterKeys.OPEN_CAMERA);
            params.put(SocialCenterKeys.KEY_CONTEXT, this);
            SocialCenterManager.getInstance().dispatch(new SocialCenterEvent(params, 1002));
        }
    }

    private void showCameraMediaPopup() {
        // The popup is built once and reused. Its items are wired to this activity's onClick,
        // which dismisses the popup and starts the chosen capture.
        if (mediaSelectPopup == null) {
            mediaSelectPopup = PopupHelper.create(this, R.layout.chat_picture_medio_select, true, android.R.style.Animation_Dialog, new PopupHelper.PopupCallback() {
                @Override
                public void onViewCreated(View view) {
                    cameraItem = (TextView) view.findViewById(R.id.tv_startCamera);
                    mediaItem = (TextView) view.findViewById(R.id.tv_startMedio);
                    cameraItem.setOnClickListener(IMChatActivity.this);
                    mediaItem.setOnClickListener(IMChatActivity.this);
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        PopupHelper.showAtGravity(this, mediaSelectPopup, Gravity.CENTER, 0.5f);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("KEY_PICKER_TYPE", "media/*");
        params.put("KEY_PICKER_MODE", 0);
        // The result returns as request 10000, carrying the checked media and the read-destroy
        // choice.
        RouteHelper.openPickerForResult(this, ActivityRoutes.MEDIA_PICKER, params, 10000);
    }

    /**
     * 拉起拍摄视频
     */
    private void openVideoCamera() {
        // The video path is kept for case 10001 of onActivityResult.
        cameraVideoPath = CameraPicker.recordVideo(this, 10001, 300);
    }

    /**
     * Swaps the button for its Lottie animation and back again at the end. After 800 ms the
     * full-screen burst plays, unless the activity is destroyed by then. The heart message itself
     * is added and sent immediately.
     */
    private void sendLove() {
        loveButton.setVisibility(View.GONE);
        loveAnimation.setVisibility(View.VISIBLE);
        loveAnimation.playAnimation();
        loveAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loveButton.setVisibility(View.VISIBLE);
                loveAnimation.setVisibility(View.GONE);
                loveButton.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                playLoveBomb();
            }
        }, 800);
        final ChatMessage chatMsg = MessageFactory.createHeartMessage(myUserId, targetUserId, alreadyEngaged, mySex);
        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_发送爱心);
        addMessage(chatMsg, false);
    }


    /**
     * Shows the full-screen heart burst and hides both of its views when the animation ends. It
     * also plays for received hearts and for unplayed hearts found in onSeqUpdated.
     */
    private void playLoveBomb() {
        loveBompLayout.setVisibility(View.VISIBLE);
        loveBompAnimation.setVisibility(View.VISIBLE);
        loveBompAnimation.playAnimation();
        loveBompAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loveBompLayout.setVisibility(View.GONE);
                loveBompAnimation.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 文本消息立即发送
     */
    public void sendTextMessage(String content) {
        // Builds the text message with the engagement state and our sex, then adds and sends it.
        final ChatMessage chatMsg = MessageFactory.createTextMessage(myUserId, targetUserId, content, alreadyEngaged, mySex);
        addMessage(chatMsg, false);
    }

    /**
     * Posts to the main thread, because sendPictures calls this from the background executor and
     * addMessage touches the list and the adapter. The thumbnail width and height travel as JSON
     * in customContent.
     */
    private void sendMediaMessage(final String mediaPath, final String thumbPath,
                                  final int width, final int height, final boolean readDestroy) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final ChatMessage chatMsg = MessageFactory.createImageMessage(myUserId, targetUserId, mediaPath, thumbPath, readDestroy, alreadyEngaged, mySex);
                JSONObject object = new JSONObject();
                try {
                    object.put("width", width);
                    object.put("height", height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chatMsg.customContent = object.toString();
                addMessage(chatMsg, false);
            }
        });
    }

    /**
     * The balance comes from parsing flowerBalanceText and the price from the gift; a balance
     * equal to the price is enough. The gift is kept in selectedGift so onGiftSent can build the
     * message after the server accepts it.
     */
    public void selectGift(IMChatGiftsModel.GiftDetail gift) {
        selectedGift = gift;
        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_赠送礼物);
        if (Integer.parseInt(flowerBalanceText.getText().toString()) >= Integer.parseInt(gift.price)) {
            if (giftReady) {
                giftReady = false;
                presenter.sendGift(targetUserId, gift.id);
            }
        } else {
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_关闭余额提示);
            showFlowerRechargeDialog(nickNameText);
        }
    }

    /**
     * Shows the insufficient-balance dialog anchored to the given view; confirming opens the
     * recharge screen.
     */
    public void showFlowerRechargeDialog(View view) {
        final PopupContainer popup = new PopupContainer(this);
        CustomDialogView customDialogView = new CustomDialogView(this)
                .setMessage("当前余额不足，请充值").setConfirm("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        WalletNavigator.openRecharge(IMChatActivity.this, myUserId);
                        EventTracker.trackEvent(IMChatActivity.this,
                                R.string.社交模块_聊天_聊天窗口页_礼物列表_立即充值);
                    }
                }).setCancel("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });

        popup.show(view, customDialogView, R.style.dialog_anim_style);
    }

    @Override
    public void onGiftSent(GradualGiftModel gradualGiftModel) {
        // The gift message is built only after the server call succeeds, from selectedGift plus
        // the two tips fields returned in the response.
        if (selectedGift != null) {
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_赠送礼物);
            String id = selectedGift.id;
            String title = selectedGift.title;
            String price = selectedGift.price;
            String thumbUrl = selectedGift.cover_img_url;
            String resourceUrl = selectedGift.zip_url;
            String theme = selectedGift.theme;
            String desc = selectedGift.desc;
            String scene = selectedGift.scene;
            final ChatMessage chatMsg = MessageFactory.createGiftMessage(myUserId, targetUserId, id, alreadyEngaged, mySex);
            JSONObject object = new JSONObject();
            try {
                object.put("gift_id", id);
                object.put("gift_title", title);
                object.put("gift_price", price);
                object.put("gift_thumb_url", thumbUrl);
                object.put("gift_resource_url", resourceUrl);
                object.put("gift_theme", theme);
                object.put("incr_intimacy_tips", gradualGiftModel.incr_intimacy_tips);
                object.put("gift_reply_tips", gradualGiftModel.gift_reply_tips);
                object.put("gift_desc", desc);
                object.put("gift_scene", scene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chatMsg.customContent = object.toString();
            addMessage(chatMsg, false);
            // 扣款
            int currentBalance = Integer.parseInt(flowerBalanceText.getText().toString()) - Integer.parseInt(price);
            currentBalance = currentBalance >= 0 ? currentBalance : 0;
            flowerBalanceText.setText("" + currentBalance);
        }
        giftReady = true;
    }

    @Override
    public void onGiftSendFailed(Object o, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
        giftReady = true;
    }

    /**
     * Deal with single message.
     * @param chatMessage
     * @param resend
     */
    private void addMessage(final ChatMessage chatMessage, final boolean resend) {
        // Appends at the end and notifies position size - 1 + headers; with 2 headers and 5
        // messages after the add, that is position 6. sendMessage runs on the executor, and its
        // outcome returns through onMessageSent.
        if (destroyed)
            return;
        messages.add(chatMessage);
        chatAdapter.notifyItemInserted(messages.size() - 1 + getHeaderCount());
        scrollToBottom(100);
        ChatMediaUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                presenter.sendMessage(chatMessage, resend);
            }
        });
    }

    @Override
    public void onHistoryLoaded(final ArrayList<ChatMessage> histories) {
        // On first load, receiving at least pageSize * 2 (16) messages means older pages may
        // exist. Engaged chats merge after a 70 ms delay. Others first run a store query on the
        // executor, then merge the passed history on the main thread.
        if (firstLoad) {
            if (histories != null) {
                if (histories.size() < pageSize * 2) {
                    hasMoreHistory = false;
                } else {
                    hasMoreHistory = true;
                }
            }
            if (alreadyEngaged) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            mergeMessages(histories, null);
                        }
                    }
                }, 70);
            } else {
                ChatMediaUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessageStore.getInstance().queryMessages(Long.valueOf(System.currentTimeMillis() / 1000), targetUserId, 0, 20);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed)
                                    return;
                                mergeMessages(histories, null);
                            }
                        });
                    }
                });
            }
        } else {
            // Later loads come from pull-to-refresh and are prepended.
            prependHistory(histories);
        }
    }

    /**
     * With no extra list, the history is shown as is; with no history, the extra list is shown.
     * Otherwise, each message in msgs whose non-empty seq matches one in histories is dropped,
     * removing from the end so indexes stay valid, and the rest are appended after the history.
     */
    private void mergeMessages(ArrayList<ChatMessage> histories, ArrayList<ChatMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            showMessages(histories);
        } else {
            if (histories == null || histories.size() == 0) {
                showMessages(msgs);
            } else {
                List<Integer> removeIndexes = new ArrayList<>();
                for (int i = 0; i < msgs.size(); i++) {
                    String in = msgs.get(i).seq;
                    for (int y = 0; y < histories.size(); y++) {
                        String out = histories.get(y).seq;
                        if (!TextUtils.isEmpty(out) && out.equals(in)) {
                            removeIndexes.add(i);
                        }
                    }
                }
                for (int i = removeIndexes.size() - 1; i >= 0; i--) {
                    int index = removeIndexes.get(i);
                    msgs.remove(index);
                }
                histories.addAll(msgs);
                showMessages(histories);
            }
        }
    }

    /**
     * Inserts the older page at the front (adapter position getHeaderCount()), scrolls up 80 dp so
     * the new rows come into view, and refreshes the visible rows after 300 ms. A page shorter
     * than 16 ends paging and loads the hot topics; a waiting pair with mySex 1 and friendSex 2
     * gets only the match header.
     */
    private void prependHistory(ArrayList<ChatMessage> histories) {
        if (destroyed)
            return;
        ArrayList<ChatMessage> resolved = resolveOfficialIntro(histories);
        refreshLayout.setRefreshing(false);
        if (resolved != null) {
            int count = resolved.size();
            messages.addAll(0, resolved);
            chatAdapter.notifyItemRangeInserted(getHeaderCount() + 0, count);
            messageList.smoothScrollBy(0, -ViewUtils.dp2px(this, 80.0f));
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed)
                        chatAdapter.refreshVisibleItems(getHeaderCount());
                }
            }, 300);
            if (count < pageSize * 2) {
                if (waitingEngagement && mySex == 1 && friendSex == 2) {
                    onHotTopicsLoaded(null);
                } else {
                    presenter.loadHotTopics(targetUserId);
                }
                nextPageTime = -1;
            } else {
                // Cursor for the next page: one second before the oldest message now loaded.
                nextPageTime = resolved.get(0).msgTime - 1;
            }
        } else {
            // A null page also ends paging, and the list is nudged up by 45 dp.
            if (waitingEngagement && mySex == 1 && friendSex == 2) {
                onHotTopicsLoaded(null);
            } else {
                presenter.loadHotTopics(targetUserId);
            }
            nextPageTime = -1;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed)
                        return;
                    messageList.smoothScrollBy(0, - ViewUtils.dp2px(IMChatActivity.this, 45.0f));
                }
            }, 300);
        }
    }

    /**
     * Runs once per load. firstLoad is cleared here, so later history results are prepended. An
     * engaged chat also reloads the relation and queries the local store for this peer, then
     * appends the result through appendNewMessages, which drops duplicate seqs.
     */
    private void showMessages(ArrayList<ChatMessage> histories) {
        firstLoad = false;
        if (alreadyEngaged) {
            presenter.loadRelation(targetUserId);
            ChatMediaUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<ChatMessage> msgs =
                            ChatMessageStore.getInstance().queryMessages(Long.valueOf(System.currentTimeMillis() / 1000), targetUserId, 0, 20);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed)
                                return;
                            appendNewMessages(msgs);
                        }
                    });
                }
            });
        }
        // From here on, any non-zero ship type counts as engaged.
        if (shipType != 0) {
            alreadyEngaged = true;
        }
        if (histories != null) {
            int aimLength;
            // 去掉时间戳重复的消息体
            for (int i = 0; i < histories.size(); i++) {
                // Keeps the first message for each tempTime. The inner loop walks from the end, so
                // a removal never shifts an index it still has to visit. For example, tempTimes 5,
                // 7, 5, 9 become 5, 7, 9.
                for (int y = histories.size() - 1; y > i; y--) {
                    if (histories.get(y).tempTime == histories.get(i).tempTime) {
                        histories.remove(y);
                    }
                }
            }
            aimLength = histories.size();
            List<Integer> removeIndexes = new ArrayList<>();
            for (int i = 0; i < aimLength; i++) {
                ChatMessage chatMessage = histories.get(i);
                String type = chatMessage.contentType;
                int isSender = chatMessage.direction;
                // Our own tips and untyped messages are dropped. Drafts are restored separately by
                // loadDraft.
                if ((isSender == 1 && type.equals("tips")) ||
                        (isSender == 1 && type.equals("")) ||
                        type.equals("draft")) { // draft消息从草稿中获取
                    removeIndexes.add(i);
                }
            }
            for (int i = removeIndexes.size() - 1; i >= 0; i--) {
                int index = removeIndexes.get(i);
                histories.remove(index);
            }
            aimLength = histories.size();
            ArrayList<ChatMessage> resolved = resolveOfficialIntro(histories);
            // Derives the waiting flags from history. Any of our messages with sendState 1 sets
            // myGiftSent, and any received message other than tips, custom or empty sets
            // otherReplied.
            if (waitingEngagement) {
                for (int i = 0; i < aimLength; i++) {
                    ChatMessage chatMessage = resolved.get(i);
                    if (chatMessage.direction == 1) {
                        if (chatMessage.sendState == 1) {
                            myGiftSent = true;
                        }
                    } else {
                        String type = chatMessage.contentType;
                        if (!type.equals("tips") && !type.equals("custom") && !type.equals("")) {
                            otherReplied = true;
                        }
                    }
                }
            }
            // Once the last page is reached on first load, the topics (or only the match header)
            // load now. Otherwise the paging cursor starts just before the oldest message.
            if (!hasMoreHistory) {
                if (mySex == 1 && friendSex == 2 && waitingEngagement) {
                    onHotTopicsLoaded(null);
                } else {
                    presenter.loadHotTopics(targetUserId);
                }
            } else {
                nextPageTime = resolved.get(0).msgTime - 1;
            }
            if (destroyed) {
                return;
            }
            messages.addAll(resolved);
            // The inserted range starts after the rows already present plus the headers. With 3
            // headers, an empty list and 10 new messages, it starts at 3 with count 10.
            chatAdapter.notifyItemRangeInserted(messages.size() - aimLength + getHeaderCount(), aimLength);
            messageList.smoothScrollToPosition(messages.size() + getHeaderCount());
            // After 50 ms the list is scrolled, unlocked and shown, and new messages are synced.
            // For a non-official engaged chat, a tips message is added when the newest message is
            // more than 86400 seconds (one day) old.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed)
                        return;
                    scrollToBottom(200);
                    chatLayoutManager.setScrollEnabled(true);
                    messageList.setVisibility(View.VISIBLE);
                    presenter.syncNewMessages();
                    // 超过24小时没有会话，添加tips消息
                    if (alreadyEngaged && official == 0 && messages.size() > 0) {
                        long lastTimeTemp = messages.get(messages.size() - 1).msgTime;
                        if (System.currentTimeMillis() / 1000 - lastTimeTemp > 86400) {
                            addTipsMessage();
                        }
                    }
                }
            }, 50);
            // Restores a saved draft into the edit box and deletes the stored drafts.
            // updateWaitPrompt runs once the list has laid out.
            loadDraft();
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    updateWaitPrompt();
                }
            });
            for (int i = 0; i < aimLength; i++) {
                ChatMessage chatMessage = resolved.get(i);
                String type = chatMessage.contentType;
                // sendState 2 marks a message that still needs a resend. Sound messages without a
                // local file are downloaded so they can play.
                if (chatMessage.sendState == 2) { // 需要重新发送标记
                    hasSendingMsg = true;
                }
                String mediaUrl = chatMessage.mediaUrl;
                String audioPath = chatMessage.localAudioPath;
                if (type.equals("sound") && TextUtils.isEmpty(audioPath)) {
                    uploadVoice(chatMessage);
                }
            }
            // Resend results that arrived before this first load are applied now, and the buffer
            // is cleared.
            if (hasSendingMsg) {
                for (int i = 0; i < pendingMessages.size(); i++) {
                    onMessageSent(pendingMessages.get(i), true);
                }
                pendingMessages.clear();
            }
        } else {
            // With null history the chat is still shown and the waiting prompts are set. The
            // explain popup shows once, guarded by the ChatExplainFlag preference and only while
            // its icon is visible. The greet popup over the gift icon shows while this peer's
            // stored state is "0".
            if (destroyed)
                return;
            refreshInputPrompt();
            messageList.setVisibility(View.VISIBLE);
            chatLayoutManager.setScrollEnabled(true);
            if (waitingEngagement && mySex == 1 && friendSex == 2) {
                onHotTopicsLoaded(null);
            } else {
                presenter.loadHotTopics(targetUserId);
            }
            if (waitingEngagement) {
                if (PreferenceUtil.shouldShow(this, "ChatExplainFlag")) {
                    explainIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed && explainIcon.getVisibility() == View.VISIBLE) {
                                PreferenceUtil.markShown(IMChatActivity.this, "ChatExplainFlag");
                                showExplainPrompt();
                            }
                        }
                    });
                }
                greetHelper = new GreetPromptStore(this);
                if (greetHelper.getShownState(targetUserId).equals("0")) {
                    showGreetPrompt(giftIcon);
                }
            }
        }
    }

    /**
     * Turns each custom official_msg into a text message, using the intro text from the parsed
     * model's branch that matches AppConstants.APP_SOURCE, with the other branch as the fallback.
     * The list is edited in place and the same list is returned. A null list stays null, and a
     * message with empty content stays custom.
     */
    private ArrayList<ChatMessage> resolveOfficialIntro(ArrayList<ChatMessage> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ChatMessage chatMessage = list.get(i);
                if (chatMessage.contentType.equals("custom") && chatMessage.customType.equals("official_msg")) {
                    String introMessages = chatMessage.customContent;
                    if (!TextUtils.isEmpty(introMessages)) {
                        OfficialIntroMsgModel introMsgModel = new Gson().fromJson(introMessages, OfficialIntroMsgModel.class);
                        String introMsg = AppConstants.APP_SOURCE.equals("twenty_one_android") ?
                                introMsgModel.twenty_one.items.txt_content : AppConstants.APP_SOURCE.equals("camhomme_android") ?
                                    introMsgModel.camhomme.items.txt_content : AppConstants.APP_SOURCE.equals("jianpin_app_android") ?
                                    introMsgModel.jianpin.items.txt_content : introMsgModel.other.items.txt_content;
                        chatMessage.contentType = "text";
                        chatMessage.textContent = introMsg;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Adds at most one tips message per conversation, as checked against the store. It is saved as
     * received (direction 2), so the load filter that drops our own tips messages keeps it.
     */
    private void addTipsMessage() {
        if (ChatMessageStore.getInstance().hasTipsMessage(targetUserId)) {
            Log.v("tipsmsg", "tips exist");
            return;
        } else {
            Log.v("tipsmsg", "tips not exist");
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.msgTime = System.currentTimeMillis() / 1000;
        chatMessage.senderId = PreferenceUtil.getUserId(this);
        chatMessage.target = "client";
        chatMessage.tipsContent = "主动聊天的人，才会有故事哦";
        chatMessage.sessionId = targetUserId;
        chatMessage.chatUserId = targetUserId;
        chatMessage.operation = "client";
        chatMessage.direction = 2;
        chatMessage.readState = 1;
        chatMessage.sendState = 2;
        chatMessage.contentType = "tips";
        ChatMessageStore.getInstance().saveMessage(chatMessage, targetUserId);
        messages.add(chatMessage);
        chatAdapter.notifyItemInserted(getHeaderCount() + messages.size() - 1);
    }

    /**
     * Applies the same type filter as showMessages, drops messages whose seq is already in the
     * list, then appends the rest and sorts the whole list by time.
     */
    private void appendNewMessages(ArrayList<ChatMessage> newMessages) {
        newMessages = resolveOfficialIntro(newMessages);
        if (newMessages == null || newMessages.size() == 0)
            return;
        int count = newMessages.size();
        List<Integer> removeIndexes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ChatMessage chatMessage = newMessages.get(i);
            String type = chatMessage.contentType;
            int isSender = chatMessage.direction;
            if ((isSender == 1 && type.equals("tips")) ||
                    (isSender == 1 && type.equals("")) ||
                    type.equals("draft")) {
                removeIndexes.add(i);
            }
        }
        for (int i = removeIndexes.size() - 1; i >= 0; i--) {
            int index = removeIndexes.get(i);
            newMessages.remove(index);
        }
        if (newMessages.size() == 0)
            return;
        List<Integer> sameIndexes = new ArrayList<>();
        for (int i = 0; i < newMessages.size(); i++) {
            String in = newMessages.get(i).seq;
            for (int y = 0; y < messages.size(); y++) {
                String out = messages.get(y).seq;
                if (!TextUtils.isEmpty(out) && out.equals(in)) {
                    sameIndexes.add(i);
                }
            }
        }
        for (int i = sameIndexes.size() - 1; i >= 0; i--) {
            int index = sameIndexes.get(i);
            newMessages.remove(index);
        }

        messages.addAll(newMessages);
        sortMessages();
    }

    /**
     * Bubble sort on msgTime, ascending. It swaps only when a time is strictly greater, so
     * messages with equal times keep their order. It is quadratic in the list size, and it ends
     * with a full adapter refresh and a scroll.
     */
    public void sortMessages() {
        for (int i = 0; i < messages.size(); i++) {
            for (int y = 0; y < messages.size() - 1; y++) {
                if (messages.get(y).msgTime > messages.get(y + 1).msgTime) {
                    Collections.swap(messages, y, y + 1);
                }
            }
        }
        if (destroyed)
            return;
        chatAdapter.notifyDataSetChanged();
        scrollToBottom(200);
    }

    /**
     * EventBus delivers a resend result here on the main thread. It is buffered in pendingMessages
     * until the first load finishes, and after that it is applied only while hasSendingMsg is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MatchSendMsgFinish(RepeatSendMsgFinish repeatSendMsgFinish) {
        ChatMessage mqttChatMsgVerS = repeatSendMsgFinish.getMqttChatMsgVerS();
        if (firstLoad)
            pendingMessages.add(mqttChatMsgVerS);
        else if (hasSendingMsg)
            onMessageSent(mqttChatMsgVerS, true);
    }

    @Override
    public void onMessageSent(final ChatMessage message, boolean resend) {
        // Posted to the main thread because the presenter may call this from the executor thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                if (message != null) {
                    long tempTime = message.tempTime;
                    // gift消息首次回调时再次发送
                    if (message.contentType.equals("gift") && message.sendState == 0 && !playedGiftIds.contains(new Long(tempTime))) {
                        // The tempTime is recorded so the second callback for the same gift passes
                        // through. On this first callback the method returns without replacing the
                        // row.
                        playedGiftIds.add(new Long(tempTime));
                        ChatMediaUtil.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                presenter.sendMessage(message, true);
                            }
                        });
                        return;
                    }
                    // Send statistics and the waiting flag change only for successful sends
                    // (sendState 1).
                    markSentType(message);
                    EventTracker.trackEvent(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_发送消息);
                    if (waitingEngagement && message.sendState == 1) {
                        myGiftSent = true;
                        updateWaitPrompt();
                    }
                    // Replaces the row with the same tempTime in place and refreshes only its
                    // status, at the header-offset position.
                    long timeTemp = message.tempTime;
                    for (int index = 0; index < messages.size(); index++) {
                        if (timeTemp == messages.get(index).tempTime) {
                            messages.remove(index);
                            messages.add(index, message);
                            chatAdapter.updateSendStatus(message, index + getHeaderCount());
                            break;
                        }
                    }
                    // Once hasSendingMsg is set, it is cleared as soon as no message in the list
                    // has sendState 2.
                    if (!hasSendingMsg)
                        return;
                    boolean hasSending = false;
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).sendState == 2) {
                            hasSending = true;
                        }
                    }
                    if (!hasSending) {
                        hasSendingMsg = false;
                    }
                }
            }
        });
    }

    /**
     * Sets the flags that reportChatStats reports. A text containing an emoticon sets both
     * sentEmoticon and sentText, and a gift also sends its own tracking event.
     */
    private void markSentType(ChatMessage message) {
        if (message.sendState == 1) {
            String type = message.contentType;
            if (type.equals("text")) {
                if (EmotionTextUtil.containsEmotion(1, message.textContent))
                    sentEmoticon = true;
                sentText = true;
            } else if (type.equals("image")) {
                sentPicture = true;
            } else if (type.equals("video")) {
                sentVideo = true;
            } else if (type.equals("gift")) {
                sentGift = true;
                reportGiftEvent(message.customContent);
            } else if (type.equals("sound")) {
                sentVoice = true;
            }
        }
    }

    /**
     * Reads gift_id, gift_price and gift_scene from the message JSON, and tracks the id and price
     * as integers, using 0 for empty values. A missing key ends in the JSONException catch, and no
     * event is sent.
     */
    private void reportGiftEvent(String customMessage) {
        try {
            JSONObject dataJson = new JSONObject(customMessage);
            String giftId = dataJson.getString("gift_id");
            String price = dataJson.getString("gift_price");
            String scene = dataJson.getString("gift_scene");
            JSONObject dataObject = new JSONObject();
            dataObject.put("gift_id", !TextUtils.isEmpty(giftId) ? Integer.valueOf(giftId).intValue() : 0);
            dataObject.put("gift_price", !TextUtils.isEmpty(price) ? Integer.valueOf(price).intValue() : 0);
            dataObject.put("gifts_type", scene);
            EventTracker.trackGiftSent(dataObject);
        } catch (JSONException pex) {
            pex.printStackTrace();
        }
    }

    @Override
    public void onNewMessages(ArrayList<ChatMessage> received) {
        if (destroyed)
            return;
        // Keeps only messages from the peer or with no sender. The index steps back by one after
        // each removal, so no message is skipped.
        received = resolveOfficialIntro(received);
        if (received != null) {
            for (int i = 0; i < received.size(); i++) {
                String senderId = received.get(i).senderId;
                if (!TextUtils.isEmpty(senderId) &&
                        !senderId.equals(targetUserId)) {
                    received.remove(i);
                    i--;
                }
            }
            if (received.size() == 0)
                return;
            // 新消息列表
            ArrayList<ChatMessage> newMessages = new ArrayList<>();
            // Any message from the peer clears the online-time line.
            onlineTimeText.setText("");
            long seq = 0;
            for (int i = 0; i < received.size(); i++) {
                ChatMessage chatMsg = received.get(i);
                // chat_state entries are not shown. They only carry highestSeq, and the largest
                // value in the batch is kept in seq.
                if ("chat_state".equals(chatMsg.contentType)) {
                    String highest_seq = chatMsg.highestSeq;
                    if (!TextUtils.isEmpty(highest_seq)) {
                        Long higher = Long.valueOf(highest_seq);
                        if (seq < higher) {
                            seq = higher;
                        }
                    }
                    continue;
                }
                String contentType = chatMsg.contentType;
                String msgSeq = chatMsg.seq;
                // 播放爱心型动画
                if (contentType.equals("heart")) {
                    playLoveBomb();
                } else if (contentType.equals("sound")) { // 接收到声音消息，下载下来
                    uploadVoice(chatMsg);
                } else if (contentType.equals("custom")) {
                    // DropMatch：对方与我解除匹配
                    if (chatMsg.customType.equals("DropMatch")) {
                        ToastUtil.show(this, "对方已解除匹配", Toast.LENGTH_SHORT, 0);
                        // The peer ended the match, so the chat state is saved and the screen
                        // closes.
                        exitChat();
                        finish();
                    }
                } else if (contentType.equals("tips")) {
                    String content = chatMsg.customContent;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String type = jsonObject.getString("type");
                        // A delayTime tips message extends the wait by one day. expireTime grows
                        // by 86400, and the countdown restarts from the shown remaining seconds
                        // plus 86400.
                        if (!TextUtils.isEmpty(type) && type.equals("delayTime")) {
                            expireTime += 86400;
                            long remainTime = ViewUtils.parseTimeToSeconds(surplusTimeText.getText().toString());
                            if (countDownTimer != null)
                                countDownTimer.cancel();
                            startCountDown((int) (remainTime + 86400));
                        }
                    } catch (Exception pex) {
                        pex.printStackTrace();
                    }
                }

                // Messages whose seq is already in the list are skipped; the rest are inserted at
                // the end.
                boolean same = false;
                for (int y = 0; y < messages.size(); y++) {
                    if (msgSeq.equals(messages.get(y).seq))
                        same = true;
                }
                if (!same)
                    newMessages.add(chatMsg);
            }
            int count = newMessages.size();
            if (count > 0) {
                messages.addAll(newMessages);
                if (destroyed)
                    return;
                chatAdapter.notifyItemRangeInserted(messages.size()
                        - newMessages.size() + getHeaderCount(), newMessages.size());
                scrollToBottom(200);
                // lastMessageId becomes the largest seq in this batch, compared as numbers. It is
                // marked read right away only while the screen is resumed.
                lastMessageId = "0";
                for (int i = 0; i < count; i++) {
                    ChatMessage message = newMessages.get(i);
                    String mqttTime = message.seq;
                    if (Long.valueOf(lastMessageId) < Long.valueOf(mqttTime)) {
                        lastMessageId = mqttTime;
                    }
                    if (waitingEngagement) {
                        String type = message.contentType;
                        // tips, custom 类型的消息不为回复内容
                        if (waitingEngagement && !type.equals("tips") && !type.equals("custom") && !type.equals("")) {
                            otherReplied = true;
                            updateWaitPrompt();
                        }
                    }
                }
                if (resumedFlag && Long.valueOf(lastMessageId) > 0) {
                    presenter.markRead(lastMessageId);
                }
            }
            // 有seq时更新消息列表的已读状态
            if (seq > 0) {
                // Finds the first message whose numeric seq exceeds the previous lastSeq; if none
                // does, the refresh starts at 0 and covers every row. For example, lastSeq 40 with
                // seqs 38, 41, 45 gives startIndex 1; lastSeq then takes the new chat_state value,
                // and rows 1 and 2 are refreshed. A seq that does not parse counts as 0.
                int startIndex = 0;
                while (true) {
                    if (startIndex >= messages.size()) {
                        startIndex = 0;
                        break;
                    }
                    String temp = messages.get(startIndex).seq;
                    if (!TextUtils.isEmpty(temp) && !temp.equals("null") && !TextUtils.isEmpty(lastSeq)) {
                        Long tempSeq;
                        try {
                            tempSeq = Long.valueOf(temp);
                        } catch (Exception e) {
                            tempSeq = 0L;
                        }
                        if (tempSeq > Long.valueOf(lastSeq)) {
                            break;
                        }
                    }
                    startIndex++;
                }
                lastSeq = "" + seq;
                chatAdapter.setUserId(lastSeq);
                if (destroyed)
                    return;
                for (int i = startIndex; i < messages.size(); i++) {
                    ChatMessage messageVerS = messages.get(i);
                    chatAdapter.updateSendStatus(messageVerS, getHeaderCount() + i);
                }
            }
        }
    }

    /**
     * Downloads the message's audio into AppConfig.AUDIO_DIR. The file name is a date-format
     * prefix, an underscore and a random number below 100000, with spaces and colons turned into
     * underscores. On success, the main thread stores the local path, probes the duration and
     * saves the message. A failure changes nothing, so a later tap on the item starts the download
     * again.
     */
    private void uploadVoice(final ChatMessage chatMessage) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        String audioName = dateFormat.format(new Date()) + "_" + ((int) (Math.random() * 100000));
        audioName = audioName.replaceAll(" ", "_");
        audioName = audioName.replaceAll(":", "_");
        final String baseName = new File(audioName).getName() + "";
        ChatMediaUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String cachedAudio = AliyunUtils.getFileUrl(IMChatActivity.this, chatMessage.audioUrl);
                AudioDownloader.getInstance().download(cachedAudio, AppConfig.AUDIO_DIR, baseName, new AudioDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String audio) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed)
                                    return;
                                chatMessage.localAudioPath = AppConfig.AUDIO_DIR + "/" + baseName;
                                String content = chatMessage.customContent;
                                long time = chatMessage.tempTime;
                                AudioPlayer localAudioPlayer = new AudioPlayer();
                                localAudioPlayer.setPath(chatMessage.localAudioPath);
                                // The duration is in whole seconds, with a minimum of 1: 2500 ms
                                // gives 2 and 400 ms gives 1.
                                int duration = localAudioPlayer.getDuration() / 1000;
                                chatMessage.audioDuration = duration <= 0 ? 1 : duration;
                                // The row is found by tempTime because the list may have changed
                                // during the download. Nothing is saved if the message is gone.
                                for (int i = 0; i < messages.size(); i++) {
                                    if (time == messages.get(i).tempTime) {
                                        presenter.updateMessage(chatMessage);
                                        chatAdapter.notifyItemChanged(i + getHeaderCount());
                                        return;
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception exception) {

                    }
                });
            }
        });
    }

    /**
     * On success, the row at pendingIndex is removed, the replacement appended and the list
     * redrawn.
     */
    @Override
    public void onMessageReplaced(ChatMessage message, boolean success) {
        if (success) {
            messages.remove(pendingIndex);
            messages.add(message);
            chatAdapter.notifyDataSetChanged();
            scrollToBottom(200);
        } else {
            ToastUtil.show(this, "", Toast.LENGTH_SHORT, 0);
        }
    }

    /**
     * Adopts the seq from the presenter. An empty or "null" seq, or an empty message list, resets
     * it to "0" and saves it. Otherwise, when the newest row is a received message whose seq is
     * above lastSeq, that seq becomes lastSeq and is marked read. An unplayed gift (readState 0)
     * whose files are ready, or an unplayed heart, is then played. Every row's status is refreshed
     * and the seq saved.
     */
    @Override
    public void onSeqUpdated(final String seq) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                chatAdapter.setUserId(seq);
                lastSeq = seq;
                if (TextUtils.isEmpty(lastSeq) || lastSeq.equals("null")
                        || messages.size() == 0) {
                    lastSeq = "0";
                    presenter.saveLastSeq(); // 存储lastSeq
                    return;
                }
                ChatMessage chatMessage = messages.get(messages.size() - 1);
                String newestSeq;
                if (chatMessage.direction != 2 || TextUtils.isEmpty(newestSeq = chatMessage.seq)) {
                    newestSeq = "0";
                }
                if (Long.valueOf(newestSeq) > Long.valueOf(lastSeq)) {
                    lastSeq = newestSeq;
                    presenter.markRead(chatMessage.seq);
                    String type = chatMessage.contentType;
                    int state = chatMessage.readState;
                    if (type.equals("gift") && state == 0) { // 未播放
                        String content = chatMessage.customContent;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String giftId = jsonObject.getString("gift_id");
                            String url = jsonObject.getString("gift_resource_url");
                            if (GiftPlayManager.isGiftReady(giftId, url)) {
                                playGiftAnimation(giftId, url);
                            }
                        } catch (JSONException pex) {
                            pex.printStackTrace();
                        }
                    } else if (type.equals("heart") && state == 0) {
                        playLoveBomb();
                    }
                }
                chatAdapter.setUserId(lastSeq);
                if (destroyed)
                    return;
                for (int i = 0; i < messages.size(); i++) {
                    ChatMessage messageVerS = messages.get(i);
                    chatAdapter.updateSendStatus(messageVerS, getHeaderCount() + i);
                }
                presenter.saveLastSeq(); // 存储lastSeq
            }
        });
    }

    /**
     * 显示礼物面板
     */
    public void showGiftPanel(boolean showGiftPanel) {
        // Opening the panel enables the recharge area and swaps the icons and the hint. Over 300
        // ms, the more-operations row slides out to the right while the balance row slides in from
        // the left. Passing false only shows the one-key send icon as selected.
        if (showGiftPanel) {
            flowerDepositPanel.setEnabled(true);
            giftIcon.setImageResource(R.drawable.chat_page_gifts_checked);
            flowerDepositPanel.setVisibility(View.VISIBLE);
            oneKeySendIcon.setImageResource(R.drawable.chat_one_key_send);
            setInputHint("送个什么见面礼？");
            giftPanelShown = true;
            AnimUtils.translateX(moreOperateLayout, 0, moreOperateLayout.getWidth(), 300);
            AnimUtils.alpha(moreOperateLayout, 1.0f, 0.0f, 300);
            AnimUtils.translateX(flowerDepositLayout, -flowerDepositLayout.getWidth(), 0, 300);
            AnimUtils.alpha(flowerDepositLayout, 0.0f, 1.0f, 300);
            return;
        }
        oneKeySendIcon.setImageResource(R.drawable.chat_onekey_send_checkde);
    }

    /**
     * With false, only the one-key icon is reset. With true, the slide is reversed and the hint
     * restored, and the gift icon is reset when the animation ends. For a waiting pair with mySex
     * 1 and friendSex 2 and no reply, the keyboard is also hidden, since text input is locked.
     */
    public void hideGiftPanel(final boolean hideDeposit) {
        oneKeySendIcon.setImageResource(R.drawable.chat_one_key_send);
        if (!hideDeposit) {
            return;
        }
        flowerDepositPanel.setEnabled(false);
        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_退出礼物页);
        if (waitingEngagement) {
            refreshInputPrompt();
        } else {
            setInputHint("");
        }
        giftPanelShown = false;
        ObjectAnimator objectAnimator = AnimUtils.translateX(moreOperateLayout, moreOperateLayout.getWidth(), 0, 300);
        AnimUtils.alpha(moreOperateLayout, 0.0f, 1.0f, 300);
        AnimUtils.translateX(flowerDepositLayout, 0, -flowerDepositLayout.getWidth(), 300);
        AnimUtils.alpha(flowerDepositLayout, 1.0f, 0.0f, 300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hideDeposit) {
                    giftIcon.setImageResource(R.drawable.chat_page_gifts_common);
                    if (waitingEngagement && mySex == 1 && friendSex == 2 && !otherReplied) {
                        ViewUtils.hideSoftInput(IMChatActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 礼物播放
     * @param giftId
     * @param giftUrl
     */
    public void playGiftAnimation(String giftId, String giftUrl) {
        // The frame player is built once per activity instance and reused. Its listeners are set
        // again on every call, so they refer to the current views.
        if (frameAnimation == null) {
            frameAnimation = new GiftFrameAnimation.Builder(giftSurfaceView).setCacheCount(5).setFrameInterval(50).setDecodeThreadCount(6).build();
        }
        frameAnimation.setOnPlayListener(new GiftFrameAnimation.OnPlayListener() {
            @Override
            public void onPlayStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed)
                            return;
                        frameGiftLayout.setVisibility(View.VISIBLE);
                        giftSurfaceView.setVisibility(View.VISIBLE);
                        // 首尾渐变，中间保持不透明
                        int duration = frameGiftDuration * 1000;
                        // One keyframe per 200 ms, with the first and last at 0 and the rest at 1.
                        // For example, frameGiftDuration 3 gives 3000 ms and 15 keyframes (0,
                        // thirteen 1s, 0), played by an animator of 3200 ms.
                        int times = duration / 200;
                        float[] alphaValues = new float[times];
                        alphaValues[0] = 0;
                        for (int i = 0; i < times - 2; i++) {
                            alphaValues[i + 1] = 1;
                        }
                        alphaValues[times - 1] = 0;
                        fadeAnimator = ValueAnimator.ofFloat(alphaValues);
                        fadeAnimator.setDuration(duration + 200);
                        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float current = (Float) animation.getAnimatedValue();
                                frameGiftLayout.setAlpha(current);
                            }
                        });
                        fadeAnimator.start();
                    }
                });
            }

            @Override
            public void onPlayEnd() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed)
                            return;
                        // When a frame gift ends, its layer is hidden, the gift music stopped and
                        // the fade cancelled.
                        frameGiftLayout.setVisibility(View.GONE);
                        giftSurfaceView.setVisibility(View.GONE);
                        GiftMusicPlayer.stop();
                        if (fadeAnimator != null)
                            fadeAnimator.cancel();
                    }
                });
            }
        });
        frameAnimation.setmOnGiftTypeExistsListener(new GiftFrameAnimation.OnGiftTypeExistsListener() {
            @Override
            public void onLoadFailed() {
                ToastUtil.show(IMChatActivity.this, "加载动画失败", Toast.LENGTH_SHORT, 0);
            }

            @Override
            public void onFrameGift(String sound, int durationMills, String backgroundColor) {
                if (sound != null) {
                    GiftMusicPlayer.play(sound, null);
                }
                frameGiftDuration = durationMills;
                // Adds a leading '#' when it is missing, so Color.parseColor accepts the value;
                // FF0000 becomes #FF0000.
                if (!backgroundColor.contains("#")) {
                    backgroundColor = "#" + backgroundColor;
                }
                frameGiftLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            @Override
            public void onLottieGift(String gift, final File imagePath, final File jsonFile) {
                ToastUtil.show(IMChatActivity.this, "", Toast.LENGTH_SHORT, 0);

                // A Lottie gift loads its JSON from the file. When an image folder exists, assets
                // are decoded from it with inDensity 160 (DENSITY_DEFAULT), so the bitmaps scale
                // to the screen density. The composition loads asynchronously and plays when
                // ready, and the layer hides when the animation ends.
                if (jsonFile == null || !jsonFile.exists())
                    return;
                FileInputStream fis = null;
                if (jsonFile.exists()) {
                    try {
                        fis = new FileInputStream(jsonFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (imagePath != null && imagePath.exists()) {
                    final String path = imagePath.getAbsolutePath();
                    giftAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inScaled = true;
                            opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                            String filename = path + File.separator + asset.getFileName();
                            return BitmapFactory.decodeFile(filename, opts);
                        }
                    });
                }
                LottieComposition.Factory.fromInputStream(fis, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        lottieGiftLayout.setVisibility(View.VISIBLE);
                        giftAnimationView.setVisibility(View.VISIBLE);
                        giftAnimationView.setComposition(composition);
                        giftAnimationView.playAnimation();
                    }
                });
                giftAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lottieGiftLayout.setVisibility(View.GONE);
                        giftAnimationView.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
        frameAnimation.play(giftId, giftUrl);
    }

    /**
     * The profile item is always offered; the report and drop items are added only for
     * non-official peers. Reporting from here sets reportPosition to -1, so the whole user is
     * reported.
     */
    public void ibMore(View view) {
        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_点击更多选项);
        ViewUtils.hideSoftInput(this);
        final ActionSheetDialog sheet = new ActionSheetDialog(this);
        sheet.addItem("查看个人主页", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(IMChatActivity.this,
                        R.string.社交模块_聊天_聊天窗口页_更多选项页_查看个人主页);
                sheet.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("user_id", targetUserId);
                RouteHelper.open(IMChatActivity.this, ActivityRoutes.USER_PROFILE, params);
            }
        });
        if (official == 0) {
            sheet.addItem("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_举报);
                    sheet.dismiss();
                    reportPosition = -1;
                    presenter.loadReportReasons();
                }
            });
            sheet.addItem("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_更多选项页_解除匹配);
                    presenter.loadDropReasons();
                    sheet.dismiss();
                }
            });
        }
        sheet.showAt(rootLayout);
    }

    /**
     * Nothing happens when the list is null or empty.
     */
    @Override
    public void onReportReasonsLoaded(final ArrayList<ReportData> reportDatas) {
        if (reportDatas == null || reportDatas.size() == 0)
            return;
        // 举报单条消息时直接使用第五个举报原因
        if (reportPosition != -1 && reportDatas.size() > 4) {
            // With four or fewer reasons, a single-message report falls through to the sheet, like
            // a user report.
            reportDatas.get(4).reportUserId = targetUserId; // 被举报人
            presenter.report(reportDatas.get(4));
            return;
        }
        // Each item reports its reason with the peer as the reported user. The loop index is
        // copied into a final local for the click handler.
        final ActionSheetDialog sheet = new ActionSheetDialog(this);
        for (int i = 0; i < reportDatas.size(); i++) {
            final int index = i;
            sheet.addItem(reportDatas.get(i).content, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                    reportDatas.get(index).reportUserId = targetUserId; // 被举报人
                    presenter.report(reportDatas.get(index));
                }
            });
        }
        sheet.showAt(rootLayout);
    }

    @Override
    public void onReportReasonsFailed(ArrayList<ReportData> reportDataResponses, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onReportSuccess(BaseModel response) {
        hasReported = true;
        ToastUtil.show(this, "", Toast.LENGTH_SHORT, 1);
        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_举报页_举报);
        // For a single-message report, the message is deleted from the store and removed from the
        // list and the adapter.
        if (reportPosition != -1) {
            presenter.deleteMessage(messages.get(reportPosition), false);
            messages.remove(reportPosition);
            if (destroyed)
                return;
            chatAdapter.notifyItemRemoved(reportPosition + getHeaderCount());
            chatAdapter.refreshVisibleItems(getHeaderCount());
        }
    }

    @Override
    public void onReportFailed(Object o, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
    }

    /**
     * An empty list shows nothing.
     */
    @Override
    public void onDropReasonsLoaded(ArrayList<EngagementDropReasons> dropReasons) {
        if (dropReasons == null || dropReasons.size() == 0)
            return;
        final ActionSheetDialog sheet = new ActionSheetDialog(this);
        for (int i = 0; i < dropReasons.size(); i++) {
            final EngagementDropReasons reason = dropReasons.get(i);
            sheet.addItem(reason.drop_reason, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                    // The drop request is sent only for non-official peers.
                    if (official == 0)
                        presenter.dropMatch(targetUserId, reason.drop_id, reason.drop_reason);
                }
            });
        }
        sheet.showAt(nickNameText);
    }

    @Override
    public void onDropReasonsFailed(ArrayList<EngagementDropReasons> dropReasons, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onMatchDropped(boolean shouldFinish) {
        if (shouldFinish) {
            exitChat();
            finish();
        }
    }

    @Override
    public void onDropFailed(int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
    }

    /**
     * Centers the popup horizontally over the view and places it just above. A view 100 px wide
     * and a popup of 240 x 80 px give x = -70 and y = -80. Tapping the popup opens the gift panel.
     * Dismissing it stores state "1" for this peer, so it does not show again.
     */
    private void showGreetPrompt(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        greetPopup = PopupHelper.create(this, R.layout.chat_gift_greet_prompt, true, android.R.style.Animation_Dialog, new PopupHelper.PopupCallback() {
            @Override
            public void onViewCreated(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        greetPopup.dismiss();
                        giftLayout.performClick();
                    }
                });
            }

            @Override
            public void onDismiss() {
                if (greetHelper != null)
                    greetHelper.setShownState(targetUserId, "1");
            }
        });
        greetPopup.getContentView().measure(0, 0);
        int width = view.getWidth();
        view.getHeight();
        int popupWidth = greetPopup.getContentView().getMeasuredWidth();
        int popupHeight = greetPopup.getContentView().getMeasuredHeight();
        PopupHelper.showAsDropDown(this, greetPopup, view, 1.0f, (width - popupWidth) / 2, -popupHeight);
    }

    /**
     * Refreshes the prompts, then ends waiting once both sides have acted and the countdown header
     * exists. At that point every input is enabled, the timer is cancelled and the header slides
     * out over 800 ms.
     */
    private void updateWaitPrompt() {
        if (destroyed)
            return;
        refreshInputPrompt();
        // 双方均已有消息，结束等待状态
        if (otherReplied && myGiftSent && delayPromptView != null) {
            canResendHeart = false;
            waitMatchLayout.setVisibility(View.GONE);
            setInputHint("");
            waitEngagementText.setVisibility(View.GONE);
            explainIcon.setVisibility(View.GONE);
            setInputState(true, true, true);
            waitingEngagement = false;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            AnimUtils.translateX(delayPromptView, 0, delayPromptView.getWidth(), 800);
            AnimUtils.alpha(delayPromptView, 1.0f, 0.0f, 800);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed)
                        return;
                    // delayPromptView is nulled right before the third header is removed, so
                    // getHeaderCount matches the adapter again. For mySex 1 with friendSex 2, the
                    // hot topics reload as a custom message. The match header's top margin grows
                    // to 25 dp.
                    delayPromptView = null;
                    chatAdapter.removeThirdHeaderView();
                    if (mySex == 1 && friendSex == 2) {
                        hotTopicAsCustom = true;
                        presenter.loadHotTopics(targetUserId);
                    }
                    if (matchTypeLayout != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) matchTypeLayout.getLayoutParams();
                        params.topMargin = ViewUtils.dp2px(IMChatActivity.this, 25.0f);
                        matchTypeLayout.setLayoutParams(params);
                    }
                }
            }, 800);
        }
    }

    /**
     * Only for waiting chats. It picks the hints, wait text and input locks from three cases: the
     * peer replied but we have not sent, we sent but the peer has not replied, or neither. The
     * case where both are true is left to updateWaitPrompt. The sex branches compare mySex with
     * friendSex: 1 with 2, 2 with 1, or equal.
     */
    private void refreshInputPrompt() {
        if (!waitingEngagement)
            return;
        explainIcon.setVisibility(View.VISIBLE);
        if (!myGiftSent && otherReplied) {
            setInputState(true, true, true);
            if (mySex == 1 && friendSex == 2) {
                setInputHint("良好的沟通是成功交友的开始");
                waitEngagementText.setVisibility(View.GONE);
                waitMatchLayout.setVisibility(View.VISIBLE);
            } else if (mySex == 2 && friendSex == 1) {
                setInputHint("迈出第一步，开始聊天吧");
                setWaitHint(true);
            } else if (mySex == friendSex) {
                setInputHint("迈出第一步，开始聊天吧");
                waitEngagementText.setVisibility(View.GONE);
                explainIcon.setVisibility(View.GONE);
            }
        } else if (myGiftSent && !otherReplied) {
            if (mySex == 1 && friendSex == 2) {
                setInputHint("发个礼物可能会有效哦");
                setWaitHint(false);
                // For mySex 1 with friendSex 2 after our send, this runs only if a heart message
                // exists. When a gift can be sent, canResendHeart is set on the executor while
                // checkGiftSendable(0) runs. After 500 ms, text and heart are locked while gifts
                // stay enabled.
                for (int i = 0; i < messages.size(); i++) {
                    ChatMessage chatMessage = messages.get(i);
                    if (chatMessage.contentType.equals("heart")) {
                        if (canSendGift)
                            ChatMediaUtil.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    canResendHeart = true;
                                    presenter.checkGiftSendable(0);
                                }
                            });
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed)
                                    return;
                                setInputState(false, true, false);
                            }
                        }, 500);
                        return;
                    }
                }
                return;
            }
            if (mySex == 2 && friendSex == 1) {
                setInputHint("良好的沟通是成功交友的开始");
                waitEngagementText.setVisibility(View.GONE);
            } else if (mySex == friendSex) {
                setInputHint("良好的沟通是成功交友的开始");
                waitEngagementText.setVisibility(View.GONE);
                explainIcon.setVisibility(View.GONE);
            }
        } else if (!myGiftSent && !otherReplied) {
            if (mySex == 1 && friendSex == 2) {
                setInputHint("发个礼物可能会有效哦");
                setWaitHint(false);
            } else if (mySex == 2 && friendSex == 1) {
                setInputHint("迈出第一步，开始聊天吧");
                setWaitHint(true);
            } else if (mySex == friendSex) {
                setInputHint("迈出第一步，开始聊天吧");
                waitEngagementText.setVisibility(View.GONE);
                explainIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true shows the text and icon for mySex 2 (22 x 22 dp); false shows the other pair (21 x 24
     * dp). setCompoundDrawables needs these bounds, because it does not size the drawable itself.
     */
    private void setWaitHint(boolean girl) {
        waitEngagementText.setVisibility(View.VISIBLE);
        waitEngagementText.setText(girl ? "男生只能等待你开始聊天后\n才可与你对话" : "女生向你打招呼后\n即可开始聊天");
        Drawable drawable = getResources().getDrawable(girl ? R.drawable.we_prompt_girl : R.drawable.we_prompt_boy);
        if (girl) {
            drawable.setBounds(0, 0, ViewUtils.dp2px(this, 22.0f), ViewUtils.dp2px(this, 22.0f));
        } else {
            drawable.setBounds(0, 0, ViewUtils.dp2px(this, 21.0f), ViewUtils.dp2px(this, 24.0f));
        }
        waitEngagementText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Sets the hint at 13 dip whatever the edit text's own size; the span covers the whole hint.
     */
    private void setInputHint(String hint) {
        SpannableString spannableString = new SpannableString(hint);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgEditText.setHint(new SpannedString(spannableString));
    }

    @Override
    public void onGiftsLoaded(ArrayList<IMChatGiftsModel> giftModels) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof GiftsFragment) {
                    ((GiftsFragment) fragment).loadGifts(giftModels);
                }
            }
        }
    }

    @Override
    public void onGiftsFailed(ArrayList<IMChatGiftsModel> giftModels, int status, String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
    }

    /**
     * Dims and disables the prolong button while the request runs; onProlongFailed enables it
     * again.
     */
    private void prolongWaitTime() {
        // 继续等待
        presenter.prolongWaitTime(targetUserId);
        prolongLayout.setAlpha(0.5f);
        prolongLayout.setEnabled(false);
    }

    /**
     * Dialog that opens the VIP center with vip_level 2; onProlongFailed shows it.
     */
    public void showPromptRaiseVIPDialog(View view) {
        final PopupContainer popup = new PopupContainer(this);
        CustomDialogView customDialogView = new CustomDialogView(this).setMessage("今日次数已用完，\n成为VIP2可对所有人使用此功能")
                .setConfirm("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("vip_level", 2);
                        RouteHelper.open(IMChatActivity.this, ActivityRoutes.VIP_CENTER, params);
                    }
                }).setCancel("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });

        popup.show(view, customDialogView, R.style.dialog_anim_style);
    }

    // 延长等待时间并重新启动倒计时
    @Override
    public void onProlongSuccess(ProlongTimeModel prolongTimeModel) {
        // Only a positive leave_time counts. expireTime grows by one day, and the countdown
        // restarts from the shown remaining time plus 86400 s, so 3600 s left becomes 90000 s.
        String leaveTime = prolongTimeModel.leave_time;
        if (!TextUtils.isEmpty(leaveTime) && Long.valueOf(leaveTime) > 0) {
            prolongLayout.setEnabled(false);
            expireTime += 86400;
            long remainTime = ViewUtils.parseTimeToSeconds(surplusTimeText.getText().toString());
            if (countDownTimer != null)
                countDownTimer.cancel();
            startCountDown((int) (remainTime + 86400));
            warnText.setVisibility(View.INVISIBLE);
            prolongDescText.setVisibility(View.VISIBLE);
            matchEfficiencyText.setText("");
            prolongText.setText("已使用“继续等待”");
        }
    }

    @Override
    public void onProlongFailed(ProlongTimeModel prolongTimeModel, int status, String msg) {
        prolongLayout.setAlpha(1.0f);
        prolongLayout.setEnabled(true);
        // Status 22012 shows the VIP upgrade dialog instead of the server message.
        if (status == 22012) {
            showPromptRaiseVIPDialog(nickNameText);
        } else {
            ToastUtil.show(this, msg, Toast.LENGTH_SHORT, 0);
        }
    }

    /**
     * 展示消息重发菜单
     */
    private void showMessageMenu(View view, final int index) {
        // Resend sheet for a failed message.
        ViewUtils.hideSoftInput(this);
        final ActionSheetDialog sheet = new ActionSheetDialog(this);
        sheet.addItem("", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                ChatMessage chatMessage = messages.get(index);
                // A heart cannot be resent while canResendHeart is set.
                if (canResendHeart && chatMessage.contentType.equals("heart")) {
                    ToastUtil.show(IMChatActivity.this, "对面发送消息后，方可重发爱心", Toast.LENGTH_SHORT, 0);
                    return;
                }
                // The old row is removed, and the message is re-added at the end with sendState 2
                // and a fresh stat header. The header is built from a new ChatMessage's default,
                // or from the social channel JSON when that default is empty.
                messages.remove(index);
                chatAdapter.notifyItemRemoved(index + getHeaderCount());
                chatAdapter.refreshVisibleItems(getHeaderCount());
                chatMessage.sendState = 2;
                String statHead = new ChatMessage().statHeader;
                chatMessage.statHeader = MessageFactory.buildStatHeader(TextUtils.isEmpty(statHead) ? "{\"channel\":\"social\"}" : statHead,
                        alreadyEngaged, mySex, myUserId);
                // 重发礼物消息补全礼物id
                if (chatMessage.contentType.equals("gift") && TextUtils.isEmpty(chatMessage.giftId)) {
                    // When the gift id is missing it is read from customContent. On bad JSON, the
                    // resend goes ahead without it.
                    String giftMessage = chatMessage.customContent;
                    try {
                        JSONObject object = new JSONObject(giftMessage);
                        chatMessage.giftId = object.getString("gift_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                addMessage(chatMessage, true);
            }
        });
        sheet.showAt(view);
    }

    /**
     * Skips the popup when the item's top is within 45 dp plus the status bar height of the screen
     * top, since the popup is drawn above the item. Our own messages offer copy and delete; the
     * peer's messages offer delete only.
     */
    private void showLongClickMenu(View view, final int index, int type, final boolean own) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int popupHeight = ViewUtils.dp2px(this, 45.0f);
        // 顶部无法进行完整弹框显示
        int dx = ViewUtils.getStatusBarHeight(this);
        if (location[1] < popupHeight + dx) {
            return;
        }
        longClickPopup = PopupHelper.create(this, R.layout.chat_long_click_dialog, true, android.R.style.Animation_Dialog, new PopupHelper.PopupCallback() {
            @Override
            public void onViewCreated(View view) {
                LinearLayout copyAndDelete = (LinearLayout) view.findViewById(R.id.ll_copyAndDelete);
                TextView copyText = (TextView) view.findViewById(R.id.tv_copy);
                TextView deleteText = (TextView) view.findViewById(R.id.tv_delete);
                TextView singleDeleteText = (TextView) view.findViewById(R.id.tv_singleDelete);
                if (own) {
                    copyAndDelete.setVisibility(View.VISIBLE);
                    singleDeleteText.setVisibility(View.GONE);
                } else {
                    copyAndDelete.setVisibility(View.GONE);
                    singleDeleteText.setVisibility(View.VISIBLE);
                }

                copyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        longClickPopup.dismiss();
                        ToastUtil.show(IMChatActivity.this, "", Toast.LENGTH_SHORT, 1);
                        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        manager.setText(messages.get(index).textContent);
                    }
                });
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMessage(index);
                    }
                });
                singleDeleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMessage(index);
                    }
                });
            }

            @Override
            public void onDismiss() {

            }
        });

        // Centers the popup over the item and lifts it by the item height plus its own height.
        longClickPopup.getContentView().measure(0, 0);
        int width = view.getWidth();
        int height = view.getHeight();
        int popupWidth = longClickPopup.getContentView().getMeasuredWidth();
        int measuredPopupHeight = longClickPopup.getContentView().getMeasuredHeight();
        PopupHelper.showAsDropDown(this, longClickPopup, view, 1.0f, (width - popupWidth) / 2, -height - measuredPopupHeight);
    }

    /**
     * An index past the end is ignored. A sent message of the listed content types is deleted on
     * the executor with the flag true, then removed on the main thread by matching seq. Any other
     * message is deleted locally at once and removed only if that deletion succeeds.
     */
    private void deleteMessage(final int index) {
        longClickPopup.dismiss();
        if (index >= messages.size())
            return;
        ChatMessage chatMessage = messages.get(index);
        String type = chatMessage.contentType;
        if (chatMessage.sendState == 1 && (
                type.equals("text") ||
                        type.equals("image") ||
                        type.equals("video") ||
                        type.equals("sound") ||
                        type.equals("heart") ||
                        type.equals("gift"))) {
            ChatMediaUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final ChatMessage aim = messages.get(index);
                    final boolean deleted = presenter.deleteMessage(messages.get(index), true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed && deleted) {
                                for (int i = 0; i < messages.size(); i++) {
                                    if (messages.get(i).seq == aim.seq) {
                                        messages.remove(i);
                                        chatAdapter.notifyItemRemoved(i + getHeaderCount());
                                        chatAdapter.refreshVisibleItems(getHeaderCount());
                                        return;
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (presenter.deleteMessage(messages.get(index), false)) {
                messages.remove(index);
                chatAdapter.notifyItemRemoved(index + getHeaderCount());
                chatAdapter.refreshVisibleItems(getHeaderCount());
            }
        }
    }

    /**
     * Scrolls after the delay to position messages.size() + getHeaderCount(), unless the activity
     * is destroyed by then.
     */
    public void scrollToBottom(int delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                messageList.smoothScrollToPosition(messages.size() + getHeaderCount());
            }
        }, delay);
    }

    /**
     * Counts which of the match-info, hot-topic and countdown headers exist, from 0 to 3. A header
     * field must be non-null exactly while its view is in the adapter; otherwise every position
     * offset is wrong.
     */
    public int getHeaderCount() {
        int c = 0;
        c = matchTypeView != null ? c + 1 : c;
        c = hotTopicView != null ? c + 1 : c;
        c = delayPromptView != null ? c + 1 : c;
        return c;
    }

    /**
     * Fades the hot-topic header out over 800 ms, then removes it, clears the field and scrolls to
     * the bottom.
     */
    private void dismissHotTopic() {
        if (hotTopicView != null) {
            ObjectAnimator animator = AnimUtils.alpha(hotTopicView, 1.0f, 0.0f, 800);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    chatAdapter.removeSecondHeaderView();
                    hotTopicView = null;
                    scrollToBottom(200);
                }
            });
        }
    }

    /**
     * Refreshes the match-time text (and the header, if built), the match-source text chosen by
     * match_from, the nickname and the peer's online time.
     */
    private void updateMatchInfo(UserRelationModel.FriendInfo friend, UserRelationModel.ShipInfo ship) {
        int matchFrom = ship.match_from;
        matchTime = ship.match_time;
        matchTimeText = "" + ViewUtils.formatMatchTime(matchTime) + "";
        if (matchTypeText != null)
            matchTypeText.setText(matchTimeText);
        matchSourceText = matchFrom == 1 ? "" : "";
        nickNameText.setText(friend.nickname);
        // 更新在线时间
        String formatTime = ViewUtils.formatOnlineTime("" + friend.offline_time);
        onlineTimeText.setText(formatTime);
    }

    /**
     * Enters the waiting state by inflating the countdown header as the third header and binding
     * its views. A non-zero delay_time means prolonging was already used, so the button is
     * disabled. A non-positive expire_time closes the chat.
     */
    private void showWaitPrompt(UserRelationModel.FriendInfo friend, UserRelationModel.ShipInfo ship) {
        // 处于等待脱单完成的状态
        waitingEngagement = true;
        delayPromptView = LayoutInflater.from(this).inflate(R.layout.chat_prompt_delay_shape, null, true);
        chatAdapter.addThirdHeaderView(delayPromptView);
        progressBar = (CircleProgressbar) delayPromptView.findViewById(R.id.cp_progress);
        engagementIcon = (CircleImageView) delayPromptView.findViewById(R.id.img_EngagementIcon);
        surplusTimeText = (TextView) delayPromptView.findViewById(R.id.tv_surplusTime);
        matchEfficiencyText = (TextView) delayPromptView.findViewById(R.id.tv_matchEfficiency);
        matchEfficiencyTextCopy = (TextView) delayPromptView.findViewById(R.id.tv_matchEfficiency);
        warnText = (TextView) delayPromptView.findViewById(R.id.tv_warnDescription);
        prolongDescText = (TextView) delayPromptView.findViewById(R.id.tv_ProTimeDescription);
        prolongLayout = (LinearLayout) delayPromptView.findViewById(R.id.ll_prolongTime);
        prolongText = (TextView) delayPromptView.findViewById(R.id.tv_prolongTime);
        prolongLayout.setOnClickListener(this);
        engagementIcon.setOnTouchListener(ViewUtils.iconTouchListener());
        engagementIcon.setOnClickListener(this);
        delayTime = ship.delay_time;
        if (delayTime != 0) {
            prolongLayout.setAlpha(0.5f);
            prolongLayout.setEnabled(false);
            warnText.setVisibility(View.INVISIBLE);
            prolongDescText.setVisibility(View.VISIBLE);
            matchEfficiencyText.setText("");
            prolongText.setText("已使用“继续等待”");
        }
        if (!TextUtils.isEmpty(receiverIcon)) {
            Glide.with(this).load(receiverIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(engagementIcon);
        }
        expireTime = ship.expire_time;
        if (expireTime <= 0) {
            exitChat();
            finish();
        }
        startCountDown(expireTime);
    }

    /**
     * 开启倒计时
     */
    private void startCountDown(int expireTime) {
        progressBar.setTotalTime(expireTime, friendSex);
        updateCountDownText(ViewUtils.formatRemainText(expireTime));
        surplusTimeText.setText(ViewUtils.formatCountDown(expireTime)); // 刷新到等待提示
        // The total comes from parsing the formatted text back into seconds, plus 50 ms. Each tick
        // ignores millisUntilFinished and lowers the shown text by one second, so the display
        // counts down from what is drawn. onFinish saves the chat and closes it.
        long timeLeft = ViewUtils.parseTimeToSeconds(surplusTimeText.getText().toString()) * 1000;
        countDownTimer = new CountDownTimer(timeLeft + 50, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!skipFirstTick) {
                    String before = surplusTimeText.getText().toString();
                    long remainTime = ViewUtils.parseTimeToSeconds(before) - 1;
                    String after = ViewUtils.formatCountDown((int) remainTime);
                    surplusTimeText.setText(after); // 刷新到等待提示
                    updateCountDown(remainTime, before, after);
                    progressBar.setRemainTime(remainTime, friendSex);
                } else {
                    skipFirstTick = false;
                }
            }

            @Override
            public void onFinish() {
                exitChat();
                finish();
            }
        };
        countDownTimer.start();
    }

    /**
     * Splits both texts on ':' and rewrites the warning when the first field changes, or when the
     * first field is 0 and the second field changes or is 0. For example, 00:10:05 to 00:10:04
     * leaves it, while 01:00:00 to 00:59:59 and 00:00:05 to 00:00:04 update it.
     */
    private void updateCountDown(long remainTime, String before, String after) {
        String[] befores = before.split(":");
        int bm = Integer.parseInt(befores[0]);
        int bs = Integer.parseInt(befores[1]);
        Integer.parseInt(befores[2]);
        String[] afters = after.split(":");
        int m = Integer.parseInt(afters[0]);
        int s = Integer.parseInt(afters[1]);
        Integer.parseInt(afters[2]);
        boolean needUpdate = false;
        if (m != bm || (m == 0 && (s != bs || s == 0))) {
            needUpdate = true;
        }
        if (needUpdate) {
            updateCountDownText(ViewUtils.formatRemainText((int) remainTime));
        }
    }

    /**
     * Writes the same remaining-time text into the countdown warning and the wait-match banner,
     * each with a red span sized to the text's length.
     */
    private void updateCountDownText(String countDownText) {
        SpannableStringBuilder builder = new SpannableStringBuilder("" + countDownText + "内彼此互动（点赞也算），否则配对就会解除。");
        builder.setSpan(new ForegroundColorSpan(Color.RED), 2,
                countDownText.length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warnText.setText(builder);
        SpannableStringBuilder builderCopy = new SpannableStringBuilder("" + countDownText + "可以回复对方！");
        builderCopy.setSpan(new ForegroundColorSpan(Color.RED), 3,
                countDownText.length() + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        waitMatchText.setText(builderCopy);
    }

    /**
     * The text flag also governs the voice, emoji, one-key, picture and camera entries. Disabled
     * controls are dimmed to 0.4 alpha for the edit box and 0.2 for the rest.
     */
    private void setInputState(boolean textInputEnabled, boolean giftInputEnabled, boolean loveInputEnabled) {
        msgEditText.setEnabled(textInputEnabled);
        msgEditText.setAlpha(textInputEnabled ? 1 : 0.4f);
        audioIcon.setEnabled(textInputEnabled);
        audioIcon.setAlpha(textInputEnabled ? 1 : 0.2f);
        emojiButton.setEnabled(textInputEnabled);
        emojiButton.setAlpha(textInputEnabled ? 1 : 0.2f);
        loveButton.setEnabled(loveInputEnabled);
        loveButton.setAlpha(loveInputEnabled ? 1 : 0.2f);
        oneKeySendLayout.setEnabled(textInputEnabled);
        oneKeySendLayout.setAlpha(textInputEnabled ? 1 : 0.2f);
        giftLayout.setEnabled(giftInputEnabled);
        giftLayout.setAlpha(giftInputEnabled ? 1 : 0.2f);
        sendPictureLayout.setEnabled(textInputEnabled);
        sendPictureLayout.setAlpha(textInputEnabled ? 1 : 0.2f);
        sendMediaLayout.setEnabled(textInputEnabled);
        sendMediaLayout.setAlpha(textInputEnabled ? 1 : 0.2f);
    }

    private void initEmotionGifts() {
        emotionGiftsLayout = (LinearLayout) findViewById(R.id.ll_emotionGifts);
        emotionGiftsPager = (NoHorizontalScrollerViewPager) findViewById(R.id.vp_emotionGifts);
        // Binds the panel, pager, edit box and buttons, so the keyboard helper can swap between
        // the soft keyboard and the panel.
        emotionKeyboard = EmotionKeyboard.with(this).setEmotionLayout(emotionGiftsLayout).bindViewPager(emotionGiftsPager).bindContentView(refreshLayout)
                .bindEditText(msgEditText).bindEmotionButton(emojiButton).bindGiftButton(giftLayout).bindOneKeyButton(oneKeySendLayout)
                .bindGiftReturnButton(giftReturnButton).bindControlLayout(chatControlLayout).prepare().build();
        inputHelper = EmotionInputDetector.create(this);
        inputHelper.bindEditText(msgEditText);
        fragments.add(new EmotionFragment());
        fragments.add(new GiftsFragment());
        fragments.add(new OneKeySendFragment());
        emotionGiftsPager.setAdapter(new EmotionGiftsFragmentAdapter(getSupportFragmentManager(), fragments));
        // An offscreen limit of size - 1 keeps all three pages attached. That lets
        // onGreetingLoaded, onGiftsLoaded and case 10002 find their fragments through the fragment
        // manager.
        emotionGiftsPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    /**
     * Returns true when the emotion keyboard took the back press. Callers hide the soft keyboard
     * or leave the screen only when it did not.
     */
    public boolean handleEmotionBack() {
        return emotionKeyboard.interceptBackPress();
    }

    @Override
    public void onBackPressed() {
        if (!handleEmotionBack()) {
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_退出聊天页);
            exitChat();
            super.onBackPressed();
        }
    }

    /**
     * Each exit path calls this before finish. It stores the draft, saves the seq, reports the
     * statistics, and returns the waiting flag to the caller as mWaitEngagement with RESULT_OK.
     */
    private void exitChat() {
        saveDraft();
        presenter.saveLastSeq();
        reportChatStats();
        Intent intent = getIntent();
        Bundle b = new Bundle();
        b.putBoolean("mWaitEngagement", waitingEngagement);
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Tracks one summary that records whether a report was made and which kinds of message were
     * sent.
     */
    private void reportChatStats() {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("report", hasReported ? "" : "");
            dataJson.put("text", sentText ? "" : "");
            dataJson.put("voice", sentVoice ? "" : "");
            dataJson.put("picture", sentPicture ? "" : "");
            dataJson.put("video", sentVideo ? "" : "");
            dataJson.put("emoticon", sentEmoticon ? "" : "");
            dataJson.put("gift", sentGift ? "" : "");
            EventTracker.trackChatSummary(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores non-blank input as a draft client message for this peer; loadDraft reads it back on
     * the next load.
     */
    private void saveDraft() {
        if (msgEditText != null) {
            String text = msgEditText.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.msgTime = System.currentTimeMillis() / 1000;
            chatMessage.senderId = PreferenceUtil.getUserId(this);
            chatMessage.target = "client";
            chatMessage.textContent = text;
            chatMessage.sessionId = targetUserId;
            chatMessage.chatUserId = targetUserId;
            chatMessage.operation = "client";
            chatMessage.contentType = "draft";
            ChatMessageStore.getInstance().saveMessage(chatMessage, targetUserId);
        }
    }

    /**
     * Restores the first draft found, converting emotion codes at 1.5 times the text size and
     * moving the cursor to the end. It then deletes every stored draft, so a draft is restored
     * only once.
     */
    private void loadDraft() {
        ChatMessage[] drafts = ChatMessageStore.getInstance().queryClientMessages(targetUserId, "client");
        if (drafts != null) {
            for (final ChatMessage chatMessage : drafts) {
                if (chatMessage.contentType.equals("draft") && msgEditText != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed)
                                return;
                            msgEditText.setText(EmotionTextUtil.parseEmotion(1, IMChatActivity.this,
                                    (int) (msgEditText.getTextSize() * 1.5), chatMessage.textContent));
                            msgEditText.setSelection(msgEditText.getText().length()); // 将光标追踪到内容的最后
                        }
                    });
                    break;
                }
            }
        }
        deleteDrafts();
    }

    private void deleteDrafts() {
        ChatMessage[] drafts = ChatMessageStore.getInstance().queryClientMessages(targetUserId, "client");
        if (drafts != null) {
            for (ChatMessage chatMessage : drafts) {
                if (chatMessage.contentType.equals("draft"))
                    ChatMessageStore.getInstance().deleteMessage(chatMessage);
            }
        }
    }

    /**
     * Opens the gallery directly when storage permission is held; otherwise it asks for the
     * permission, and onRequestPermissionsResult opens the gallery once it is granted.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        // The result returns as request 10010.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    if (data != null) {
                        // Custom camera result: the mode defaults to picture. If the file is
                        // missing, handling stops here; otherwise the picture or video preview
                        // opens. No message is sent in this branch.
                        String imgPath = data.getStringExtra(SocialCenterKeys.KEY_RESULT_PATH);
                        String callMode = data.getStringExtra(SocialCenterKeys.KEY_RESULT_MODE);
                        if (TextUtils.isEmpty(callMode))
                            callMode = SocialCenterKeys.MODE_PICTURE;
                        if (!new File(imgPath).exists())
                            return;
                        if (callMode.equals(SocialCenterKeys.MODE_PICTURE)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("pic", new String[]{imgPath});
                            RouteHelper.open(this, ActivityRoutes.PICTURE_PREVIEW, params);
                        } else if (callMode.equals(SocialCenterKeys.MODE_VIDEO)) {
                            openVideoPreview(imgPath, true, false);
                        }
                    }
                    break;
                case 1003: {
                    // Back from the video player: the read-once video stored in pendingVideoTime
                    // is marked destroyRead, saved and redrawn.
                    if (pendingVideoTime != -1) {
                        for (int i = 0; i < messages.size(); i++) {
                            ChatMessage chatMessage = messages.get(i);
                            if (chatMessage.tempTime == pendingVideoTime) {
                                chatMessage.destroyRead = true;
                                presenter.updateMessage(chatMessage);
                                chatAdapter.notifyItemChanged(i + getHeaderCount());
                                break;
                            }
                        }
                    }
                }
                break;
                case 10000: // 选择媒体文件返回
                    // Several items are sent as pictures, and a single video becomes a video
                    // message. A single picture goes the same way as several.
                    ArrayList<Media> imgs = (ArrayList<Media>) data.getSerializableExtra("check_imgs");
                    boolean readDestroy = data.getBooleanExtra("destory_after_read", false); // 是否阅后即焚
                    if (imgs == null || imgs.size() == 0)
                        return;
                    if (readDestroy)
                        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_查看一次后销毁_相册);
                    else
                        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_发送相册图片);
                    if (imgs.size() > 1) {
                        String[] imgPaths = new String[imgs.size()];
                        for (int i = 0; i < imgs.size(); i++) {
                            imgPaths[i] = imgs.get(i).path;
                        }
                        sendPictureReadDestroy(new SendPictureReadDestroyEvent(readDestroy, imgPaths));
                    } else {
                        Media media = imgs.get(0);
                        if (media.isVideo()) {
                            processVideo(readDestroy, media.path);
                        } else {
                            String[] imgPaths = new String[imgs.size()];
                            imgPaths[0] = media.path;
                            sendPictureReadDestroy(new SendPictureReadDestroyEvent(readDestroy, imgPaths));
                        }
                    }
                    break;
                case 10001: // 视频拍摄返回
                    if (!TextUtils.isEmpty(cameraVideoPath) && (new File(cameraVideoPath).exists())) {
                        openVideoPreview(cameraVideoPath, true, false);
                    }
                    break;
                case 10002: { // 一键发送自定义图片返回
                    // Forwards the one-key custom picture result to the fragment that asked for
                    // it.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (int n = 0; n < fragments.size(); n++) {
                        Fragment fragment = fragments.get(n);
                        if (fragment instanceof OneKeySendFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
                break;
                case 10010: // 选择本地图片
                    // KitKat and later can return document URIs, which need resolveImagePath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        resolveImagePath(data);
                    } else {
                        resolveImagePathLegacy(data);
                    }
                    break;
                case 10011: // 拍摄图片返回
                    if (!TextUtils.isEmpty(cameraImagePath) && new File(cameraImagePath).exists()) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("pic", new String[]{cameraImagePath});
                        RouteHelper.open(IMChatActivity.this, ActivityRoutes.PICTURE_PREVIEW, params);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the executor: it extracts a frame, reads the size from the video, and uses the
     * frame's thumbnail as the message's first-frame image.
     */
    private void processVideo(final boolean readDestroy, final String videoPath) {
        if (videoPath != null) {
            ChatMediaUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String framePath = ViewUtils.extractVideoFrame(videoPath);
                    AVInfo avInfo = MediaInfoUtil.getAVInfo(videoPath, false);
                    String[] pathWithThumb = prepareImageFile(framePath);
                    int width = avInfo.width;
                    int height = avInfo.height;
                    String first = pathWithThumb[1];
                    sendVideoMessage(width, height, first, videoPath, readDestroy);
                }
            });
        }
    }

    /**
     * When called from processVideo, this builds the message off the main thread, and only
     * addMessage is posted to the main thread. The width and height go into customContent as JSON.
     */
    private void sendVideoMessage(int width, int height, String first, String videoPath, boolean readDestroy) {
        final ChatMessage chatMessage = MessageFactory.createVideoMessage(myUserId, targetUserId, videoPath, first, readDestroy, alreadyEngaged, mySex);
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("width", width);
            dataJson.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chatMessage.customContent = dataJson.toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                addMessage(chatMessage, false);
            }
        });
    }

    /**
     * Opens the preview screen; a null path shows a toast instead.
     */
    private void openVideoPreview(String videoPath, boolean isFromSystem, boolean destroy) {
        if (videoPath != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("video", videoPath);
            params.put("isFromSystem", isFromSystem);
            params.put("isDestroy", destroy);
            RouteHelper.open(this, ActivityRoutes.VIDEO_PREVIEW, params);
        } else {
            Toast.makeText(this, "failed to get video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case storagePermissionRequestCode:
                // Opens the gallery when the first result is a grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(19)
    private void resolveImagePath(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // For media documents, the part of the document id after ':' feeds the query selection.
        // For download documents, the id is parsed as a long and appended to the public downloads
        // URI. Plain content URIs are queried and file URIs used directly. Anything else leaves
        // the path null, and the preview shows a failure toast.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String selection = "" + docId.split(":")[1];
                imagePath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = queryFilePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryFilePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        openImagePreview(imagePath);
    }

    /**
     * Results before KitKat carry a plain content URI, which is queried directly.
     */
    private void resolveImagePathLegacy(Intent data) {
        String imagePath = queryFilePath(data.getData(), null);
        openImagePreview(imagePath);
    }

    /**
     * Returns the DATA column of the first row, or null when there is no cursor or no row. The
     * cursor is closed either way.
     */
    private String queryFilePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    private void openImagePreview(String imagePath) {
        if (imagePath != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pic", new String[]{imagePath});
            RouteHelper.open(this, ActivityRoutes.PICTURE_PREVIEW, params);
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EventBus handler on the main thread; onActivityResult also calls it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendPictureReadDestroy(SendPictureReadDestroyEvent sendPicture) {
        String[] imgs = sendPicture.getImgPath();
        boolean readDestroy = sendPicture.isReadDestroy();
        sendPictures(imgs, readDestroy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readImageDestroy(ReadImageDestroyEvent readImagePath) {
        ChatMessage chatMessage = messages.get(pictureIndex);
        chatMessage.destroyRead = true;
        presenter.updateMessage(chatMessage);
        chatAdapter.notifyItemChanged(pictureIndex + getHeaderCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideoReadDestroy(SendVideoReadDestroyEvent readVideoDestroy) {
        String first = readVideoDestroy.getFirstFramePath();
        boolean readDestroy = readVideoDestroy.isReadDestroy();
        String videoPath = readVideoDestroy.getVideoPath();
        int width = readVideoDestroy.getWidth();
        int height = readVideoDestroy.getHeight();
        if (readDestroy)
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_查看一次后销毁_相机);
        else
            EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_发送拍摄图片);
        sendVideoMessage(width, height, first, videoPath, readDestroy);
    }

    /**
     * Runs on the executor. Each existing file is compressed and thumbnailed, and its message is
     * posted to the main thread, so messages are added in the order given. A missing file shows a
     * toast on the UI thread.
     */
    private void sendPictures(final String[] imgs, final boolean readDestroy) {
        if (imgs != null) {
            ChatMediaUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (String path : imgs) {
                        if (new File(path).exists()) {
                            String[] pathWithThumb = prepareImageFile(path);
                            sendMediaMessage(pathWithThumb[0], pathWithThumb[1],
                                    Integer.parseInt(pathWithThumb[2]),
                                    Integer.parseInt(pathWithThumb[3]), readDestroy);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showSimple(IMChatActivity.this, "文件已经被删除", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 压缩图片并生成缩略图，返回 {图片路径, 缩略图路径, 缩略图宽, 缩略图高}
     */
    private String[] prepareImageFile(String imagePath) {
        ensureMediaDirs();
        // GIFs are left as they are, since decoding them to a Bitmap and writing a JPEG would keep
        // a single frame. Other images go through compressImage with a limit of 2048.
        if (!imagePath.toLowerCase().endsWith("gif")) {
            imagePath = compressImage(imagePath, 2048);
        }
        ChatMediaUtil.ThumbnailParams thumbInfo = new ChatMediaUtil.ThumbnailParams();
        thumbInfo.path = imagePath;
        thumbInfo.fileSize = new File(thumbInfo.path).length();
        Bitmap thumb = ChatMediaUtil.createThumbnail(this, thumbInfo);
        String thumbPath = ChatMediaUtil.getThumbnailPath(thumbInfo);
        if (thumb != null) {
            Log.v("thumb", "thumbBmp.getWidth()--->" + thumb.getWidth());
            Log.v("thumb", "thumbBmp.getHeight--->" + thumb.getHeight());
            Log.v("thumb", "thumb path--->" + thumbPath);
        }
        SimpleDateFormat format = new SimpleDateFormat("");
        File thumbFile = new File(thumbPath);
        String renamedPath = AppConfig.THUMB_DIR + File.separator + format.format(new Date())
                + thumbFile.getName();
        boolean renamed = false;
        int tries = 0;
        // 重命名缩略图，最多尝试四次
        while (true) {
            if (!renamed) {
                renamed = thumbFile.renameTo(new File(renamedPath));
                if (++tries <= 3) {
                    continue;
                }
                if (!renamed) {
                    break;
                }
            }
            thumbPath = renamedPath;
            break;
        }
        // Width and height are "0" when no thumbnail bitmap was made; sendPictures parses these
        // two strings as ints.
        String[] result = new String[4];
        result[0] = imagePath;
        result[1] = thumbPath;
        if (thumb != null) {
            result[2] = "" + thumb.getWidth();
            result[3] = "" + thumb.getHeight();
        } else {
            result[2] = "0";
            result[3] = "0";
        }
        return result;
    }

    /**
     * Creates the image, thumbnail and media directories if needed, each with an empty .nomedia
     * file so the media scanner skips them.
     */
    private void ensureMediaDirs() {
        String imageDir = AppConfig.IMAGE_DIR;
        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageNoMedia = new File(AppConfig.IMAGE_DIR + "/.nomedia");
        if (!imageNoMedia.exists()) {
            try {
                imageNoMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String thumbDir = AppConfig.THUMB_DIR;
        File thumbDirFile = new File(thumbDir);
        if (!thumbDirFile.exists()) {
            thumbDirFile.mkdirs();
        }
        File thumbNoMedia = new File(AppConfig.THUMB_DIR + "/.nomedia");
        if (!thumbNoMedia.exists()) {
            try {
                thumbNoMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String mediaDir = AppConfig.MEDIA_DIR;
        File mediaDirFile = new File(mediaDir);
        if (!mediaDirFile.exists()) {
            mediaDirFile.mkdirs();
        }
        File mediaNoMedia = new File(AppConfig.MEDIA_DIR + "/.nomedia");
        if (!mediaNoMedia.exists()) {
            try {
                mediaNoMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null path or a size below 1. Otherwise it returns the compressed path, or
     * the original path when decoding or writing fails.
     */
    private String compressImage(String path, int maxSize) {
        if (path != null && maxSize >= 1) {
            return compressImageInternal(path, maxSize);
        }
        return null;
    }

    private String compressImageInternal(String path, int maxSize) {
        // Writes a JPEG at quality 90 into AppConfig.IMAGE_DIR, named from the source base name, a
        // date-format part and a random number below 10000.
        Bitmap bitmap = ThumbnailLoader.decodeBitmap(this, path, maxSize, maxSize);
        if (bitmap != null) {
            String imageDir = AppConfig.IMAGE_DIR;
            File file = new File(imageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = getFileBaseName(path) + new SimpleDateFormat("", Locale.CHINA).format(new Date())
                    + String.format(Locale.CHINA, "", Integer.valueOf((int) (Math.random() * 10000.0)));
            String outPath = AppConfig.IMAGE_DIR + File.separatorChar + fileName + ".jpg";
            try {
                FileOutputStream stream = new FileOutputStream(outPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                return outPath;
            } catch (Exception e) {
                e.printStackTrace();
                return path;
            }
        }
        return path;
    }

    /**
     * /a/b/photo.png gives photo; a path without a slash or without a dot is returned unchanged.
     */
    private String getFileBaseName(String path) {
        int slashIndex = path.lastIndexOf('/');
        int dotIndex = path.lastIndexOf('.');
        if (slashIndex != -1 && dotIndex != -1) {
            slashIndex++;
            path = path.substring(slashIndex, dotIndex);
        }
        return path;
    }

    private void showTextInput() {
        audioIcon.setVisibility(View.VISIBLE);
        keyboardIcon.setVisibility(View.GONE);
        chatMsgLayout.setVisibility(View.VISIBLE);
        audioButton.setVisibility(View.GONE);
        ViewUtils.showSoftInput(msgEditText);
        scrollToBottom(200);
    }

    /**
     * Switching to voice hides the keyboard and any open panel. It fully closes the gift panel
     * (page 1), resets the one-key icon (page 2) or resets the emoji icon (page 0).
     */
    private void showVoiceInput() {
        audioIcon.setVisibility(View.GONE);
        keyboardIcon.setVisibility(View.VISIBLE);
        chatMsgLayout.setVisibility(View.GONE);
        audioButton.setVisibility(View.VISIBLE);
        ViewUtils.hideSoftInput(this);
        if (emotionGiftsLayout.getVisibility() == View.VISIBLE) {
            if (emotionGiftsPager.getCurrentItem() == 1) {
                hideGiftPanel(true);
            }
            if (emotionGiftsPager.getCurrentItem() == 2) {
                hideGiftPanel(false);
            }
            if (emotionGiftsPager.getCurrentItem() == 0) {
                emojiButton.setImageResource(R.drawable.chat_page_emoji);
            }
            emotionGiftsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 从语音输入切换至文本输入状态
     */
    public void switchToTextInput() {
        // Acts only while voice mode is shown; a recording still held down is discarded, not sent.
        if (audioIcon.getVisibility() == View.GONE) {
            audioIcon.setVisibility(View.VISIBLE);
            keyboardIcon.setVisibility(View.GONE);
            chatMsgLayout.setVisibility(View.VISIBLE);
            audioButton.setVisibility(View.GONE);
            if (audioRecorder != null && audioHeld) {
                audioSendOnRelease = true;
                audioHeld = false;
                stopRecording();
            }
        }
    }

    private void initAudio() {
        // When playback completes, the visible audio rows are reset.
        audioPlayer.setOnCompletion(new Runnable() {
            @Override
            public void run() {
                stopAllAudio();
            }
        });
        chatAdapter.setmOnAudioPlayClickListener(new ChatAdapter.AudioPlayListener() {
            @Override
            public void onReceivedAudioClick(View view, ImageView audioIcon, LottieAnimationView aniView, ChatMessage message) {
                // Taps are ignored while recording, and a received clip without a local file is
                // downloaded instead of played. Tapping the clip that is playing stops it. Any
                // other tap stops the player, resets the visible rows and plays the tapped clip.
                if (audioRecording)
                    return;
                if (TextUtils.isEmpty(message.localAudioPath)) {
                    uploadVoice(message);
                    return;
                }
                /** 判断正在播放 and 是否为当前点击item */
                if (audioPlayer.isPlaying() && (audioPlayer.getPath().equals(message.localAudioPath))) {
                    audioPlayer.stop();
                    resetAudioItem(audioIcon, aniView);
                } else { // 不是当前点击的item，停止播放后播放当前
                    audioPlayer.stop();
                    stopAllAudio();
                    if (TextUtils.isEmpty(message.localAudioPath))
                        return;
                    audioPlayer.setPath(message.localAudioPath);
                    startAudioItem(audioIcon, aniView);
                    audioPlayer.play();
                }
            }

            @Override
            public void onBindReceivedAudio(ImageView audioIcon, LottieAnimationView aniView, ChatMessage message) {
                // A recycled row shows the playing state on rebind only if the player is playing
                // this clip's local path.
                if (audioPlayer != null && audioPlayer.getPath() != null && audioPlayer.isPlaying()) {
                    if (audioPlayer.getPath().equals(message.localAudioPath)) {
                        startAudioItem(audioIcon, aniView);
                    } else {
                        resetAudioItem(audioIcon, aniView);
                    }
                } else {
                    resetAudioItem(audioIcon, aniView);
                }
            }

            @Override
            public void onSentAudioClick(View view, ImageView audioIcon, LottieAnimationView aniView, ChatMessage message) {
                if (audioRecording)
                    return;
                /** 判断正在播放 and 是否为当前点击item */
                if (audioPlayer.isPlaying() && (audioPlayer.getPath().equals(message.localAudioPath))) {
                    audioPlayer.stop();
                    resetAudioItem(audioIcon, aniView);
                } else { // 不是当前点击的item，停止播放后播放当前
                    audioPlayer.stop();
                    stopAllAudio();
                    if (TextUtils.isEmpty(message.localAudioPath))
                        return;
                    audioPlayer.setPath(message.localAudioPath);
                    startAudioItem(audioIcon, aniView);
                    int direction = message.direction;
                    audioPlayer.play();
                }
            }

            @Override
            public void onBindSentAudio(ImageView audioIcon, LottieAnimationView aniView, ChatMessage message) {
                if (audioPlayer != null && audioPlayer.getPath() != null && audioPlayer.isPlaying()) {
                    if (audioPlayer.getPath().equals(message.localAudioPath)) {
                        startAudioItem(audioIcon, aniView);
                    } else {
                        resetAudioItem(audioIcon, aniView);
                    }
                } else {
                    resetAudioItem(audioIcon, aniView);
                }
            }
        });
        audioButton.setOnEventListener(new AudioButton.OnEventListener() {
            @Override
            public void onRecordEnd() {
                // Release finishes and sends the recording unless it was marked for discard, in
                // which case it is cancelled. Neither happens if the recorder already ended at its
                // maximum duration.
                if (!audioSendOnRelease) {
                    if (!audioRecordEnded)
                        finishRecording();
                } else {
                    if (!audioRecordEnded)
                        stopRecording();
                }
                audioHeld = false;
                audioSendOnRelease = false;
                audioRecording = false;
            }

            @Override
            public void onRecordStart() {
                // Each press resets the per-recording flags, builds a new recorder and stops any
                // clip that is playing.
                EventTracker.trackEvent(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_输入语音);
                audioTooShort = false;
                audioPermissionDenied = false;
                audioRecordEnded = false;
                audioSendOnRelease = false;
                audioHeld = true;
                initRecorder();
                audioRecording = true;
                audioPlayer.stop();
                stopAllAudio();
            }

            @Override
            public void onRecordCancel() {
                // Cancelling marks the recording for discard and cancels it, unless it already
                // ended.
                audioSendOnRelease = true;
                audioHeld = false;
                if (!audioRecordEnded)
                    stopRecording();
                audioRecording = false;
            }
        });
    }

    /**
     * 没有音频播放时，重置所有可见item的播放效果
     */
    private void stopAllAudio() {
        // Resets the icons and animations of the visible audio rows, but only when nothing is
        // playing. Rows scrolled off screen are reset by the bind callbacks.
        String currentPlayPath = null;
        if (audioPlayer.isPlaying())
            currentPlayPath = audioPlayer.getPath();
        int aCount = messageList.getChildCount();
        for (int i = 0; i < aCount; i++) {
            View itemView = messageList.getChildAt(i);
            ImageView rightAudioIconI = (ImageView) itemView.findViewById(R.id.img_rightAudioPlay);
            LottieAnimationView rightPlayAudioI = (LottieAnimationView) itemView.findViewById(R.id.lav_rightPlayAudio);
            ImageView leftAudioIconI = (ImageView) itemView.findViewById(R.id.img_leftAudioPlay);
            LottieAnimationView leftPlayAudioI = (LottieAnimationView) itemView.findViewById(R.id.lav_leftPlayAudio);
            if (currentPlayPath == null && rightAudioIconI != null && rightPlayAudioI != null)
                resetAudioItem(rightAudioIconI, rightPlayAudioI);
            if (currentPlayPath == null && leftAudioIconI != null && leftPlayAudioI != null)
                resetAudioItem(leftAudioIconI, leftPlayAudioI);
        }
    }

    /**
     * 重置item的播放效果，并停止播放
     */
    public void resetAudioItem(ImageView audioIcon, LottieAnimationView aniView) {
        // Also stops the player if it is playing.
        audioIcon.setImageResource(R.drawable.chat_audio_play);
        aniView.cancelAnimation();
        aniView.setFrame(0);
        if (audioPlayer.isPlaying())
            audioPlayer.stop();
    }

    /**
     * 显示当前item的播放效果
     */
    public void startAudioItem(ImageView audioIcon, LottieAnimationView aniView) {
        aniView.playAnimation();
        audioIcon.setImageResource(R.drawable.chat_audio_stop_play);
    }

    private void initRecorder() {
        // Each recording gets a new recorder and a new file path. A permission failure is reported
        // on the main thread unless the recording was already too short or being discarded. The
        // recorder starts on the executor.
        audioRecorder = new AudioRecorder();
        audioRecorder.setOnRecordListener(audioRecordListener);
        audioFilePath = createAudioFilePath();
        audioRecorder.setOnPermissionDeniedListener(new AudioRecorder.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioTooShort && !audioSendOnRelease) {
                            if (destroyed)
                                return;
                            audioPermissionDenied = true;
                            ToastUtil.show(IMChatActivity.this, "请先前往设置，开启语音权限", Toast.LENGTH_SHORT, 0);
                            audioButton.finishRecord();
                        }
                    }
                });
            }
        });
        audioDuration = audioRecorder.getRecordSeconds();
        ChatMediaUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                audioRecorder.start(audioFilePath);
            }
        });
    }

    /**
     * Uses the same naming as the download path: a date-format prefix, '_' and a random number
     * below 100000, with spaces and colons replaced.
     */
    private String createAudioFilePath() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        String directory = AppConfig.AUDIO_DIR;
        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
        String audioName = (dateFormat.format(new Date()) + "_" + ((int) (Math.random() * 100000)));
        audioName = audioName.replaceAll(" ", "_");
        audioName = audioName.replaceAll(":", "_");
        return directory + "/" + new File(audioName).getName() + "";
    }

    private void stopRecording() {
        audioRecorder.cancel();
    }

    /**
     * A recording of at least one second that did not fail is sent. A shorter one is cancelled and
     * marked too short. Unless a permission error was already shown, the button shows its released
     * state and finishes after 800 ms.
     */
    private void finishRecording() {
        if (audioRecorder != null)
            audioRecorder.stop();
        if (!audioRecorder.isFailed() &&
                audioRecorder.getRecordSeconds() >= 1) {
            sendVoiceMessage();
            audioButton.finishRecord();
        } else if (audioRecorder.getRecordSeconds() < 1) {
            audioSendOnRelease = true;
            stopRecording();
            audioTooShort = true;
            // 没有权限问题时提示录音过短
            if (!audioPermissionDenied) {
                audioButton.release();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioButton.finishRecord();
                    }
                }, 800);
            }
        }
    }

    private void sendVoiceMessage() {
        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_发送语音);
        // The file path and the duration gathered from onRecordTime go into the message.
        final ChatMessage chatMsg = MessageFactory.createVoiceMessage(myUserId, targetUserId, audioFilePath, alreadyEngaged, mySex);
        chatMsg.audioDuration = audioDuration;
        addMessage(chatMsg, false);
    }

    public void backChat(View view) {
        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends the read mark that was deferred while paused.
        if (!resumedFlag) {
            resumedFlag = true;
            if (Long.valueOf(lastMessageId) > 0) {
                presenter.markRead(lastMessageId);
            }
        }
        // 实时刷新CountDown
        if (!firstLoad && waitingEngagement && expireTime > 0) {
            // Recomputes the remaining wait from the time elapsed since the relation loaded;
            // expireTime 7200 with 1800 s elapsed leaves 5400. At 0 or less the screen closes;
            // otherwise an existing timer is restarted.
            int passTime = (int) ((System.currentTimeMillis() / 1000) - startTimeSeconds);
            int leftTime = expireTime - passTime;
            if (leftTime <= 0) {
                finish();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    startCountDown(leftTime);
                }
            }
        }
        // 更新匹配时间
        if (startTimeSeconds > 0 && matchTypeText != null && matchTime > 0) {
            // Adds the elapsed time to the server's matchTime, so the header stays current.
            long currentTime = System.currentTimeMillis() / 1000;
            long intervalTime = currentTime - startTimeSeconds;
            if (intervalTime > 0) {
                matchTimeText = "" + ViewUtils.formatMatchTime(intervalTime + matchTime) + "";
                matchTypeText.setText(matchTimeText);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GiftMusicPlayer.pause();
        // In voice mode, a held or started recording is discarded and the input switches back to
        // text.
        if (audioButton.getVisibility() == View.VISIBLE) {
            if (audioHeld) {
                audioSendOnRelease = true;
                audioHeld = false;
                if (!audioRecordEnded)
                    stopRecording();
                audioRecording = false;
            }
            if (audioRecorder != null) {
                audioSendOnRelease = true;
                audioHeld = false;
                stopRecording();
                audioIcon.setVisibility(View.VISIBLE);
                keyboardIcon.setVisibility(View.GONE);
                chatMsgLayout.setVisibility(View.VISIBLE);
                audioButton.setVisibility(View.GONE);
                audioButton.finishRecord();
            }
        }
        // While paused, new messages are not marked read until onStart.
        lastMessageId = "0";
        resumedFlag = false;
        // FLAG_SECURE blocks screenshots and screen recording of this window. It is set while the
        // screen is resumed and cleared on pause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GiftMusicPlayer.resume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance for a new peer. It closes panels and the keyboard, reports and
        // saves the old chat, detaches the presenter, and stops timers, audio and animations. It
        // then drops every pending handler runnable, clears the messages and headers, and resets
        // state. Finally it repeats the onCreate setup, except view binding and EventBus
        // registration, and initLayout builds a new adapter.
        super.onNewIntent(intent);
        emotionKeyboard.interceptBackPress();
        ViewUtils.hideSoftInput(this);
        EventTracker.trackEvent(this, R.string.社交模块_聊天_聊天窗口页_聊天页_退出聊天页);
        reportChatStats();
        presenter.updateReadSeq(lastSeq);
        presenter.saveLastSeq();
        presenter.detachView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (audioPlayer != null && audioPlayer.isPlaying())
            audioPlayer.stop();
        if (giftSurfaceView.isShown() && frameAnimation != null)
            frameAnimation.stop();
        loveBompAnimation.cancelAnimation();
        mainHandler.removeCallbacksAndMessages(null);
        messages.clear();
        chatAdapter.notifyDataSetChanged();
        if (hotTopicView != null)
            chatAdapter.removeSecondHeaderView();
        if (matchTypeView != null)
            chatAdapter.removeHeaderView();
        if (delayPromptView != null)
            chatAdapter.removeThirdHeaderView();
        chatAdapter.notifyDataSetChanged();
        resetState();
        chatAdapter.release();
        handleIntent(intent);
        initLayout();
        initListeners();
        initPresenter();
        initEmotionGifts();
        initAudio();
    }

    /**
     * 重置状态量
     */
    private void resetState() {
        // Returns every field to its declared default, including destroyed and pageSize, and hides
        // the animation and prompt views, so the setup methods run as on a fresh start.
        msgEditText.setText("");
        waitMatchLayout.setVisibility(View.GONE);
        waitEngagementText.setVisibility(View.GONE);
        explainIcon.setVisibility(View.GONE);
        loveBompLayout.setVisibility(View.GONE);
        loveBompAnimation.setVisibility(View.GONE);
        frameGiftLayout.setVisibility(View.GONE);
        giftSurfaceView.setVisibility(View.GONE);
        lottieGiftLayout.setVisibility(View.GONE);
        giftAnimationView.setVisibility(View.GONE);
        delayPromptView = null;
        matchTypeView = null;
        matchTypeLayout = null;
        matchTypeText = null;
        hotTopicView = null;
        cameraVideoPath = null;
        cameraImagePath = null;
        audioTooShort = false;
        audioPermissionDenied = false;
        audioRecordEnded = false;
        audioHeld = false;
        audioRecording = false;
        audioSendOnRelease = false;
        audioRecorder = null;
        audioFilePath = null;
        audioDuration = 0;
        hasReported = false;
        sentText = false;
        sentVoice = false;
        sentPicture = false;
        sentVideo = false;
        sentEmoticon = false;
        sentGift = false;
        targetUserId = null;
        myUserId = null;
        matchTimeText = null;
        matchSourceText = null;
        isNew = 0;
        official = 0;
        alreadyEngaged = false;
        nickName = null;
        addTime = 0;
        engagementType = 0;
        matchTime = 0;
        myGiftSent = false;
        otherReplied = false;
        skipFirstTick = true;
        longClickPopup = null;
        pendingIndex = 0;
        lastSeq = "0";
        waitingEngagement = false;
        receiverIcon = null;
        myIcon = null;
        friendSex = 0;
        shipType = 0;
        mySex = 0;
        expireTime = 0;
        startTimeSeconds = 0;
        destroyed = false;
        pictureIndex = 0;
        pageSize = 8;
        giftPanelShown = false;
        firstLoad = true;
        nextPageTime = -1;
        reportPosition = -1;
        delayTime = 0;
        lastMessageId = null;
        resumedFlag = true;
        hasSendingMsg = false;
        hasMoreHistory = false;
        hotTopicAsCustom = false;
        canSendGift = false;
        pendingVideoTime = -1;
        explainPopup = null;
        matched = false;
        canResendHeart = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first, so callbacks posted earlier that run later do nothing; pending runnables are
        // also removed at the end.
        destroyed = true;
        presenter.updateReadSeq(lastSeq);
        presenter.saveLastSeq();
        presenter.detachView();
        NotificationHelper.getInstance().cancelChatNotification();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        frameAnimation = null;
        GiftMusicPlayer.release();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        EventBus.getDefault().unregister(this);
        // The wallet listener is cleared only if it still points to this instance, so a newer chat
        // screen's registration is left alone.
        if (WalletHallCallBack.onWalletBudsCountChangeClickListener == this)
            WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(null);
        refreshLayout.release();
        if (inputHelper != null)
            inputHelper.release();
        if (giftSurfaceView.isShown() && frameAnimation != null)
            frameAnimation.stop();
        loveBompAnimation.cancelAnimation();
        mainHandler.removeCallbacksAndMessages(null);
        chatAdapter.release();
    }

    @Override
    public void OnWalletBudsCountChangeClick() {
        WalletNavigator.queryBudsCount(PreferenceUtil.getUserId(this), new WalletNavigator.WalletBudsCallback() {
            @Override
            public void onBudsCount(int buds) {
                flowerBalanceText.setText("" + buds);
            }
        });
    }

    @Override
    public void onBaseResponse(BaseModel<Object> response) {

    }
}
