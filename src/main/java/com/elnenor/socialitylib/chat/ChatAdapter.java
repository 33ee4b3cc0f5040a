/*
 * Feeds a RecyclerView chat screen. Each ChatMessage in a shared list gets one of several layouts:
 * text, gift, image, video, heart or sound for each direction, a centered tips layout, or a
 * fallback. Up to three optional header views sit before the messages and one footer after them.
 * getItemViewType and createHolder pick and inflate the layout, and ChatHolder finds only the
 * widgets that layout has. bindHolder strips the header offsets, draws the time label, then hands
 * off to a left- or right-side binder that loads avatars, media and gift data and wires listeners.
 * Media callbacks return to the views through handler and check view tags, so a recycled row
 * ignores stale results. release() nulls the context so pending posts stop early.
 */
package com.elnenor.socialitylib.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.aliyun.AliyunUtils;
import com.elnenor.socialitylib.chat.custom.ChatMediaUtil;
import com.elnenor.socialitylib.chat.audio.AudioDownloader;
import com.elnenor.socialitylib.chat.playgift.GiftPlayCallback;
import com.elnenor.socialitylib.chat.playgift.GiftPlayManager;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.ui.widget.CircleImageView;
import com.elnenor.socialitylib.ui.widget.link.OnLinkClickListener;
import com.elnenor.socialitylib.ui.widget.link.TextStyler;
import com.elnenor.socialitylib.util.ChatRouter;
import com.elnenor.socialitylib.util.TimeUtils;
import com.elnenor.socialitylib.util.ViewUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.imsdk.core.JsonHelper;
import com.imsdk.chat.model.ChatMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Created on the thread that builds the adapter, so posted runnables run on that thread's
     * looper. Every download and decode result reaches the views through it, and release() drops
     * whatever is still queued.
     */
    private Handler handler = new Handler();
    /**
     * Set to null by release(). Most posted callbacks check it and stop, and bindHolder returns
     * before binding anything once it is null. Several paths cast it to IMChatActivity, for
     * getHeaderCount and for presenter, so it must be that activity.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, so changes the owner makes show up here once it
     * notifies the adapter. Index 0 is the first message after the headers.
     */
    private ArrayList<ChatMessage> messages;
    /**
     * Parsed with Long.valueOf on every successful-send status update and compared with the
     * message seq, so a non-numeric value throws NumberFormatException there.
     */
    private String userId;
    /**
     * Avatar URL drawn on sent (right-side) rows; an empty value skips the Glide load.
     */
    private String myIconUrl;
    /**
     * Handed to bindGift together with each received gift message.
     */
    private String otherIconName;
    /**
     * Set only by setOtherIcons. When it is non-null, every successful send switches
     * hasSendableState on in both bindCommonRight and updateSendStatus.
     */
    private String otherIconUrl;
    /**
     * Avatar URL drawn on received (left-side) rows. The constructor's otherIconUrl argument lands
     * here, not in otherIconUrl.
     */
    private String iconUrl;
    private RecyclerView recyclerView;
    /**
     * A threshold of 240 in the units of ChatMessage.msgTime. A message whose time differs from
     * the previous message's time by more than this gets its own time label.
     */
    private long timeGapMillis = 4 * 60;//聊天间隔时间
    /**
     * Timestamps that have been given a label. Once a timestamp is recorded, any message with it
     * shows its label again on rebind. Lookups scan the whole list, and nothing in this class
     * removes entries.
     */
    private List<Long> mShownTimestamps = new ArrayList<>();//保存显示过时间的消息时间戳
    /**
     * Decides whether a successfully sent non-gift message shows its read-state text. It is set by
     * setSendable and forced on whenever otherIconUrl is known.
     */
    private boolean hasSendableState;//可以发送的状态
    /**
     * Built once from the constructor's context and reused by createHolder for every message
     * layout.
     */
    private final LayoutInflater inflater;
    /**
     * Optional header that always occupies adapter position 0 while set. Header and footer views
     * are wrapped by ChatHolder without any widget lookup.
     */
    public View headerView;
    /**
     * Optional header placed right after headerView: position 1 if headerView is set, otherwise 0.
     */
    public View secondHeaderView;
    /**
     * Optional header that follows whichever of headerView and secondHeaderView exist; see
     * thirdHeaderPosition.
     */
    public View thirdHeaderView;
    /**
     * Optional footer that takes the last adapter position.
     */
    public View footerView;
    private int mode;

    //布局的ID
    private int typeUnknown = 1000, typeSecondHeader = 1001, typeFooter = 1003, typeHeader = 2000, typeSendText = 3001, typeSendGift = 3002, typeSendImage = 3003, typeSendVideo = 3004, typeSendHeart = 3005, typeSendSound = 3006;//发送消息的
    /**
     * Types for messages from the other side (direction 2). typeTips covers the tips-style content
     * types, which lay out as one centered row.
     */
    private int typeReceiveText = 3007, typeReceiveGift = 3008, typeReceiveImage = 3009, typeReceiveVideo = 3010, typeReceiveHeart = 3011, typeReceiveSound = 3012, typeTips = 3013;//接受消息
    private int typeThirdHeader = 1002;

    /**
     * Every holder comes from createHolder, which only builds ChatHolder instances, so this cast
     * holds for this adapter's holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // createHolder picks the layout from viewType; header and footer types reuse the stored
        // views instead of inflating.
        return createHolder(parent, viewType);
    }


    /**
     * 点击事件回调接口
     */
    public interface MsgLongClickListener {
        /**
         * sender carries the message direction (1 sent, 2 received), and isText is true only for
         * the text content type. position is the index in the message list, not the adapter
         * position.
         */
        void onMessageLongClick(View view, int position, int sender, boolean isText);

        /**
         * Raised when a send-failure icon is tapped, with the message's list index.
         */
        void onFailedMessageClick(View view, int position);
    }// 长按事件


    public interface ItemViewClickListener {
        /**
         * Receives the row's root view, whichever child inside the row was tapped.
         */
        void onItemClick(View view);
    }


    public interface HeadIconClickListener {
        /**
         * isRight is true for the own avatar on sent rows and false for the other side's avatar.
         */
        void onHeadIconClick(View view, boolean isRight);
    }

    public interface ReportAnonymousListener {
        /**
         * Fired by the two buttons of a dirty_send custom row: isAnonymous is true for the report
         * button and false for the cancel button.
         */
        void onReportOrRevoke(View view, int position, boolean isAnonymous);
    }

    public interface AgainGiveGiftListener {
        /**
         * bindGift passes true for isChatActivity on both sides.
         */
        void onAgainGive(View view, boolean isChatActivity);
    }

    public interface LookIncomeListener {
        /**
         * Fired from the look-income text, which is only looked up in the received-gift layout.
         */
        void onLookIncome();
    }

    public interface GiftPlayListener {
        /**
         * Receives the gift id and the gift_resource_url value from the message JSON; the URL is
         * empty when that key is absent.
         */
        void onGiftPlay(View view, String giftID, String playUrl, int position);
    }

    public interface PictureClickListener {
        /**
         * For a fuzzy image, url holds one local or resolved remote path, urlList is null and
         * selection is 0. Otherwise url is null, urlList is the gallery of all non-fuzzy images,
         * and selection points at the tapped one.
         */
        void onPictureClick(View view, int position, int selection, String url, String[] urlList, boolean isFuzzy, boolean isBurn);
    }

    public interface VideoClickListener {
        /**
         * msgID carries the message's tempTime. coverUrl and videoUrl are either stored paths or
         * URLs resolved through AliyunUtils.
         */
        void onVideoClick(View view, int position, String coverUrl, String videoUrl, boolean isFuzzy, boolean isBurn, long msgID);
    }

    public interface AudioPlayListener {
        /**
         * Called when a received voice row is tapped, with that row's play icon and animation
         * view.
         */
        void onReceivedAudioClick(View view, ImageView imageView, final LottieAnimationView lottieAnimationView, ChatMessage msg);// 点击事件

        /**
         * Called on every bind of a received voice row, so the listener can set the reused icon
         * and animation views for the message now shown.
         */
        void onBindReceivedAudio(ImageView imageView, final LottieAnimationView lottieAnimationView, ChatMessage msg);

        /**
         * Sent-side counterpart of onReceivedAudioClick, chosen when the message direction is not
         * 2.
         */
        void onSentAudioClick(View view, ImageView imageView, LottieAnimationView lottieAnimationView, ChatMessage msg);


        /**
         * Sent-side counterpart of onBindReceivedAudio, called on every bind of a sent voice row.
         */
        void onBindSentAudio(ImageView imageView, LottieAnimationView lottieAnimationView, ChatMessage msg);
    }

    /**
     * Each listener is set through its setter and may be null. Every dispatch site checks its
     * listener for null when the tap happens.
     */
    private PictureClickListener pictureClickListener;
    private VideoClickListener videoClickListener;
    private MsgLongClickListener msgLongClickListener;
    private ItemViewClickListener itemViewClickListener;
    private HeadIconClickListener headIconClickListener;
    private ReportAnonymousListener reportAnonymousListener;
    private AgainGiveGiftListener againGiveGiftListener;
    private LookIncomeListener lookIncomeListener;
    private GiftPlayListener giftPlayListener;
    private AudioPlayListener audioPlayListener;

    /**
     * Stores the list by reference and uses the otherIconUrl argument as the left avatar
     * (iconUrl). The context must be an IMChatActivity, because view-type lookup and media
     * callbacks cast it.
     */
    public ChatAdapter(Context context, ArrayList<ChatMessage> msgList, String userId, String myIconUrl, String otherIconUrl) {
        this.context = context;
        this.messages = msgList;
        this.userId = userId;
        this.myIconUrl = myIconUrl;
        this.iconUrl = otherIconUrl;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Header and footer checks run first, in this order; otherwise the position is shifted by the
     * activity's header count and the message decides the type. Example: all three headers, five
     * messages and a footer. Positions 0, 1 and 2 are headers, 3 to 7 are messages 0 to 4, and 8
     * is the footer. A message index outside the list falls back to typeUnknown.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFirstHeaderPosition(position)) {
            return typeSecondHeader;
        }
        if (isThirdHeaderPosition(position)) {
            return typeThirdHeader;
        }
        if (isFooterPosition(position)) {
            return typeFooter;
        }
        if (isHeaderPosition(position)) {
            return typeHeader;
        }
        // The header count here comes from the activity, while bindHolder counts the header
        // fields. Both must agree, or a row's type and its bound message fall out of step.
        int messagePosition = position - ((IMChatActivity) context).getHeaderCount();
        if (messagePosition >= 0 && messagePosition < messages.size()) {
            return getMessageViewType(messages.get(messagePosition));
        }
        return typeUnknown;
    }

    /**
     * 根据消息的发送方和类型得到布局类型
     *
     * @param msg
     * @return
     */
    private int getMessageViewType(ChatMessage msg) {
        // Direction 1 maps to right-side layouts and direction 2 to left-side ones. contentType
        // must be non-null, since equals is called on it. Sent tips-style messages, any other
        // direction and unlisted content types all fall through to typeUnknown.
        int sender = msg.direction;
        String msgType = msg.contentType;
        if (sender == 1 && msgType.equals("text")) {
            return typeSendText;
        }
        if (sender == 1 && msgType.equals("gift")) {
            return typeSendGift;
        }
        if (sender == 1 && msgType.equals("image")) {
            return typeSendImage;
        }
        if (sender == 1 && msgType.equals("video")) {
            return typeSendVideo;
        }
        if (sender == 1 && msgType.equals("heart")) {
            return typeSendHeart;
        }
        if (sender == 1 && msgType.equals("sound")) {
            return typeSendSound;
        }
        if (sender == 2 && msgType.equals("text")) {
            return typeReceiveText;
        }
        if (sender == 2 && msgType.equals("gift")) {
            return typeReceiveGift;
        }
        if (sender == 2 && msgType.equals("image")) {
            return typeReceiveImage;
        }
        if (sender == 2 && msgType.equals("video")) {
            return typeReceiveVideo;
        }
        if (sender == 2 && msgType.equals("heart")) {
            return typeReceiveHeart;
        }
        if (sender == 2 && msgType.equals("sound")) {
            return typeReceiveSound;
        }
        if (sender == 2 && msgType.equals("tips")) {
            return typeTips;
        }
        if (sender == 2 && msgType.equals("")) {
            return typeTips;
        }
        if (sender == 2 && msgType.equals("custom")) {
            return typeTips;
        }
        return typeUnknown;
    }

    /**
     * Holds fields for the widgets of every message layout, but initViews fills only those of the
     * layout it was inflated with. The rest stay null, which is why shared helpers such as
     * setStatusVisibility and setLongClickListener check views for null.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {
        View rootView;

        /**
         * Time label that exists in the left, right and tip layouts; bindTimeLabel shows or hides
         * it.
         */
        TextView timeText;

        RelativeLayout rightLayout;
        LinearLayout rightUserLayout;

        CircleImageView rightUserIcon;
        /**
         * Read-state text of sent rows; setStatusVisibility decides its visibility from the send
         * status.
         */
        TextView msgReadText;

        LinearLayout rightMsgLayout;
        ProgressBar waitSendProgress;
        /**
         * Shared failure icon of sent rows, shown when sendState is 0 and wired to
         * onFailedMessageClick.
         */
        ImageView sendFailureIcon;

        TextView rightMsgText;

        View rightGiftView;
        RelativeLayout rightGiftContent;
        ImageView rightGiftIcon;

        TextView rightGiftTitle;
        TextView rightGiftIntro;
        TextView rightGiftWish;
        ProgressBar rightGiftProgress;
        /**
         * Gift-only failure icon, toggled by bindRightGift and updateSendStatus separately from
         * sendFailureIcon.
         */
        ImageView rightGiftFailureIcon;
        TextView rightAgainGiveGift;
        LinearLayout rightGiftTipLayout;
        TextView rightGiftIntimacyTips;
        TextView rightGiftReplyTips;

        View rightPictureView;
        RelativeLayout rightPictureLayout;
        ImageView rightPictureImage;
        LinearLayout rightReadAfterDestroyLayout;
        LinearLayout rightLoadPictureLayout;
        ImageView rightLoadPictureSuccess;
        ImageView rightLoadPictureFailure;
        TextView rightLoadPictureText;

        View rightVideoView;
        RelativeLayout rightVideoLayout;
        ImageView rightVideoImage;
        ImageView rightVideoPlay;
        LinearLayout rightLoadVideoLayout;
        ImageView rightLoadVideoSuccess;
        ImageView rightLoadVideoFailure;
        TextView rightLoadVideoText;

        /**
         * Placeholder shown instead of a picture or video when the message has destroyRead set;
         * the picture and video layouts use the same id for it.
         */
        View rightDestroyedView;
        TextView rightDestroyedText;

        View rightAudioView;
        TextView rightAudioTimeText;
        LinearLayout rightAudioTimeLayout;
        FrameLayout rightAudioPlayContainer;
        LottieAnimationView rightAudioAnimation;
        ImageView rightAudioPlayIcon;

        ImageView rightLoveIcon;

        RelativeLayout leftLayout;
        CircleImageView leftUserIcon;

        TextView leftMsgText;

        View leftGiftView;
        RelativeLayout leftGiftContent;
        View leftDestroyedView;
        TextView leftDestroyedText;
        View leftAudioView;
        LinearLayout leftAudioTimeLayout;
        ImageView leftAudioPlayIcon;
        TextView leftAudioTimeText;
        FrameLayout leftAudioPlayContainer;
        LottieAnimationView leftAudioAnimation;
        ImageView leftLoveIcon;

        /**
         * Container of the two plain tip texts; bindTipText shows it and bindCustomMessage hides
         * it.
         */
        LinearLayout hintLayout;
        TextView warmHintText;
        TextView hintSendGiftText;
        View reportView;
        TextView anonymousReportText;
        TextView cancelReportText;
        View hotTopicView;
        TextView firstHotTopicText;
        TextView secondHotTopicText;
        TextView thirdHotTopicText;
        TextView wrongMsgText;
        ImageView leftGiftIcon;
        TextView leftGiftTitle;
        TextView leftGiftIntro;
        TextView leftGiftWish;
        ProgressBar leftGiftProgress;
        TextView leftAgainGiveGift;
        LinearLayout leftGiftTipLayout;
        TextView leftGiftIntimacyTips;
        TextView leftGiftReplyTips;
        /**
         * Only looked up by initLeftGift, so it stays null on sent-gift holders.
         */
        TextView leftLookIncome;


        View leftPictureView;
        RelativeLayout leftPictureLayout;
        ImageView leftPictureImage;
        LinearLayout leftReadAfterDestroyLayout;
        LinearLayout leftLoadPictureLayout;
        ImageView leftLoadPictureSuccess;
        ImageView leftLoadPictureFailure;
        TextView leftLoadPictureText;

        View leftVideoView;
        RelativeLayout leftVideoLayout;
        ImageView leftVideoImage;
        ImageView leftVideoPlay;
        LinearLayout leftLoadVideoLayout;
        ImageView leftLoadVideoSuccess;
        ImageView leftLoadVideoFailure;
        TextView leftLoadVideoText;

        /**
         * Header and footer views skip the lookup entirely, leaving rootView and every widget
         * field null. bindHolder returns before touching such holders.
         */
        public ChatHolder(View itemView, int viewType) {
            super(itemView);
            if (itemView == footerView || itemView == secondHeaderView || itemView == headerView || itemView == thirdHeaderView) {
                return;
            }
            // rootView is the row that setItemClickListeners makes tappable.
            rootView = itemView;
            initViews(itemView, viewType);
        }

        /**
         * 根据布局类型初始化控件
         *
         * @param itemView
         */
        private void initViews(View itemView, int viewType) {
            // Each branch calls one init method, which runs the common left or right lookup first
            // and then finds the type-specific views.
            if (viewType == typeSendText) {//自己的文字布局
                initRightText(itemView);
            } else if (viewType == typeSendGift) {//自己的礼物布局
                initRightGift(itemView);
            } else if (viewType == typeSendImage) {//自己的图片布局

                initRightPicture(itemView);
            } else if (viewType == typeSendVideo) {//自己的视频布局

                initRightVideo(itemView);
            } else if (viewType == typeSendHeart) {//自己的Love布局

                initRightLove(itemView);
            } else if (viewType == typeSendSound) {//自己的音频布局

                initRightAudio(itemView);
            } else if (viewType == typeReceiveText) {//对方的文字布局

                initLeftText(itemView);
            } else if (viewType == typeReceiveGift) {//对方的礼物布局

                initLeftGift(itemView);
            } else if (viewType == typeReceiveImage) {//对方的照片布局

                initLeftPicture(itemView);
            } else if (viewType == typeReceiveVideo) {//对方的视频布局

                initLeftVideo(itemView);
            } else if (viewType == typeReceiveHeart) {//对方的Love布局

                initLeftLove(itemView);
            } else if (viewType == typeReceiveSound) {//对方的音频布局

                initLeftAudio(itemView);
            } else if (viewType == typeTips) {

                initTipView(itemView);
            } else if (viewType == typeUnknown) {

                initWrongMsg(itemView);
            }


        }

        private void initWrongMsg(View itemView) {
            // The fallback layout has only the wrong-message text view.
            if (wrongMsgText == null) {
                wrongMsgText = itemView.findViewById(R.id.tv_wrongMsg);
            }
        }

        private void initTipView(View itemView) {
            // The tip layout also runs the left common lookup, so timeText exists and
            // bindTimeLabel can label tip rows.
            initLeftCommon(itemView);
            if (hintLayout == null) {
                hintLayout = itemView.findViewById(R.id.ll_hint);
            }
            if (warmHintText == null) {
                warmHintText = itemView.findViewById(R.id.tv_chatWarmHint);
            }
            if (hintSendGiftText == null) {
                hintSendGiftText = itemView.findViewById(R.id.tv_chatHintSendGift);
            }
            // The report and hot-topic children are searched inside their containers, so both
            // containers must exist in the tip layout; a missing one would make the child lookup
            // throw NullPointerException.
            if (reportView == null) {
                reportView = itemView.findViewById(R.id.view_reportAnoymous);
                anonymousReportText = (TextView) reportView.findViewById(R.id.tv_anonymousReport);
                cancelReportText = (TextView) reportView.findViewById(R.id.tv_cancleReport);
            }
            if (hotTopicView == null) {
                hotTopicView = itemView.findViewById(R.id.view_hotTopic);
                firstHotTopicText = (TextView) hotTopicView.findViewById(R.id.tv_firstHotTopic);
                secondHotTopicText = (TextView) hotTopicView.findViewById(R.id.tv_secondHotTopic);
                thirdHotTopicText = (TextView) hotTopicView.findViewById(R.id.tv_thirdHotTopic);
            }
        }


        /**
         * 初始化音频布局
         *
         * @param itemView
         */
        private void initLeftAudio(View itemView) {
            initLeftCommon(itemView);
            // Audio children are searched inside the audio container rather than the whole row.
            if (leftAudioView == null) {
                leftAudioView = itemView.findViewById(R.id.view_leftPlayAudio);
                leftAudioTimeLayout = leftAudioView.findViewById(R.id.ll_leftAudioTime);
                leftAudioTimeText = leftAudioView.findViewById(R.id.tv_leftAudioTime);
                leftAudioPlayContainer = leftAudioView.findViewById(R.id.fl_leftPlayAudio);
                leftAudioAnimation = leftAudioView.findViewById(R.id.lav_leftPlayAudio);
                leftAudioPlayIcon = leftAudioView.findViewById(R.id.img_leftAudioPlay);
            }
        }

        /**
         * 初始化左侧对方love
         *
         * @param itemView
         */
        private void initLeftLove(View itemView) {
            initLeftCommon(itemView);
            if (leftLoveIcon == null) {
                leftLoveIcon = itemView.findViewById(R.id.img_leftLove);
            }
        }


        /**
         * 初始化左侧视频的消息布局
         *
         * @param itemView
         */
        private void initLeftVideo(View itemView) {
            initLeftCommon(itemView);
            // The video children use the same ids as the picture layout, for example rl_video and
            // img_VideoPicture. Searching inside the video container limits each lookup to that
            // subtree.
            if (leftVideoView == null) {
                leftVideoView = itemView.findViewById(R.id.view_leftVideoReadAfterDestroy);
                leftVideoLayout = leftVideoView.findViewById(R.id.rl_video);
                leftVideoImage = leftVideoView.findViewById(R.id.img_VideoPicture);
                leftVideoPlay = leftVideoView.findViewById(R.id.img_videoPlay);

                leftLoadVideoLayout = leftVideoView.findViewById(R.id.ll_loadVideo);
                leftLoadVideoSuccess = leftVideoView.findViewById(R.id.img_loadVideoSuccess);
                leftLoadVideoFailure = leftVideoView.findViewById(R.id.img_loadVideoFailure);
                leftLoadVideoText = leftVideoView.findViewById(R.id.tv_loadVideoText);
            }
            // bindLeftVideo switches between this placeholder and the video container according to
            // destroyRead.
            if (leftDestroyedView == null) {
                leftDestroyedView = itemView.findViewById(R.id.view_leftPictureAlreadyDestroy);
                leftDestroyedText = leftDestroyedView.findViewById(R.id.tv_destroyContentType);
            }
        }

        /**
         * 初始化左侧图片的消息布局
         *
         * @param itemView
         */
        private void initLeftPicture(View itemView) {
            initLeftCommon(itemView);
            // Same container-scoped lookup as the video layout; ll_readAfterDestroy is the overlay
            // that loadPicture shows for fuzzy images.
            if (leftPictureView == null) {
                leftPictureView = itemView.findViewById(R.id.view_leftReadAfterDestroy);
                leftPictureLayout = leftPictureView.findViewById(R.id.rl_picture);
                leftPictureImage = leftPictureView.findViewById(R.id.img_picture);
                leftReadAfterDestroyLayout = leftPictureView.findViewById(R.id.ll_readAfterDestroy);

                leftLoadPictureLayout = leftPictureView.findViewById(R.id.ll_loadPicture);
                leftLoadPictureSuccess = leftPictureView.findViewById(R.id.img_loadPictureSuccess);
                leftLoadPictureFailure = leftPictureView.findViewById(R.id.img_loadPictureFailure);
                leftLoadPictureText = leftPictureView.findViewById(R.id.tv_loadPicText);
            }
            if (leftDestroyedView == null) {
                leftDestroyedView = itemView.findViewById(R.id.view_leftPictureAlreadyDestroy);
                leftDestroyedText = leftDestroyedView.findViewById(R.id.tv_destroyContentType);
            }
        }


        /**
         * 初始化左侧礼物的信息布局
         *
         * @param itemView
         */
        private void initLeftGift(View itemView) {
            initLeftCommon(itemView);
            // leftLookIncome is found only here, so sent-gift holders never have it and bindGift
            // skips its listener for them.
            if (leftGiftView == null) {
                leftGiftView = itemView.findViewById(R.id.view_leftSendGift);
                leftGiftContent = leftGiftView.findViewById(R.id.rl_giftContent);
                leftGiftIcon = leftGiftView.findViewById(R.id.img_giftIcon);
                leftGiftTitle = leftGiftView.findViewById(R.id.tv_giftTitle);
                leftGiftIntro = leftGiftView.findViewById(R.id.tv_giftIntroduce);
                leftGiftWish = leftGiftView.findViewById(R.id.tv_giftWish);
                leftGiftProgress = leftGiftView.findViewById(R.id.pb_waitLoad);
                leftAgainGiveGift = leftGiftView.findViewById(R.id.tv_againGiveGift);
                leftGiftTipLayout = leftGiftView.findViewById(R.id.ll_giftTip);
                leftGiftIntimacyTips = leftGiftView.findViewById(R.id.tv_giftIntimacyTips);
                leftGiftReplyTips = leftGiftView.findViewById(R.id.tv_giftReplyTips);
                leftLookIncome = leftGiftView.findViewById(R.id.tv_lookIncome);
            }
        }


        /**
         * 左侧的文字聊天布局
         *
         * @param itemView
         */
        private void initLeftText(View itemView) {
            initLeftCommon(itemView);
            if (leftMsgText == null) {
                leftMsgText = itemView.findViewById(R.id.tv_leftMsg);
            }
        }

        /**
         * 初始化左侧公共控件
         *
         * @param itemView
         */
        private void initLeftCommon(View itemView) {
            // Each lookup is guarded by a null check, so the common init can run from several init
            // methods without repeating work.
            if (timeText == null) {
                timeText = itemView.findViewById(R.id.tv_time);
            }
            if (leftLayout == null) {
                leftLayout = itemView.findViewById(R.id.rl_left);
            }
            if (leftUserIcon == null) {
                leftUserIcon = itemView.findViewById(R.id.civ_leftUserIcon);
            }
        }


        /**
         * 右侧的发送音频布局
         *
         * @param itemView
         */
        private void initRightAudio(View itemView) {
            initRightCommon(itemView);
            // Mirrors initLeftAudio with the right-side ids; setAudioClick later uses these views
            // for sent voice messages.
            if (rightAudioView == null) {
                rightAudioView = itemView.findViewById(R.id.view_rightPlayAudio);
                rightAudioTimeText = rightAudioView.findViewById(R.id.tv_rightAudioTime);
                rightAudioTimeLayout = rightAudioView.findViewById(R.id.ll_rightAudioTime);
                rightAudioPlayContainer = rightAudioView.findViewById(R.id.fl_rightPlayAudio);
                rightAudioAnimation = rightAudioView.findViewById(R.id.lav_rightPlayAudio);
                rightAudioPlayIcon = rightAudioView.findViewById(R.id.img_rightAudioPlay);
            }
        }


        /**
         * 右侧发送的Love
         *
         * @param itemView
         */
        private void initRightLove(View itemView) {
            initRightCommon(itemView);
            if (rightLoveIcon == null) {
                rightLoveIcon = itemView.findViewById(R.id.img_rightLove);
            }
        }


        /**
         * 右侧的视频布局
         *
         * @param itemView
         */
        private void initRightVideo(View itemView) {
            initRightCommon(itemView);
            // The right video layout uses the same child ids as the left one, searched inside its
            // own container.
            if (rightVideoView == null) {
                rightVideoView = itemView.findViewById(R.id.view_rightVideoReadAfterDestroy);
                rightVideoLayout = rightVideoView.findViewById(R.id.rl_video);
                rightVideoImage = rightVideoView.findViewById(R.id.img_VideoPicture);
                rightVideoPlay = rightVideoView.findViewById(R.id.img_videoPlay);

                rightLoadVideoLayout = rightVideoView.findViewById(R.id.ll_loadVideo);
                rightLoadVideoSuccess = rightVideoView.findViewById(R.id.img_loadVideoSuccess);
                rightLoadVideoFailure = rightVideoView.findViewById(R.id.img_loadVideoFailure);
                rightLoadVideoText = rightVideoView.findViewById(R.id.tv_loadVideoText);
            }
            if (rightDestroyedView == null) {
                rightDestroyedView = itemView.findViewById(R.id.view_rightPictureAlreadyDestroy);
                rightDestroyedText = rightDestroyedView.findViewById(R.id.tv_destroyContentType);
            }
        }


        /**
         * 右侧的图片布局
         *
         * @param itemView
         */
        private void initRightPicture(View itemView) {
            initRightCommon(itemView);
            // Right-side counterpart of initLeftPicture; loadPicture fills these views for sent
            // images.
            if (rightPictureView == null) {
                rightPictureView = itemView.findViewById(R.id.view_rightReadAfterDestroy);
                rightPictureLayout = rightPictureView.findViewById(R.id.rl_picture);
                rightPictureImage = rightPictureView.findViewById(R.id.img_picture);
                rightReadAfterDestroyLayout = rightPictureView.findViewById(R.id.ll_readAfterDestroy);

                rightLoadPictureLayout = rightPictureView.findViewById(R.id.ll_loadPicture);
                rightLoadPictureSuccess = rightPictureView.findViewById(R.id.img_loadPictureSuccess);
                rightLoadPictureFailure = rightPictureView.findViewById(R.id.img_loadPictureFailure);
                rightLoadPictureText = rightPictureView.findViewById(R.id.tv_loadPicText);
            }
            if (rightDestroyedView == null) {
                rightDestroyedView = itemView.findViewById(R.id.view_rightPictureAlreadyDestroy);
                rightDestroyedText = rightDestroyedView.findViewById(R.id.tv_destroyContentType);
            }
        }


        /**
         * 右侧的礼物布局
         *
         * @param itemView
         */
        private void initRightGift(View itemView) {
            initRightCommon(itemView);
            // The sent-gift layout also has its own failure icon, img_giftSendFailure, which the
            // received layout lacks.
            if (rightGiftView == null) {
                rightGiftView = itemView.findViewById(R.id.view_rightSendGift);
                rightGiftContent = rightGiftView.findViewById(R.id.rl_giftContent);
                rightGiftIcon = rightGiftView.findViewById(R.id.img_giftIcon);
                rightGiftTitle = rightGiftView.findViewById(R.id.tv_giftTitle);
                rightGiftIntro = rightGiftView.findViewById(R.id.tv_giftIntroduce);
                rightGiftWish = rightGiftView.findViewById(R.id.tv_giftWish);
                rightGiftProgress = rightGiftView.findViewById(R.id.pb_waitLoad);
                rightGiftFailureIcon = rightGiftView.findViewById(R.id.img_giftSendFailure);
                rightAgainGiveGift = rightGiftView.findViewById(R.id.tv_againGiveGift);
                rightGiftTipLayout = rightGiftView.findViewById(R.id.ll_giftTip);
                rightGiftIntimacyTips = rightGiftView.findViewById(R.id.tv_giftIntimacyTips);
                rightGiftReplyTips = rightGiftView.findViewById(R.id.tv_giftReplyTips);
            }
        }


        /**
         * 右侧的文字布局
         *
         * @param itemView
         */
        private void initRightText(View itemView) {
            initRightCommon(itemView);
            if (rightMsgText == null) {
                rightMsgText = itemView.findViewById(R.id.tv_rightMsg);
            }
        }

        /**
         * 初始化右侧公共控件
         *
         * @param itemView
         */
        private void initRightCommon(View itemView) {
            // Finds the avatar, read text, progress spinner and failure icon that every sent
            // layout shares; bindCommonRight and setStatusVisibility rely on them.
            if (timeText == null) {
                timeText = itemView.findViewById(R.id.tv_time);
            }
            if (rightLayout == null) {
                rightLayout = itemView.findViewById(R.id.rl_right);
            }
            if (rightUserLayout == null) {
                rightUserLayout = itemView.findViewById(R.id.ll_rightUser);
            }
            if (rightUserIcon == null) {
                rightUserIcon = itemView.findViewById(R.id.civ_rightUserIcon);
            }
            if (msgReadText == null) {
                msgReadText = itemView.findViewById(R.id.tv_msgRead);
            }
            if (rightMsgLayout == null) {
                rightMsgLayout = itemView.findViewById(R.id.ll_rightMsg);
            }
            if (waitSendProgress == null) {
                waitSendProgress = itemView.findViewById(R.id.pb_waitSend);
            }
            if (sendFailureIcon == null) {
                sendFailureIcon = itemView.findViewById(R.id.img_sendFailure);
            }
        }

        /**
         * 设置状态的显示和隐藏
         *
         * @param isFailure
         * @param isLoading
         * @param isRead
         */
        public void setStatusVisibility(boolean isFailure, boolean isLoading, boolean isRead) {
            // Each flag maps to VISIBLE or GONE, and views missing from this layout are skipped.
            // Callers pass (false, true, false) while sending, (true, false, true) after a
            // failure, and (false, false, sendable) after success.
            if (sendFailureIcon != null) {
                sendFailureIcon.setVisibility(isFailure ? View.VISIBLE : View.GONE);
            }
            if (waitSendProgress != null) {
                waitSendProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
            if (msgReadText != null) {
                msgReadText.setVisibility(isRead ? View.VISIBLE : View.GONE);
            }
        }
    }


    public ChatHolder createHolder(ViewGroup parent, int viewType) {
        // Header and footer types wrap the stored view without inflating. Message types inflate
        // their own layout with attachToRoot false, so RecyclerView can attach it. Any other
        // value, including typeUnknown, inflates the fallback layout.
        if (viewType == typeFooter) {
            return new ChatHolder(footerView, typeFooter);
        } else if (viewType == typeSecondHeader) {
            return new ChatHolder(secondHeaderView, typeSecondHeader);
        } else if (viewType == typeThirdHeader) {
            return new ChatHolder(thirdHeaderView, typeThirdHeader);
        } else if (viewType == typeHeader) {
            return new ChatHolder(headerView, typeHeader);
        } else if (viewType == typeSendText) {//自己的文字布局
            return new ChatHolder(inflater.inflate(com.elnenor.socialitylib.R.layout.match_send_chat_item_text, parent, false), typeSendText);
        } else if (viewType == typeSendGift) {//自己的礼物布局
            return new ChatHolder(inflater.inflate(com.elnenor.socialitylib.R.layout.match_send_chat_item_gift, parent, false), typeSendGift);
        } else if (viewType == typeSendImage) {//自己的图片布局
            return new ChatHolder(inflater.inflate(R.layout.match_send_chat_item_picture, parent, false), typeSendImage);
        } else if (viewType == typeSendVideo) {//自己的视频布局
            return new ChatHolder(inflater.inflate(com.elnenor.socialitylib.R.layout.match_send_chat_item_video, parent, false), typeSendVideo);
        } else if (viewType == typeSendHeart) {//自己的love布局
            return new ChatHolder(inflater.inflate(R.layout.match_send_chat_item_love, parent, false), typeSendHeart);
        } else if (viewType == typeSendSound) {//自己的语音布局
            return new ChatHolder(inflater.inflate(R.layout.match_send_chat_item_audio, parent, false), typeSendSound);
        } else if (viewType == typeReceiveText) {//对方的文字布局
            return new ChatHolder(inflater.inflate(R.layout.match_receiver_chat_item_text, parent, false), typeReceiveText);
        } else if (viewType == typeReceiveGift) {//对方的礼物布局
            return new ChatHolder(inflater.inflate(R.layout.match_receiver_chat_item_gift, parent, false), typeReceiveGift);

        } else if (viewType == typeReceiveImage) {//对方的图片布局
            return new ChatHolder(inflater.inflate(R.layout.match_receiver_chat_item_picture, parent, false), typeReceiveImage);
        } else if (viewType == typeReceiveVideo) {//对方的视频布局
            return new ChatHolder(inflater.inflate(R.layout.match_receiver_chat_item_video, parent, false), typeReceiveVideo);
        } else if (viewType == typeReceiveHeart) {//对方的love布局
            return new ChatHolder(inflater.inflate(R.layout.match_receiver_chat_item_love, parent, false), typeReceiveHeart);
        } else if (viewType == typeReceiveSound) {//对方的语音布局
            return new ChatHolder(inflater.inflate(R.layout.match_receiver_chat_item_audio, parent, false), typeReceiveSound);
        } else if (viewType == typeTips) {//提示语
            return new ChatHolder(inflater.inflate(R.layout.match_center_chat_item_tip_report_topic, parent, false), typeTips);
        } else {//空的
            return new ChatHolder(inflater.inflate(R.layout.chat_item_layout, parent, false), typeUnknown);
        }
    }


    /**
     * 绑定holder
     *
     * @param holder
     * @param position
     */
    public void bindHolder(ChatHolder holder, final int position) {
        //如果是头部或者尾部，直接返回
        if (isFirstHeaderPosition(position)) {
            return;
        } else if (isThirdHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        } else if (isHeaderPosition(position)) {
            return;
        }

        //根据是否含有头部设置,当有头部时，需要把消息位置往后移一位，去掉头部
        int messagePosition = position;
        // Removes one slot for each header present, turning the adapter position into a message
        // index. Example: headerView and thirdHeaderView set, adapter position 4 gives index 2.
        // The footer needs no adjustment, because it follows the messages and was already filtered
        // out above.
        if (hasSecondHeaderView()) {
            messagePosition--;
        }
        if (hasThirdHeaderView()) {
            messagePosition--;
        }
        if (hasHeaderView()) {
            messagePosition--;
        }
        if (messagePosition < 0) {
            return;
        }
        // The message index, not the adapter position, is what every binder and listener below
        // receives.
        final ChatMessage msg = messages.get(messagePosition);
        int sender = msg.direction;
        final String msgType = msg.contentType;
        // msgTime feeds the time label, which is drawn before the type-specific binder runs.
        long timeStamp = msg.msgTime;

        // After release() nothing is bound, since most binders below need the context for Glide,
        // dp conversion or activity casts.
        if (context == null) {
            return;
        }
        //设置显示时间
        bindTimeLabel(holder, messagePosition, timeStamp);
        //发送文字消息布局
        if (sender == 1 && msgType.equals("text")) {
            // This dispatch repeats getMessageViewType's mapping, so the holder bound here was
            // inflated with the matching layout. A change to one mapping must be mirrored in the
            // other.
            bindRightText(holder, msg, messagePosition);
        }
        //发送礼物消息布局
        else if (sender == 1 && msgType.equals("gift")) {
            bindRightGift(holder, msg, messagePosition);
        }
        //发送图片信息布局
        else if (sender == 1 && msgType.equals("image")) {
            bindRightPicture(holder, msg, messagePosition);
        }
        //发送视频布局
        else if (sender == 1 && msgType.equals("video")) {
            bindRightVideo(holder, msg, messagePosition);
        }
        //发送音频布局
        else if (sender == 1 && msgType.equals("sound")) {
            bindRightAudio(holder, msg, messagePosition);
        }
        //发送Love布局
        else if (sender == 1 && msgType.equals("heart")) {
            bindRightLove(holder, msg, messagePosition);
        }
        /**
         * 分割线：左侧布局数据设计
         */
        //接受的文字布局
        else if (sender == 2 && msgType.equals("text")) {
            bindLeftText(holder, msg, messagePosition);
        }
        //接受礼品布局
        else if (sender == 2 && msgType.equals("gift")) {
            bindLeftGift(holder, msg, messagePosition);
        }
        //接受的图片布局
        else if (sender == 2 && msgType.equals("image")) {
            bindLeftPicture(holder, msg, messagePosition);
        }
        //接受的视频布局
        else if (sender == 2 && msgType.equals("video")) {
            bindLeftVideo(holder, msg, messagePosition);
        }
        //接受的音频布局
        else if (sender == 2 && msgType.equals("sound")) {
            bindLeftAudio(holder, msg, messagePosition);
        }
        //接受的love布局
        else if (sender == 2 && msgType.equals("heart")) {
            bindLeftLove(holder, msg, messagePosition);
        } else if (sender == 2 && (msgType.equals("tips") || msgType.equals("") || msgType.equals("custom"))) {
            bindTipMessage(holder, msg, messagePosition);
        } else {
            // Reached for sent tips-style messages and unlisted types, which getMessageViewType
            // maps to the fallback layout.
            bindUnknownMessage(holder, msg, messagePosition);
        }
    }

    /**
     * 不明来历的信息，不会影响此时的布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindUnknownMessage(ChatHolder holder, ChatMessage msg, int position) {
        // rightMsgText is only looked up by initRightText, so on the fallback layout this check
        // finds null and nothing changes.
        if (holder.rightMsgText != null) {
            holder.rightMsgText.setVisibility(View.GONE);
        }
    }


    @SuppressLint("SetTextI18n")
    private void bindTimeLabel(final ChatHolder holder, int position, long timestamp) {

        // The label starts hidden and is shown in three cases. A timestamp already in
        // mShownTimestamps shows again, so a row keeps its label when it scrolls back into view.
        // The first message always gets one. Otherwise the gap to the previous message must exceed
        // timeGapMillis: previous 1000, this 1300 gives 300 > 240, so the label is shown and
        // recorded; at 1200 the gap of 200 hides it. An empty formatted time leaves the label
        // hidden and unrecorded.
        if (holder.timeText != null) {
            holder.timeText.setVisibility(View.GONE);
            if (mShownTimestamps.contains(timestamp)) {
                String s = TimeUtils.format(timestamp);
                if (!TextUtils.isEmpty(s)) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(s);
                }
            } else if (position == 0) {
                String s = TimeUtils.format(timestamp);
                if (!TextUtils.isEmpty(s)) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(s);
                    mShownTimestamps.add(Long.valueOf(timestamp));
                }
            } else {
                // position is a message index here, so position - 1 is the message just above.
                // Math.abs makes a timestamp earlier than its predecessor count the same as a
                // later one.
                ChatMessage previousMsg = messages.get(position - 1);
                if (Math.abs(timestamp - previousMsg.msgTime) > timeGapMillis) {
                    String s = TimeUtils.format(Long.valueOf(timestamp));
                    if (!TextUtils.isEmpty(s)) {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(s);
                        mShownTimestamps.add(Long.valueOf(timestamp));
                    }
                } else {
                    holder.timeText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 绑定提示语布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindTipMessage(ChatHolder holder, ChatMessage msg, int position) {

        String msgType = msg.contentType;
        String msgContent = msg.tipsContent;
        String tipMsg = msg.textContent;

        // tips rows show tipsContent, the other plain tip type shows textContent, and custom rows
        // go to bindCustomMessage.
        if (msgType.equals("tips")) {
            bindTipText(holder, position, msgContent);
        } else if (msgType.equals("")) {
            bindTipText(holder, position, tipMsg);
        } else if (msgType.equals("custom")) {
            bindCustomMessage(holder, msg, position);
        }


    }

    /**
     * 绑定cutom布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindCustomMessage(ChatHolder holder, final ChatMessage msg, final int position) {
        //设置提示语迷底的布局不可见
        holder.hintLayout.setVisibility(View.GONE);
        // customType must be non-null, since a switch on a null String throws
        // NullPointerException. dirty_send shows the report row and hides hot topics, and
        // hot_topic does the reverse. Any other value leaves both containers as the recycled view
        // had them, with the hint row hidden.
        String customType = msg.customType;
        String customContent = msg.customContent;
        switch (customType) {
            case "dirty_send":
                holder.reportView.setVisibility(View.VISIBLE);
                holder.hotTopicView.setVisibility(View.GONE);
                //设置监听
                holder.anonymousReportText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reportAnonymousListener != null) {
                            reportAnonymousListener.onReportOrRevoke(v, position, true);
                        }
                    }
                });
                // Both button listeners capture the message index, so each bind replaces them with
                // the current row's index.
                holder.cancelReportText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reportAnonymousListener != null) {
                            reportAnonymousListener.onReportOrRevoke(v, position, false);
                        }
                    }
                });
                break;
            case "hot_topic":
                try {
                    holder.reportView.setVisibility(View.GONE);
                    holder.hotTopicView.setVisibility(View.VISIBLE);
                    // customContent must be JSON holding count and one key per topic. count 2
                    // reads firstHotTopic and secondHotTopic only, and values above 3 add no
                    // further rows. A missing key throws JSONException, which is printed and ends
                    // the loop, so the topics read before it stay shown.
                    JSONObject topics = new JSONObject(customContent);
                    int count = topics.getInt("count");
                    for (int num = 1; num <= count; num++) {
                        if (num == 1) {
                            String firstTopic = topics.getString("firstHotTopic");
                            //设置热点一的文字内容
                            holder.firstHotTopicText.setVisibility(View.VISIBLE);
                            holder.firstHotTopicText.setText(firstTopic);
                        } else if (num == 2) {
                            String secondTopic = topics.getString("secondHotTopic");
                            //设置热点二的文字内容
                            holder.secondHotTopicText.setVisibility(View.VISIBLE);
                            holder.secondHotTopicText.setText(secondTopic);
                        } else if (num == 3) {
                            String thirdTopic = topics.getString("thirdHotTopic");
                            //设置热点三的文字内容
                            holder.thirdHotTopicText.setVisibility(View.VISIBLE);
                            holder.thirdHotTopicText.setText(thirdTopic);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * 绑定提示文字布局
     *
     * @param holder
     * @param position
     * @param msgContent
     */
    private void bindTipText(ChatHolder holder, int position, String msgContent) {
        //设置提示语迷底的布局可见
        holder.hintLayout.setVisibility(View.VISIBLE);
        //设置话题不可见
        holder.hotTopicView.setVisibility(View.GONE);
        //设置举报和取消的view不可见
        holder.reportView.setVisibility(View.GONE);
        // Picks one of two text views. If the previous message is itself one of the plain tip
        // types, the content goes to hintSendGiftText; otherwise, and always for the first
        // message, it goes to warmHintText. Example: a tips message after a text message uses
        // warmHintText, and a second tips message right after it uses hintSendGiftText. The
        // previous message's contentType must be non-null.
        if (position > 0) {
            ChatMessage preMsg = messages.get(position - 1);
            if (preMsg.contentType.equals("tips") || preMsg.contentType.equals("")) {//上一条消息没有数据或者是tips的话
                holder.warmHintText.setVisibility(View.GONE);
                holder.hintSendGiftText.setVisibility(View.VISIBLE);
                holder.hintSendGiftText.setText(msgContent);
            } else {
                holder.warmHintText.setVisibility(View.VISIBLE);
                holder.hintSendGiftText.setVisibility(View.GONE);
                holder.warmHintText.setText(msgContent);
            }
        } else {
            holder.warmHintText.setVisibility(View.VISIBLE);
            holder.hintSendGiftText.setVisibility(View.GONE);
            holder.warmHintText.setText(msgContent);
        }
    }

    /**
     * 左侧爱心布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindLeftLove(ChatHolder holder, ChatMessage msg, int position) {
        // The heart layout has no content to fill, so only the avatar and the listener wiring
        // apply.
        bindCommonLeft(holder, msg, position);
    }

    /**
     * 左侧音频信息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindLeftAudio(ChatHolder holder, ChatMessage msg, int position) {
        bindCommonLeft(holder, msg, position);
        // Both audio sides share setAudioClick, which picks the received or sent callbacks from
        // msg.direction.
        setAudioClick(holder.leftAudioTimeLayout, holder.leftAudioTimeText, holder.leftAudioPlayIcon, holder.leftAudioPlayContainer, holder.leftAudioAnimation, msg, position);
    }


    /**
     * 左侧视频信息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindLeftVideo(ChatHolder holder, ChatMessage msg, int position) {
        bindCommonLeft(holder, msg, position);
        boolean isBurn = msg.destroyRead;
        // With destroyRead set, the video gives way to a placeholder text and the cover drawable
        // is cleared, so a recycled row shows no earlier frame. Otherwise loadVideo fills the
        // cover.
        if (isBurn) {
            holder.leftVideoView.setVisibility(View.GONE);
            holder.leftDestroyedView.setVisibility(View.VISIBLE);
            holder.leftDestroyedText.setText("视频已被销毁");
            holder.leftVideoImage.setImageDrawable(null);
        } else {
            holder.leftVideoView.setVisibility(View.VISIBLE);
            holder.leftDestroyedView.setVisibility(View.GONE);
            loadVideo(holder.leftVideoLayout, holder.leftVideoImage, holder.leftVideoPlay, holder.leftLoadVideoLayout, holder.leftLoadVideoSuccess, holder.leftLoadVideoFailure, holder.leftLoadVideoText, position, msg);
        }
    }

    /**
     * 左侧图片拉取布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindLeftPicture(ChatHolder holder, final ChatMessage msg, final int position) {
        bindCommonLeft(holder, msg, position);
        boolean isBurn = msg.destroyRead;
        // With destroyRead set, only the placeholder is shown and the old bitmap is dropped.
        if (isBurn) {
            holder.leftPictureView.setVisibility(View.GONE);
            holder.leftDestroyedView.setVisibility(View.VISIBLE);
            holder.leftDestroyedText.setText("图片已被销毁");
            holder.leftPictureImage.setImageDrawable(null);
        } else {
            holder.leftPictureView.setVisibility(View.VISIBLE);
            holder.leftDestroyedView.setVisibility(View.GONE);
            // Cleared before loading, so the recycled view does not show the previous message's
            // bitmap while the new one loads.
            holder.leftPictureImage.setImageDrawable(null);
            loadPicture(holder.leftPictureLayout, holder.leftReadAfterDestroyLayout, holder.leftPictureImage, holder.leftLoadPictureLayout, holder.leftLoadPictureSuccess, holder.leftLoadPictureFailure, holder.leftLoadPictureText, position, msg);
        }
    }


    /**
     * 左侧加载礼物
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindLeftGift(ChatHolder holder, final ChatMessage msg, final int position) {
        bindCommonLeft(holder, msg, position);
        // otherIconName goes in as bindGift's iconUrl argument, and isRight false lets a reply tip
        // appear.
        bindGift(holder.leftGiftContent, holder.leftGiftWish, holder.leftGiftTitle, holder.leftGiftIntro, holder.leftGiftIcon, holder.leftGiftProgress, holder.leftAgainGiveGift, holder.leftGiftTipLayout, holder.leftGiftIntimacyTips, holder.leftGiftReplyTips, holder.leftLookIncome, position, msg, otherIconName, false);
    }

    /**
     * 对方的文字布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindLeftText(ChatHolder holder, ChatMessage msg, int position) {
        bindCommonLeft(holder, msg, position);
        String content = msg.textContent;
        // The text is set first and TextStyler is then applied to the view. Its link callback
        // opens args[0] through ChatRouter only when that argument is non-null and non-empty.
        holder.leftMsgText.setText(content);
        TextStyler.getInstance().
                setLinkable(true).
                applyTo(holder.leftMsgText).
                setonClickListener(new OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View view, Object... args) {
                        if (args != null && args[0] != null && args[0].toString().length() > 0) {
                            ChatRouter.getInstance().openUrl(context, args[0].toString());
                        }
                    }
                });
        // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
        holder.leftMsgText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 绑定左侧的消息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindCommonLeft(ChatHolder holder, ChatMessage msg, int position) {
        int sender = msg.direction;
        final String msgType = msg.contentType;

        // An empty iconUrl skips the load, leaving whatever the recycled avatar view already
        // shows.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(holder.leftUserIcon);
        }
        // Long-click targets are wired on every left-side view; the ones missing from this layout
        // are null and skipped.
        setLongClickListeners(holder, position, sender, msgType);
    }

    /**
     * 右侧发送love布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindRightLove(ChatHolder holder, ChatMessage msg, int position) {
        // The heart layout has no content of its own; bindCommonRight supplies avatar, status and
        // listeners.
        bindCommonRight(holder, msg, position);
    }


    /**
     * 右侧发送音频消息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindRightAudio(ChatHolder holder, ChatMessage msg, int position) {
        bindCommonRight(holder, msg, position);
        // Same audio wiring as bindLeftAudio, with the right-side views.
        setAudioClick(holder.rightAudioTimeLayout, holder.rightAudioTimeText, holder.rightAudioPlayIcon, holder.rightAudioPlayContainer, holder.rightAudioAnimation, msg, position);
    }

    /**
     * 右侧发送视频消息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindRightVideo(final ChatHolder holder, final ChatMessage msg, final int position) {
        bindCommonRight(holder, msg, position);
        boolean isBurn = msg.destroyRead;
        // Same destroyRead handling as bindLeftVideo, with the right-side views.
        if (isBurn) {
            holder.rightDestroyedView.setVisibility(View.VISIBLE);
            holder.rightVideoView.setVisibility(View.GONE);
            holder.rightDestroyedText.setText("视频已被销毁");
            holder.rightVideoImage.setImageDrawable(null);
        } else {
            holder.rightDestroyedView.setVisibility(View.GONE);
            holder.rightVideoView.setVisibility(View.VISIBLE);
            loadVideo(holder.rightVideoLayout, holder.rightVideoImage, holder.rightVideoPlay, holder.rightLoadVideoLayout, holder.rightLoadVideoSuccess, holder.rightLoadVideoFailure, holder.rightLoadVideoText, position, msg);
        }
    }

    /**
     * 右侧发送图片消息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindRightPicture(ChatHolder holder, ChatMessage msg, int position) {
        bindCommonRight(holder, msg, position);
        boolean isBurn = msg.destroyRead;
        // Same destroyRead handling as bindLeftPicture, with the right-side views.
        if (isBurn) {
            holder.rightPictureView.setVisibility(View.GONE);
            holder.rightDestroyedView.setVisibility(View.VISIBLE);
            holder.rightDestroyedText.setText("图片已被销毁");
            holder.rightPictureImage.setImageDrawable(null);
        } else {
            holder.rightPictureView.setVisibility(View.VISIBLE);
            holder.rightDestroyedView.setVisibility(View.GONE);
            holder.rightPictureImage.setImageDrawable(null);
            loadPicture(holder.rightPictureLayout, holder.rightReadAfterDestroyLayout, holder.rightPictureImage, holder.rightLoadPictureLayout, holder.rightLoadPictureSuccess, holder.rightLoadPictureFailure, holder.rightLoadPictureText, position, msg);
        }
    }

    /**
     * 绑定右侧礼物消息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindRightGift(ChatHolder holder, ChatMessage msg, int position) {
        bindCommonRight(holder, msg, position);
        int status = msg.sendState;
        // holder.leftLookIncome is never looked up on a sent-gift holder, so it is null here and
        // bindGift attaches no look-income listener. isRight true keeps the reply tip hidden.
        bindGift(holder.rightGiftContent, holder.rightGiftWish, holder.rightGiftTitle, holder.rightGiftIntro, holder.rightGiftIcon, holder.rightGiftProgress, holder.rightAgainGiveGift, holder.rightGiftTipLayout, holder.rightGiftIntimacyTips, holder.rightGiftReplyTips, holder.leftLookIncome, position, msg, otherIconUrl, true);
        // sendState 0 is treated as failed throughout this adapter. The gift then shows its own
        // failure icon, and tapping it reports onFailedMessageClick with the message index.
        if (status == 0) {
            holder.rightGiftFailureIcon.setVisibility(View.VISIBLE);
            setClickListener(holder.rightGiftFailureIcon, position);
        } else {
            holder.rightGiftFailureIcon.setVisibility(View.GONE);
        }
        // Set on every bind; it calls the same onFailedMessageClick as the listener from
        // setClickListener.
        holder.rightGiftFailureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (msgLongClickListener != null) {
                    msgLongClickListener.onFailedMessageClick(view, position);
                }
            }
        });
    }

    /**
     * 绑定右侧文字消息布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindRightText(ChatHolder holder, ChatMessage msg, int position) {
        // Same text and link handling as bindLeftText, on the right-side text view.
        bindCommonRight(holder, msg, position);
        String content = msg.textContent;
        holder.rightMsgText.setText(content);
        TextStyler.getInstance().
                setLinkable(true).
                applyTo(holder.rightMsgText).
                setonClickListener(new OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View view, Object... args) {
                        if (args != null && args[0] != null && args[0].toString().length() > 0) {
                            ChatRouter.getInstance().openUrl(context, args[0].toString());
                        }
                    }
                });
        holder.rightMsgText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 绑定右侧的布局
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void bindCommonRight(ChatHolder holder, ChatMessage msg, int position) {
        String msgType = msg.contentType;
        int status = msg.sendState;
        int msgState = msg.readState;
        String msgTime = msg.seq;
        int sender = msg.direction;

        // An empty seq counts as 0. A non-numeric seq throws NumberFormatException from parseLong.
        if (TextUtils.isEmpty(msgTime))
            msgTime = "0";
        long msgTimeStr = Long.parseLong(msgTime);
        //加载自己的头像
        if (!TextUtils.isEmpty(myIconUrl)) {
            Glide.with(context).load(myIconUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(holder.rightUserIcon);
        }
        // sendState 2 shows only the progress spinner. 0 shows the failure icon and the read text
        // in gray. Any other value counts as sent.
        if (status == 2) {

            holder.setStatusVisibility(false, true, false);
        } else if (status == 0) {
            holder.setStatusVisibility(true, false, true);
            holder.msgReadText.setText("");
            holder.msgReadText.setTextColor(Color.GRAY);
        } else {//发送成功
            // A known otherIconUrl turns hasSendableState on for good, overriding an earlier
            // setSendable(false). Gifts and the unsendable state hide the read text: with
            // hasSendableState true, a sent text shows it and a sent gift does not.
            if (otherIconUrl != null) {
                hasSendableState = true;
            }
            boolean isSendable = true;
            if (msgType.equals("gift") || !hasSendableState) {
                isSendable = false;
            }
            holder.setStatusVisibility(false, false, isSendable);
            holder.msgReadText.setTextColor(Color.GRAY);
            // Long.valueOf(userId) runs on every successful send, before the nonzero check, so
            // userId must parse as a long.
            if (msgTimeStr <= Long.valueOf(userId) && msgTimeStr != 0) {
                holder.msgReadText.setText("");
            } else {//接收方没有读
                holder.msgReadText.setText("");
            }
        }
        // Listeners are reattached on every bind because they capture the message index, which
        // changes as rows are recycled.
        bindSendStatus(holder, position, msgType, sender);
    }


    private void bindSendStatus(ChatHolder holder, int position, String msgType, int sender) {
        // Covers every right-side view that can take a long press in any sent layout. Only the
        // views this holder found are non-null and get a listener. refreshVisibleItems calls this
        // on its own to renew listeners without reloading media.
        setClickListener(holder.sendFailureIcon, position);
        setLongClickListener(holder.rightMsgText, position, sender, msgType);
        setLongClickListener(holder.rightAudioTimeLayout, position, sender, msgType);
        setLongClickListener(holder.rightGiftContent, position, sender, msgType);
        setLongClickListener(holder.rightPictureLayout, position, sender, msgType);
        setLongClickListener(holder.rightPictureImage, position, sender, msgType);
        setLongClickListener(holder.rightDestroyedView, position, sender, msgType);
        setLongClickListener(holder.rightVideoImage, position, sender, msgType);
        setLongClickListener(holder.rightVideoLayout, position, sender, msgType);
        setLongClickListener(holder.rightLoadVideoLayout, position, sender, msgType);
        setLongClickListener(holder.rightLoveIcon, position, sender, msgType);
        // Root and avatar clicks are wired here for sent rows and in setLongClickListeners for
        // received rows.
        setItemClickListeners(holder.rootView, holder.rightUserIcon, holder.leftUserIcon);
    }

    private void setLongClickListeners(ChatHolder holder, int position, int sender, String msgType) {
        // Left-side counterpart of bindSendStatus; refreshVisibleItems also calls it for received
        // pictures and videos.
        setLongClickListener(holder.leftMsgText, position, sender, msgType);
        setLongClickListener(holder.leftAudioTimeLayout, position, sender, msgType);
        setLongClickListener(holder.leftGiftContent, position, sender, msgType);
        setLongClickListener(holder.leftPictureLayout, position, sender, msgType);
        setLongClickListener(holder.leftPictureImage, position, sender, msgType);
        setLongClickListener(holder.leftDestroyedView, position, sender, msgType);
        setLongClickListener(holder.leftVideoImage, position, sender, msgType);
        setLongClickListener(holder.leftVideoLayout, position, sender, msgType);
        setLongClickListener(holder.leftLoadVideoLayout, position, sender, msgType);
        setLongClickListener(holder.leftLoveIcon, position, sender, msgType);
        setItemClickListeners(holder.rootView, holder.rightUserIcon, holder.leftUserIcon);
    }

    private void setClickListener(View clickView, final int position) {
        // Null views are skipped; the tap reports a failed message with the captured index.
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msgLongClickListener != null) {
                        msgLongClickListener.onFailedMessageClick(view, position);
                    }
                }
            });
        }
    }

    /**
     * 设置监听
     *
     * @param holder
     * @param position
     * @param sender
     * @param msgType
     */
    private void setLongClickListener(View holder, final int position, final int sender, final String msgType) {
        if (holder != null) {
            // Returning false leaves the long press unconsumed, so on release the view also
            // performs its normal click, such as opening a picture or video. isText comes from the
            // message type captured at bind time.
            holder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (msgLongClickListener != null) {
                        msgLongClickListener.onMessageLongClick(view, position, sender, msgType.equals("text"));
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 设置条目的监听
     */
    private void setItemClickListeners(final View rootView, final View rightUserIcon, final View leftUserIcon) {
        // The root listener passes rootView rather than the clicked view; the avatar listeners
        // tell the two sides apart by the isRight flag.
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemViewClickListener != null) {
                        itemViewClickListener.onItemClick(rootView);
                    }
                }
            });
        }
        if (rightUserIcon != null) {
            rightUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headIconClickListener != null) {
                        headIconClickListener.onHeadIconClick(view, true);
                    }
                }
            });
        }
        if (leftUserIcon != null) {
            leftUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headIconClickListener != null) {
                        headIconClickListener.onHeadIconClick(view, false);
                    }
                }
            });
        }
    }

    /**
     * 绑定礼物布局里面的元素
     *
     * @param giftContent
     * @param giftWish
     * @param giftTitle
     * @param giftIntro
     * @param giftIcon
     * @param progressBar
     * @param againGiveGift
     * @param giftTipLayout
     * @param giftIntimacyTips
     * @param giftReplyTips
     * @param position
     * @param msg
     * @param iconUrl
     * @param isRight
     */
    private void bindGift(final RelativeLayout giftContent, TextView giftWish, final TextView giftTitle, final TextView giftIntro, final ImageView giftIcon, final ProgressBar progressBar, TextView againGiveGift, LinearLayout giftTipLayout, TextView giftIntimacyTips, TextView giftReplyTips, TextView lookIncome, final int position, ChatMessage msg, String iconUrl, boolean isRight) {
        try {

            String content = msg.customContent;
            // customContent must be a JSON object containing gift_id. Invalid JSON or a missing
            // gift_id throws JSONException, caught below, and the row keeps its recycled values.
            // Every other key is optional: title, price and resource URL default to empty, the
            // rest to null.
            JSONObject json = new JSONObject(content);
            final String giftID = json.getString("gift_id");
            String title = json.has("gift_title") ? json.getString("gift_title") : "";
            String wish = json.has("gift_price") ? json.getString("gift_price") : "";
            final String playUrl = json.has("gift_resource_url") ? json.getString("gift_resource_url") : "";
            String giftThumbUrl = json.has("gift_thumb_url") ? json.getString("gift_thumb_url") : null;
            String bgColor = json.has("gift_theme") ? json.getString("gift_theme") : null;
            String textTip = json.has("incr_intimacy_tips") ? json.getString("incr_intimacy_tips") : null;//已经提升亲密度
            String replyTip = json.has("gift_reply_tips") ? json.getString("gift_reply_tips") : null;
            String descText = json.has("gift_desc") ? json.getString("gift_desc") : null;
            // The spinner is shown first. It is hidden at once when GiftPlayManager reports the
            // gift loaded, or otherwise by the preload callback on success or failure. Both
            // callbacks post through handler and stop once release() has run.
            progressBar.setVisibility(View.VISIBLE);
            //如果已经加载过了，直接不显示进度条

            if (GiftPlayManager.isLoaded(giftID)) {
                progressBar.setVisibility(View.GONE);
            } else {
                GiftPlayManager.preload(giftID, playUrl, 0, new GiftPlayCallback() {
                    @Override
                    public void onSuccess(int totalSize) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context == null) {
                                    return;
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context == null) {
                                    return;
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }

            //设置颜色
            if (!TextUtils.isEmpty(bgColor)) {
                // The gift background must be a GradientDrawable for this cast. gift_theme is a
                // hex color without the leading #, so FF8800 becomes #FF8800. An unparsable value
                // makes Color.parseColor throw IllegalArgumentException, which the JSONException
                // handler below does not catch.
                GradientDrawable gd = (GradientDrawable) giftContent.getBackground();
                gd.setColor(Color.parseColor("#" + bgColor));
            }
            giftTitle.setText("" + title);
            // The intro is hidden when gift_desc is absent or empty.
            if (TextUtils.isEmpty(descText)) {
                giftIntro.setVisibility(View.GONE);
            } else {
                giftIntro.setVisibility(View.VISIBLE);
                giftIntro.setText(descText);
            }

            //右侧礼物价格布局
            if (isRight) {
                // Both sides show the gift_price value the same way.
                giftWish.setText("" + wish + "");
            }
            //左侧礼物价格布局
            else {
                giftWish.setText("" + wish + "");// 价格
            }
            if (!TextUtils.isEmpty(giftThumbUrl)) {
                Glide.with(context).load(giftThumbUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(giftIcon);
            }

            // An intimacy tip fills the first tip view, and a received gift adds its reply tip in
            // the second. Without an intimacy tip, a received gift shows its reply tip in the
            // first view. Otherwise the tip row is hidden. Example: a sent gift with only
            // gift_reply_tips has its tip row hidden.
            if (!TextUtils.isEmpty(textTip)) {
                giftTipLayout.setVisibility(View.VISIBLE);
                giftIntimacyTips.setVisibility(View.VISIBLE);
                giftReplyTips.setVisibility(View.GONE);
                giftIntimacyTips.setText(textTip);
                if (!TextUtils.isEmpty(replyTip) && !isRight) {
                    giftReplyTips.setVisibility(View.VISIBLE);
                    giftReplyTips.setText(replyTip);
                }
            } else if (!TextUtils.isEmpty(replyTip) && !isRight) {
                giftTipLayout.setVisibility(View.VISIBLE);
                giftIntimacyTips.setVisibility(View.VISIBLE);
                giftReplyTips.setVisibility(View.GONE);
                giftIntimacyTips.setText(replyTip);
            } else {
                giftTipLayout.setVisibility(View.GONE);
            }

            //播放礼物
            giftContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (giftPlayListener != null) {
                        giftPlayListener.onGiftPlay(view, giftID, playUrl, position);
                    }
                }
            });
            // The gift tap hands the id, resource URL and message index to giftPlayListener; the
            // give-again tap always reports isChatActivity true.
            againGiveGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (againGiveGiftListener != null) {
                        againGiveGiftListener.onAgainGive(view, true);
                    }
                }
            });
            // Null on sent-gift rows, so only received gifts get this listener.
            if (lookIncome != null) {
                lookIncome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (lookIncomeListener != null) {
                            lookIncomeListener.onLookIncome();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            // Only JSON errors are caught; they are printed and the row stays partly bound.
            e.printStackTrace();
        }


    }

    /**
     * 加载图片布局
     *
     * @param picLayout
     * @param msg
     */
    private void loadPicture(final RelativeLayout picLayout, final LinearLayout warmBlurLayout, final ImageView pictureImage, final LinearLayout loadPictureLayout, final ImageView loadPictureSuccess, final ImageView loadPictureFailure, final TextView loadPictureText, final int position, final ChatMessage msg) {
        final boolean isFuzzy = msg.fuzzy;
        final boolean isBurn = msg.destroyRead;
        final String localPicUrl = msg.localImagePath;
        final String localBlurUrl = msg.localOriginalPath;
        final String remotePicUrl = msg.remoteImagePath;
        final String remoteBlurUrl = msg.remoteOriginalPath;
        String content = msg.customContent;
        int[] size = new int[2];
        // measureImage fills size from the width and height in customContent. When it cannot,
        // because there is no content or a size is not positive, both stay 0 and the image falls
        // back to 90 by 120 dp.
        measureImage(size, content);
        if (size[0] > 0 && size[1] > 0) {
            ViewGroup.LayoutParams layoutParams = pictureImage.getLayoutParams();
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            pictureImage.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = pictureImage.getLayoutParams();
            layoutParams.width = ViewUtils.dpToPx(context, 90);
            layoutParams.height = ViewUtils.dpToPx(context, 120);
            pictureImage.setLayoutParams(layoutParams);
        }
        // Resets the row to its loading state before any async work. The image is INVISIBLE, so it
        // keeps its size; the overlay is hidden; the loading area shows the success icon and hides
        // the failure icon.
        pictureImage.setImageDrawable(null);
        pictureImage.setVisibility(View.INVISIBLE);
        warmBlurLayout.setVisibility(View.GONE);
        loadPictureLayout.setVisibility(View.VISIBLE);
        loadPictureSuccess.setVisibility(View.VISIBLE);
        loadPictureFailure.setVisibility(View.GONE);
        loadPictureText.setText("");

        //优先加载本地路径
        if (!TextUtils.isEmpty(localPicUrl) && new File(localPicUrl).exists()) {
            if (context == null) {
                return;
            }
            // The tag records which source this ImageView waits for. Each callback compares
            // against it and drops its result if the recycled view has since been rebound to
            // another message.
            pictureImage.setTag(localPicUrl);
            Glide.with(context).load(new File(localPicUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    ChatMediaUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // For fuzzy images, a mutable ARGB_8888 copy of the bitmap goes
                            // through ImageProcessJni.fakeGlass on the ChatMediaUtil executor. The
                            // result is posted back through handler before the views are touched.
                            final Bitmap b = isFuzzy ? ImageProcessJni.fakeGlass(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0x33000000) : bitmap;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context == null) {
                                        return;
                                    }
                                    if (!localPicUrl.equals(pictureImage.getTag())) {
                                        return;
                                    }
                                    // The overlay layout is shown only for fuzzy images.
                                    if (isFuzzy) {
                                        warmBlurLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        warmBlurLayout.setVisibility(View.GONE);
                                    }
                                    pictureImage.setVisibility(View.VISIBLE);
                                    loadPictureLayout.setVisibility(View.GONE);
                                    pictureImage.setImageBitmap(b);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A local file that fails to decode is forgotten: localImagePath is cleared
                    // and saved through the presenter, so the next bind takes the download branch
                    // instead of retrying the same file.
                    if (!localPicUrl.equals(pictureImage.getTag())) {
                        return;
                    }
                    loadPictureFailure.setVisibility(View.VISIBLE);
                    loadPictureSuccess.setVisibility(View.GONE);
                    loadPictureText.setText("");
                    msg.localImagePath = "";
                    ((IMChatActivity) context).presenter.updateMessage(msg);
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }

        //阿里云拉取
        else {
            // Each pass through this branch downloads to a fresh name in imageCacheDir. Until the
            // file arrives, the view is tagged with the remote path.
            final String uuidFileName = createTempFileName("jpg");
            pictureImage.setTag(remotePicUrl);
            ChatMediaUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // getFileUrl runs on the executor and turns the stored remote path into a
                    // downloadable URL for AudioDownloader.
                    String url = AliyunUtils.getFileUrl(context, remotePicUrl);
                    AudioDownloader.getInstance().download(url, AppConfig.imageCacheDir, uuidFileName, new AudioDownloader.DownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context == null) {
                                        return;
                                    }
                                    String picUrl = (String) pictureImage.getTag();
                                    if (!remotePicUrl.equals(picUrl)) {
                                        return;
                                    }
                                    // The local path is built from the cache directory and the
                                    // chosen name, not from the callback's path argument. It is
                                    // stored on the message and persisted, and the tag moves to
                                    // it, so the following Glide load is checked against this
                                    // path.
                                    final String localPath = AppConfig.imageCacheDir + "/" + uuidFileName;
                                    msg.localImagePath = localPath;
                                    long timeStamp = msg.tempTime;
                                    ((IMChatActivity) context).presenter.updateMessage(msg);
                                    pictureImage.setTag(localPath);
                                    Glide.with(context).load(new File(localPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            ChatMediaUtil.getInstance().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final Bitmap b = isFuzzy ? ImageProcessJni.fakeGlass(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0x33000000) : bitmap;
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (context == null) {
                                                                return;
                                                            }
                                                            if (!localPath.equals(pictureImage.getTag())) {
                                                                return;
                                                            }
                                                            if (isFuzzy) {
                                                                warmBlurLayout.setVisibility(View.VISIBLE);
                                                            } else {
                                                                warmBlurLayout.setVisibility(View.GONE);
                                                            }
                                                            pictureImage.setVisibility(View.VISIBLE);
                                                            loadPictureLayout.setVisibility(View.GONE);
                                                            pictureImage.setImageBitmap(b);
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // Unlike the local branch, a decode failure here keeps
                                            // localImagePath and only shows the failure icon.
                                            if (!localPath.equals(pictureImage.getTag())) {
                                                return;
                                            }
                                            loadPictureFailure.setVisibility(View.VISIBLE);
                                            loadPictureSuccess.setVisibility(View.GONE);
                                            loadPictureText.setText("");
                                            super.onLoadFailed(e, errorDrawable);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception e) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context == null) {
                                        return;
                                    }
                                    String picUrl = (String) pictureImage.getTag();
                                    // A download failure shows the failure icon only if the view
                                    // still waits for this remote path.
                                    if (!remotePicUrl.equals(picUrl)) {
                                        return;
                                    }
                                    loadPictureFailure.setVisibility(View.VISIBLE);
                                    loadPictureSuccess.setVisibility(View.GONE);
                                    loadPictureText.setText("");
                                }
                            });
                        }
                    });
                }
            });
        }


        // Apart from the displayed image, the original behind remoteOriginalPath is fetched into
        // gifCacheDir whenever no local copy exists. The file gets a gif extension when ViewUtils
        // recognises the URL as gif. Its path goes into localOriginalPath, which setPictureClick
        // prefers when opening the picture.
        if (TextUtils.isEmpty(localBlurUrl) || !new File(localBlurUrl).exists()) {
            boolean isGif = ViewUtils.isGifUrl(remoteBlurUrl);
            final String uuidFileName = createTempFileName(isGif ? "gif" : "img");
            ChatMediaUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // This download's guard tag lives on the success icon, so it does not clash
                    // with the image view's own tag.
                    loadPictureSuccess.setTag(remoteBlurUrl);
                    String url = AliyunUtils.getFileUrl(context, remoteBlurUrl);
                    AudioDownloader.getInstance().download(url, AppConfig.gifCacheDir, uuidFileName, new AudioDownloader.DownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            if (context == null) {
                                return;
                            }
                            String picUrl = (String) loadPictureSuccess.getTag();
                            if (!remoteBlurUrl.equals(picUrl)) {
                                return;
                            }
                            final String localPath = AppConfig.gifCacheDir + "/" + uuidFileName;
                            // The message is updated directly in the download callback. A failed
                            // download is ignored, and the next bind tries again because
                            // localOriginalPath is still unset.
                            msg.localOriginalPath = localPath;
                            ((IMChatActivity) context).presenter.updateMessage(msg);
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });
        }

        // Click listeners are attached after all loads have been started.
        setPictureClick(picLayout, pictureImage, loadPictureLayout, loadPictureText, position, msg);
    }


    /**
     * 图片的点击事件
     *
     * @param picLayout
     * @param pictureImage
     * @param loadPictureText
     */
    private void setPictureClick(final RelativeLayout picLayout, final ImageView pictureImage, final LinearLayout loadPictureLayout, final TextView loadPictureText, final int position, final ChatMessage msg) {
        final boolean isFuzzy = msg.fuzzy;
        final boolean isBurn = msg.destroyRead;

        pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (pictureClickListener == null) {
                    return;
                }
                // A fuzzy picture opens on its own: the local original if its file exists,
                // otherwise the remote original, resolved on the executor and delivered through
                // handler.
                if (isFuzzy) {
                    final String localPath = msg.localOriginalPath;
                    final String remotePath = msg.remoteOriginalPath;
                    if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                        pictureClickListener.onPictureClick(view, position, 0, localPath, null, isFuzzy, isBurn);
                    } else {
                        ChatMediaUtil.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                final String url = AliyunUtils.getFileUrl(context, remotePath);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pictureClickListener.onPictureClick(view, position, 0, url, null, isFuzzy, isBurn);
                                    }
                                });
                            }
                        });
                    }
                    return;
                }
                ChatMediaUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the gallery from every non-fuzzy image message in list order.
                        // Each entry uses the local original when its file exists, otherwise the
                        // resolved remote original; messages with neither are skipped and take no
                        // index. selection is the count reached when the tapped message, matched
                        // by tempTime, comes up, which is its own index. Example: image A, a text,
                        // tapped image B, image C gives [A, B, C] with selection 1.
                        ArrayList<String> urls = new ArrayList<>();
                        Map<Integer, String> urlMap = new HashMap<>();
                        int selection = 0;
                        int count = 0;
                        for (int i = 0; i < messages.size(); i++) {
                            ChatMessage dMsg = messages.get(i);
                            if (msg.tempTime == dMsg.tempTime) {
                                selection = count;
                            }
                            String msgType = dMsg.contentType;
                            boolean isFuzzy = dMsg.fuzzy;
                            if (msgType.equals("image") && !isFuzzy) {
                                String localPath = dMsg.localOriginalPath;
                                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                                    urlMap.put(count, localPath);
                                    count++;
                                } else {
                                    String remotePath = dMsg.remoteOriginalPath;
                                    if (!TextUtils.isEmpty(remotePath)) {
                                        String remoteUrl = AliyunUtils.getFileUrl(context, remotePath);
                                        urlMap.put(count, remoteUrl);
                                        count++;
                                    }
                                }
                            }
                        }
                        // urlMap keys run from 0 to count - 1 without gaps, so copying by index
                        // fills the array in order.
                        final String[] array = new String[urlMap.size()];
                        for (int index = 0; index < urlMap.size(); index++) {
                            String url = urlMap.get(index);
                            array[index] = urlMap.get(index);
                        }
                        final int finalSelection = selection;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context == null) {
                                    return;
                                }
                                pictureClickListener.onPictureClick(view, position, finalSelection, null, array, isFuzzy, isBurn);
                            }
                        });

                    }
                });

            }
        });

        // A tap on the loading area while the image is still invisible and the status text
        // unchanged asks RecyclerView to rebind the row, which restarts loadPicture. The header
        // count is added back to turn the message index into an adapter position.
        loadPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureImage.getVisibility() == View.INVISIBLE && loadPictureText.getText().toString().equals("")) {
                    notifyItemChanged(position + ((IMChatActivity) context).getHeaderCount());
                }
            }
        });
        // The outer layout offers the same retry for taps outside the loading area.
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureImage.getVisibility() == View.INVISIBLE && loadPictureText.getText().toString().equals("")) {
                    notifyItemChanged(position + ((IMChatActivity) context).getHeaderCount());
                }
            }
        });
    }

    /**
     * 加载视频的布局
     *
     * @param videoLayout
     * @param videoImage
     * @param videoPlay
     * @param msg
     */
    private void loadVideo(final RelativeLayout videoLayout, final ImageView videoImage, final ImageView videoPlay, final LinearLayout loadVideoLayout, final ImageView loadVideoSuccess, final ImageView loadVideoFailure, final TextView loadVideoText, final int position, final ChatMessage msg) {
        final boolean isFuzzy = msg.fuzzy;
        final boolean isBurn = msg.destroyRead;
        // Only the cover is loaded here, from localCoverPath when that file exists, otherwise
        // downloaded from remoteCoverPath. The play paths matter to setVideoClick.
        final String localBlurUrl = msg.localCoverPath;
        final String remoteBlurUrl = msg.remoteCoverPath;
        final String localPlayUrl = msg.localVideoPath;
        final String remotePlayUrl = msg.sourceVideoPath;
        final String localPicUrl = msg.remoteVideoPath;

        String content = msg.customContent;
        int[] size = new int[2];
        // Same sizing rule as pictures: measured size from customContent, or 90 by 120 dp.
        measureImage(size, content);
        if (size[0] > 0 && size[1] > 0) {
            ViewGroup.LayoutParams layoutParams = videoImage.getLayoutParams();
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            videoImage.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = videoImage.getLayoutParams();
            layoutParams.width = ViewUtils.dpToPx(context, 90);
            layoutParams.height = ViewUtils.dpToPx(context, 120);
            videoImage.setLayoutParams(layoutParams);
        }
        // Loading state: the cover is hidden but keeps its size, the play button is hidden, and
        // the loading area shows the success icon.
        videoImage.setVisibility(View.INVISIBLE);
        videoPlay.setVisibility(View.GONE);
        loadVideoLayout.setVisibility(View.VISIBLE);
        loadVideoFailure.setVisibility(View.GONE);
        loadVideoSuccess.setVisibility(View.VISIBLE);
        loadVideoText.setText("");

        //优先加载本地路径
        if (!TextUtils.isEmpty(localBlurUrl) && new File(localBlurUrl).exists()) {
            if (context == null) {
                return;
            }
            videoImage.setTag(localBlurUrl);
            Glide.with(context).load(new File(localBlurUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    ChatMediaUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Fuzzy covers get the same fakeGlass processing on a mutable copy as
                            // pictures.
                            final Bitmap b = isFuzzy ? ImageProcessJni.fakeGlass(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0x33000000) : bitmap;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context == null) {
                                        return;
                                    }
                                    if (!localBlurUrl.equals(videoImage.getTag())) {
                                        return;
                                    }
                                    // The play button appears together with the cover.
                                    loadVideoLayout.setVisibility(View.GONE);
                                    videoPlay.setVisibility(View.VISIBLE);
                                    videoImage.setVisibility(View.VISIBLE);
                                    videoImage.setImageBitmap(b);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A cover that fails to decode clears localCoverPath and saves the message, so
                    // the next bind downloads it again.
                    if (!localBlurUrl.equals(videoImage.getTag())) {
                        return;
                    }
                    loadVideoFailure.setVisibility(View.VISIBLE);
                    loadVideoSuccess.setVisibility(View.GONE);
                    loadVideoText.setText("");
                    msg.localCoverPath = "";
                    ((IMChatActivity) context).presenter.updateMessage(msg);
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }

        //阿里云拉取
        else {

            // Downloaded covers get a fresh jpg name in imageCacheDir, with the remote path as the
            // guard tag.
            final String uuidFileName = createTempFileName("jpg");
            videoImage.setTag(remoteBlurUrl);
            ChatMediaUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = AliyunUtils.getFileUrl(context, remoteBlurUrl);
                    AudioDownloader.getInstance().download(url, AppConfig.imageCacheDir, uuidFileName, new AudioDownloader.DownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context == null) {
                                        return;
                                    }
                                    String picUrl = (String) videoImage.getTag();
                                    if (!remoteBlurUrl.equals(picUrl)) {
                                        return;
                                    }
                                    // Stores and persists the cover path, then moves the tag to it
                                    // for the Glide load that follows.
                                    final String localPath = AppConfig.imageCacheDir + "/" + uuidFileName;
                                    msg.localCoverPath = localPath;
                                    ((IMChatActivity) context).presenter.updateMessage(msg);
                                    videoImage.setTag(localPath);
                                    Glide.with(context).load(new File(localPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            ChatMediaUtil.getInstance().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final Bitmap b = isFuzzy ? ImageProcessJni.fakeGlass(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0x33000000) : bitmap;
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (context == null) {
                                                                return;
                                                            }
                                                            if (!localPath.equals(videoImage.getTag())) {
                                                                return;
                                                            }
                                                            loadVideoLayout.setVisibility(View.GONE);
                                                            videoPlay.setVisibility(View.VISIBLE);
                                                            videoImage.setVisibility(View.VISIBLE);
                                                            videoImage.setImageBitmap(b);
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            if (!localPath.equals(videoImage.getTag())) {
                                                return;
                                            }
                                            loadVideoFailure.setVisibility(View.VISIBLE);
                                            loadVideoSuccess.setVisibility(View.GONE);
                                            loadVideoText.setText("");
                                            super.onLoadFailed(e, errorDrawable);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context == null) {
                                        return;
                                    }
                                    String picUrl = (String) videoImage.getTag();
                                    // With an empty remoteCoverPath this returns early, so the
                                    // loading area keeps showing the success icon.
                                    if (TextUtils.isEmpty(remoteBlurUrl) || !remoteBlurUrl.equals(picUrl)) {
                                        return;
                                    }
                                    loadVideoFailure.setVisibility(View.VISIBLE);
                                    loadVideoSuccess.setVisibility(View.GONE);
                                    loadVideoText.setText("");
                                }
                            });
                        }
                    });
                }
            });
        }
        setVideoClick(videoLayout, videoImage, loadVideoLayout, loadVideoText, position, msg);
    }

    /**
     * 设置视频的点击
     *
     * @param videoPicLayout
     * @param videoImage
     */
    private void setVideoClick(final RelativeLayout videoPicLayout, final ImageView videoImage, final LinearLayout loadVideoLayout, final TextView loadVideoText, final int position, final ChatMessage msg) {
        final boolean isFuzzy = msg.fuzzy;
        final boolean isBurn = msg.destroyRead;
        final String picUrl = msg.localCoverPath;
        final String blurPicUrl = msg.remoteCoverPath;
        final String videoUrl = msg.localVideoPath;
        final String blurVideoUrl = msg.sourceVideoPath;
        final String blurUrl = msg.remoteVideoPath;
        // tempTime is what the listener receives as the message id.
        final long time = msg.tempTime;
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (videoClickListener == null) {
                    return;
                }
                // If both localVideoPath and sourceVideoPath are empty, the cover and the video
                // are resolved from their remote paths on the executor. If either URL comes back
                // empty or resolving throws, the tap does nothing. Otherwise the listener gets the
                // local cover path and the local video path, or sourceVideoPath when the local one
                // is empty.
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(blurVideoUrl)) {
                    ChatMediaUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String remoteCoverUrl;
                            String remoteVideoUrl;
                            try {
                                remoteCoverUrl = AliyunUtils.getFileUrl(context, blurPicUrl);
                                remoteVideoUrl = AliyunUtils.getFileUrl(context, blurUrl);
                                if (TextUtils.isEmpty(remoteCoverUrl) || TextUtils.isEmpty(remoteVideoUrl)) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoClickListener.onVideoClick(view, position, remoteCoverUrl, remoteVideoUrl, isFuzzy, isBurn, time);
                                }
                            });
                        }
                    });
                } else {
                    videoClickListener.onVideoClick(view, position, picUrl, TextUtils.isEmpty(videoUrl) ? blurVideoUrl : videoUrl, isFuzzy, isBurn, time);
                }
            }
        });

        // Same retry-by-rebind as pictures: a tap while the cover is still invisible and the
        // status text unchanged notifies the row's adapter position.
        loadVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoImage.getVisibility() == View.INVISIBLE && loadVideoText.getText().toString().equals("")) {
                    notifyItemChanged(position + ((IMChatActivity) context).getHeaderCount());
                }
            }
        });
        videoPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoImage.getVisibility() == View.INVISIBLE && loadVideoText.getText().toString().equals("")) {
                    notifyItemChanged(position + ((IMChatActivity) context).getHeaderCount());
                }
            }
        });
    }

    /**
     * 设置语音条的宽度、点击事件和播放状态
     */
    private void setAudioClick(LinearLayout audioTimeLayout, TextView audioTimeText, final ImageView audioPlayIcon, FrameLayout audioPlayContainer, final LottieAnimationView audioAnimation, final ChatMessage msg, int position) {
        // Sizes the bubble from audioDuration before wiring the tap. Direction 2 selects the
        // received callbacks and any other value the sent ones.
        setAudioWidth(msg.audioDuration, audioPlayContainer, audioTimeText);
        audioTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPlayListener != null) {
                    if (msg.direction == 2) audioPlayListener.onReceivedAudioClick(view, audioPlayIcon, audioAnimation, msg);
                    else audioPlayListener.onSentAudioClick(view, audioPlayIcon, audioAnimation, msg);
                }
            }
        });
        // Runs on every bind, so the listener can set the reused icon and animation views for the
        // message now in this row.
        if (audioPlayListener != null) {
            if (msg.direction == 2) audioPlayListener.onBindReceivedAudio(audioPlayIcon, audioAnimation, msg);
            else audioPlayListener.onBindSentAudio(audioPlayIcon, audioAnimation, msg);
        }
    }

    /**
     * 解析服务端返回的图片宽度和高度
     *
     * @param result
     * @param content
     */
    private void measureImage(int[] result, String content) {
        // Leaves result untouched, and so at the caller's zeros, on bad input or non-positive
        // sizes. The longer side becomes 152 dp and the other is scaled to match, but a scaled
        // side under 76 dp is replaced by 152 dp. At density 2 (152 dp = 304 px, 76 dp = 152 px):
        // 400x200 gives 304x152; 1000x100 scales the height to 30, below 152, so it becomes
        // 304x304; 200x400 gives 152x304.
        if (result == null || result.length != 2 || TextUtils.isEmpty(content)) {
            return;
        }
        JsonHelper json = new JsonHelper(content);
        int w = json.getInt("width");
        int h = json.getInt("height");
        int lPreferWidth = ViewUtils.dpToPx(context, 152);
        int lMinHeight = ViewUtils.dpToPx(context, 76);
        int lPreferHeight = ViewUtils.dpToPx(context, 152);
        int lMinWidth = ViewUtils.dpToPx(context, 76);
        if (w <= 0 || h <= 0) {
            return;
        }
        // Square images take the else branch and come out at 152 by 152 dp.
        if (w > h) {
            int height = (int) (h * (lPreferWidth * 1.0f / w));
            if (height < lMinHeight) {
                height = lPreferHeight;
            }
            result[0] = lPreferWidth;
            result[1] = height;
        } else {
            int width = (int) (w * (lPreferHeight * 1.0f / h));
            if (width < lMinWidth) {
                width = lPreferWidth;
            }
            result[0] = width;
            result[1] = lPreferHeight;
        }
    }

    /**
     * 根据语音时长计算宽度
     */
    private int getAudioWidth(int duration) {
        // Grows linearly from 89 dp to 142 dp across 2 to 60 seconds, using integer division.
        // Under 2 seconds gives the minimum and over 60 the maximum. At density 2 (178 and 284
        // px), 30 seconds gives 178 + 106 * 30 / 60 = 231 px.
        int width = ViewUtils.dpToPx(context, 89);
        int maxWidth = ViewUtils.dpToPx(context, 142);
        if (duration < 2) {
            return width;
        } else if (duration >= 2 && duration <= 60) {
            width = width + ((maxWidth - width) * duration / 60);
        } else {
            width = maxWidth;
        }
        return width;
    }

    /**
     * 设置音频的宽度
     *
     * @param audioTime
     * @param audioAnimation
     */
    @SuppressLint("SetTextI18n")
    private void setAudioWidth(int audioTime, FrameLayout audioAnimation, TextView timeAnimation) {
        String strTime = String.format("", audioTime) + "\"";
        timeAnimation.setText(strTime);
        // The play container starts at 17 dp and gains 5 dp for each started 3-second block after
        // the first. 0 to 3 seconds give 17 dp, 4 to 6 give 22 dp, 7 to 9 give 27 dp. An exact
        // multiple of 3 does not open a new block, so 6 seconds stays at 22 dp.
        int time = audioTime / 3;
        int div = audioTime % 3;
        final int num = 5;//每3秒所占的间距
        if (time > 0) {
            if (div == 0) {
                ViewGroup.LayoutParams layoutParams = audioAnimation.getLayoutParams();
                layoutParams.width = ViewUtils.dpToPx(context, 17 + (time - 1) * num);
                audioAnimation.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = audioAnimation.getLayoutParams();
                layoutParams.width = ViewUtils.dpToPx(context, 17 + time * num);
                audioAnimation.setLayoutParams(layoutParams);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = audioAnimation.getLayoutParams();
            layoutParams.width = ViewUtils.dpToPx(context, 17);
            audioAnimation.setLayoutParams(layoutParams);
        }
    }


    /**
     * 是否为secondHeaderView所在的位置
     *
     * @param position
     * @return
     */
    private boolean isFirstHeaderPosition(int position) {
        // The second header sits right after headerView, so its slot is 1 when headerView exists
        // and 0 otherwise.
        if (headerView != null) {
            return hasSecondHeaderView() && position == 1;
        } else {
            return hasSecondHeaderView() && position == 0;
        }
    }

    /**
     * 是否为headerView所在的位置
     *
     * @param position
     * @return
     */
    private boolean isHeaderPosition(int position) {
        // headerView, when present, is always the first slot.
        return hasHeaderView() && position == 0;
    }

    private boolean isThirdHeaderPosition(int position) {
        return hasThirdHeaderView() && position == thirdHeaderPosition();
    }

    /** The third header follows the header and the second header, whichever of them is shown. */
    private int thirdHeaderPosition() {
        // Example: with headerView and secondHeaderView both set the third header is at 2, with
        // only secondHeaderView it is at 1, and with neither it is at 0.
        return (hasHeaderView() ? 1 : 0) + (hasSecondHeaderView() ? 1 : 0);
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    private boolean isFooterPosition(int position) {
        // getItemCount already includes the footer, so the footer is the last slot.
        return hasFooterView() && position == getItemCount() - 1;
    }

    // 设置userId
    public void setUserId(String userId) {
        // Used in the read comparison of sent messages, so the value must parse as a long.
        this.userId = userId;
    }

    public void setHeadIcons(String myIconUrl, String iconUrl) {
        // Affects the next bind only; rows already on screen keep their avatars until rebound.
        this.myIconUrl = myIconUrl;
        this.iconUrl = iconUrl;
    }

    public void setOtherIcons(String otherIconName, String otherIconUrl) {
        // A non-null otherIconUrl makes later successful sends switch hasSendableState on.
        this.otherIconUrl = otherIconUrl;
        this.otherIconName = otherIconName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Must be called before refreshVisibleItems or updateSendStatus, which look up holders
        // through this view. A view cache size of 0 sends off-screen rows straight to the recycled
        // pool, so every row that returns goes through onBindViewHolder again.
        this.recyclerView.setItemViewCacheSize(0);
    }

    public void setSendable(String otherUserId) {
        // An empty id or the literal text null counts as no recipient and turns the state off.
        if (TextUtils.isEmpty(otherUserId) || otherUserId.equals("null")) {
            hasSendableState = false;
        } else {
            hasSendableState = true;
        }
    }

    public void release() {
        // With context null, bindHolder binds nothing and most callbacks return before touching
        // views; clearing the handler drops runnables that are still queued.
        context = null;
        handler.removeCallbacksAndMessages(null);
    }

    private String createTempFileName(String extension) {
        SimpleDateFormat sdf = new SimpleDateFormat("");
        // Joins the formatter's output for the current date with a random number below 100000,
        // replacing spaces and colons with underscores. File.getName keeps only the last path
        // segment, so the result is a bare name the caller joins to a cache directory.
        String name = sdf.format(new Date()) + "_" + (int) (Math.random() * 100000);
        name = name.replaceAll(" ", "_").replaceAll(":", "_");
        name = new File(name).getName() + "." + extension;
        return name;
    }

    @Override
    public int getItemCount() {
        // Messages plus one slot for each header and the footer that is set; a null list counts as
        // zero messages.
        int count = messages == null ? 0 : messages.size();
        if (footerView != null) {
            count++;
        }
        if (secondHeaderView != null) {
            count++;
        }
        if (thirdHeaderView != null) {
            count++;
        }
        if (headerView != null) {
            count++;
        }
        return count;
    }

    public void addSecondHeaderView(View headerView) {
        // Only one second header may exist; a second call throws IllegalStateException. Its
        // insertion slot is 1 when headerView is present and 0 otherwise, matching
        // isFirstHeaderPosition.
        if (hasSecondHeaderView()) {
            throw new IllegalStateException("first hearview has already exists!");
        } else {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.secondHeaderView = headerView;
            if (this.headerView == null) {
                this.notifyItemInserted(0);
            } else {
                this.notifyItemInserted(1);
            }
        }
    }

    public void addHeaderView(View headerView) {
        if (hasHeaderView()) {
            throw new IllegalStateException("first hearview has already exists!");
        } else {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.headerView = headerView;
            // Always inserted at 0, which shifts any existing second and third headers down one
            // slot.
            this.notifyItemInserted(0);
        }
    }

    public void addThirdHeaderView(View headerView) {
        if (hasThirdHeaderView()) {
            throw new IllegalStateException("second hearview has already exists!");
        } else {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.thirdHeaderView = headerView;
            // The slot is computed from the other two headers, which the third header follows.
            this.notifyItemInserted(thirdHeaderPosition());
        }
    }

    public void addFooterView(View footerView) {
        if (hasFooterView()) {
            throw new IllegalStateException("footerView has already exists!");
        } else {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.footerView = footerView;
            // Once assigned, the footer is counted by getItemCount, so getItemCount() - 1 is its
            // slot.
            this.notifyItemInserted(this.getItemCount() - 1);
        }
    }

    public void removeSecondHeaderView() {
        if (this.hasSecondHeaderView()) {
            this.secondHeaderView = null;
            if (this.headerView == null) {
                // The removal notice is followed by a full data-set change, so every row is
                // rebound.
                this.notifyItemRemoved(0);
            } else {
                this.notifyItemRemoved(1);
            }
            this.notifyDataSetChanged();
        }
    }

    public void removeHeaderView() {
        if (this.hasHeaderView()) {
            this.headerView = null;
            this.notifyItemRemoved(0);
        }
    }

    public void removeThirdHeaderView() {
        if (this.hasThirdHeaderView()) {
            // The removal is announced before the field is cleared; thirdHeaderPosition does not
            // depend on thirdHeaderView, so the slot is the same either way.
            this.notifyItemRemoved(thirdHeaderPosition());
            this.thirdHeaderView = null;
        }
    }

    private boolean hasSecondHeaderView() {
        return secondHeaderView != null;
    }

    private boolean hasHeaderView() {
        return headerView != null;
    }

    private boolean hasThirdHeaderView() {
        return this.thirdHeaderView != null;
    }

    public void setOnMsgLongClickListener(MsgLongClickListener listener) {
        // Each setter replaces the earlier listener; null turns that callback off, since dispatch
        // sites check for null at tap time.
        msgLongClickListener = listener;
    }

    public void setOnItemViewClickListener(ItemViewClickListener listener) {
        itemViewClickListener = listener;
    }

    public void setOnHeadIconClickListener(HeadIconClickListener listener) {
        headIconClickListener = listener;
    }

    public void setOnReportAnonymousClickListener(ReportAnonymousListener listener) {
        reportAnonymousListener = listener;
    }

    public void setOnAgainGiveGIftClickListener(AgainGiveGiftListener listener) {
        againGiveGiftListener = listener;
    }

    public void setmOnLookIncomeClickListener(LookIncomeListener listener) {
        lookIncomeListener = listener;
    }

    public void setOnGIftClickPlayListener(GiftPlayListener listener) {
        giftPlayListener = listener;
    }

    public void setOnPictureClickListener(PictureClickListener listener) {
        pictureClickListener = listener;
    }

    public void setOnVideoClickListener(VideoClickListener listener) {
        videoClickListener = listener;
    }

    public void setmOnAudioPlayClickListener(AudioPlayListener listener) {
        audioPlayListener = listener;
    }


    /**
     * 刷新已显示条目的点击事件，图片和视频只重设监听，其余条目整体刷新
     */
    public void refreshVisibleItems(int headerCount) {
        //找到这角标之间的view，优化刷新
        for (int i = headerCount; i < messages.size() + headerCount; i++) {
            // headerCount must match the adapter's header slots, since i runs over the adapter
            // positions of the messages. Only attached holders are returned; off-screen rows are
            // skipped and get fresh listeners when they are next bound.
            ChatHolder holder = (ChatHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            int position = i - headerCount;
            final ChatMessage msg = messages.get(position);
            final int sender = msg.direction;
            final String msgType = msg.contentType;
            boolean isBurn = msg.destroyRead;//是否立即销毁
            // Pictures and videos without destroyRead only have their click and long-click
            // listeners replaced with the current index, so their media is not loaded again. Every
            // other row is rebound through notifyItemChanged.
            if (msgType.equals("image") && !isBurn && sender == 1) {//右侧图片
                setPictureClick(holder.rightPictureLayout, holder.rightPictureImage, holder.rightLoadPictureLayout, holder.rightLoadPictureText, position, msg);
                bindSendStatus(holder, position, msgType, sender);
            } else if (msgType.equals("image") && !isBurn && sender == 2) {//左侧图片
                setPictureClick(holder.leftPictureLayout, holder.leftPictureImage, holder.leftLoadPictureLayout, holder.leftLoadPictureText, position, msg);
                setLongClickListeners(holder, position, sender, msgType);
            } else if (msgType.equals("video") && !isBurn && sender == 1) {//右侧视频
                setVideoClick(holder.rightVideoLayout, holder.rightVideoImage, holder.rightLoadVideoLayout, holder.rightLoadVideoText, position, msg);
                bindSendStatus(holder, position, msgType, sender);
            } else if (msgType.equals("video") && !isBurn && sender == 2) {//左侧视频
                setVideoClick(holder.leftVideoLayout, holder.leftVideoImage, holder.leftLoadVideoLayout, holder.leftLoadVideoText, position, msg);
                setLongClickListeners(holder, position, sender, msgType);
            } else {
                notifyItemChanged(i);
            }
        }
    }

    public void updateSendStatus(ChatMessage msg, int position) {
        // position here is an adapter position. When the row is not on screen, it is only marked
        // changed, so the next bind redraws it.
        ChatHolder holder = (ChatHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            notifyItemChanged(position);
            return;
        }
        String msgType = msg.contentType;
        int sender = msg.direction;
        // Only sent, non-tip messages have status views to update.
        if (sender != 1 || msgType.equals("tips") || msgType.equals("") || msgType.equals("custom")) {
            return;
        }
        int status = msg.sendState;
        String msgTime = msg.seq;
        if (TextUtils.isEmpty(msgTime))
            msgTime = "0";
        long msgTimeStr = Long.parseLong(msgTime);
        // Mirrors the status branch of bindCommonRight and also shows the gift-specific failure
        // icon when a gift fails.
        if (status == 2) {
            holder.setStatusVisibility(false, true, false);
        } else if (status == 0) {
            holder.setStatusVisibility(true, false, true);
            holder.msgReadText.setText("");
            holder.msgReadText.setTextColor(Color.GRAY);
            if (msgType.equals("gift")) {
                if (holder.rightGiftFailureIcon != null) {
                    holder.rightGiftFailureIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {//发送成功
            if (otherIconUrl != null) {
                hasSendableState = true;
            }
            boolean isSendable = true;
            if (msgType.equals("gift") || !hasSendableState) {
                isSendable = false;
            }
            holder.setStatusVisibility(false, false, isSendable);
            holder.msgReadText.setTextColor(Color.GRAY);
            // As in bindCommonRight, userId is parsed on every successful update.
            if (msgTimeStr <= Long.valueOf(userId) && msgTimeStr != 0) {
                holder.msgReadText.setText("");
            } else {//接收方没有读
                holder.msgReadText.setText("");
            }
        }

    }

}
