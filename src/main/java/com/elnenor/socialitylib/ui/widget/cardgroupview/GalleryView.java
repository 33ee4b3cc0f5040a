/*
 * Shows a list of photos, videos and voice clips as a vertically paging RecyclerView, with a
 * column of dots at the top right marking the current item. setImageUrl or setMediaList copy the
 * media into mediaList, reset positions, rebuild the dots and rebind, and RecyclerAdapter picks an
 * image, video or voice holder for each item type. currentPosition is shared state: the scroll
 * listener sets it when scrolling stops, the change helper's select callback uses it to move the
 * dot, notify the position listener and start the video, and pauseCurrent and playCurrent act on
 * it. Playback stops as an item scrolls mostly out of view, and touch gestures from the list are
 * passed on to the OnBaseTouchListener set here.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.chat.audio.AudioDownloader;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.MatchWavePlayView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;

/**
 * Description : 这是图片+视频+语音的Recyclerview
 */

public class GalleryView extends RelativeLayout {
    MatchRecyclerView recyclerView;
    SpeedLinearLayoutManager layoutManager;
    RecyclerAdapter adapter;
    RecyclerViewChangeHelper changeHelper;
    LayoutInflater inflater;
    /**
     * Owned copy of the caller's media, refilled by setMediaList; the adapter, dots and position
     * logic all index into it.
     */
    ArrayList<MediaData> mediaList = new ArrayList<>();
    int currentPosition = 0;
    /**
     * Dot index last drawn as selected, so updateDots can clear it before marking the new one.
     */
    int lastPosition = 0;
    int itemWidth = 0;
    int itemHeight = 0;

    LinearLayout dotContainer;
    OnPositionChangeListener avatarScrollListener;
    /**
     * True from the first vertical scroll step until scrolling goes idle or an item is selected;
     * read through getIsScroll.
     */
    boolean scrolling = false;
    boolean skipAutoPlay = false; // 是否需要跳过自动播放

    /**
     * 调用setImageUrl后置为true,在onBindViewHolder中自动播放第一条视频
     */
    boolean pendingAutoPlay = false;

    public GalleryView(Context context) {
        super(context);
        initViews();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        setBackgroundColor(0xfff0f0f0);
        recyclerView = new MatchRecyclerView(getContext());
        layoutManager = new SpeedLinearLayoutManager(getContext());
        // Fast speed gives each smooth scroll 0.15 ms per pixel, independent of screen density.
        layoutManager.setFastSpeed();
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        changeHelper = new RecyclerViewChangeHelper();
        // The helper is attached to the list and reports each selected item through the listener
        // set in initListeners.
        changeHelper.attachToRecyclerView(recyclerView);
        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recyclerView, layoutParams);

        LayoutParams linearParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.addRule(ALIGN_PARENT_RIGHT);
        linearParams.topMargin = ViewUtils.dpToPx(20);
        linearParams.rightMargin = ViewUtils.dpToPx(17);
        dotContainer = new LinearLayout(getContext());
        dotContainer.setOrientation(LinearLayout.VERTICAL);
        // Dots are added after the list, so they are drawn over it.
        addView(dotContainer, linearParams);
        initListeners();
    }

    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The first visible item becomes current once the list stops moving.
                    currentPosition = layoutManager.findFirstVisibleItemPosition();
                    scrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    scrolling = true;
                }
                // Visibility is measured on the item at currentPosition, which still holds the
                // item from before the scroll started.
                Rect rect = new Rect();
                RecyclerView.ViewHolder vh = GalleryView.this.recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (vh instanceof RecyclerAdapter.VideoViewHolder) {
                    MatchVideoView videoView = ((RecyclerAdapter.VideoViewHolder) vh).videoView;
                    videoView.getLocalVisibleRect(rect);
                    // A video is released, keeping its position, once less than a third of its
                    // height is visible; for a 900-pixel view that is under 300 pixels.
                    if (rect.height() < videoView.getHeight() / 3f) {
                        videoView.releasePlayerKeepPosition();
                    }
                } else if (vh instanceof RecyclerAdapter.VoiceViewHolder) {
                    MatchWavePlayView playView = ((RecyclerAdapter.VoiceViewHolder) vh).waveView;
                    playView.getLocalVisibleRect(rect);
                    // Voice stops sooner, once less than two thirds of the view is visible.
                    if (rect.height() < 2 * playView.getHeight() / 3f) {
                        playView.stopAudio();
                    }
                }
            }
        });
        changeHelper.setOnSelectListener(new RecyclerViewChangeHelper.OnSelectListener() {
            @Override
            public void onSelected() {
                // On selection the dots, the outside listener and the video all follow
                // currentPosition.
                scrolling = false;
                updateDots();
                if (avatarScrollListener != null) {
                    avatarScrollListener.onPositionChanged(currentPosition);
                }
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (vh instanceof RecyclerAdapter.VideoViewHolder) {
                    MatchVideoView videoView = ((RecyclerAdapter.VideoViewHolder) vh).videoView;
                    // Selecting a video item attaches its texture view and lays it out for the
                    // item size, which starts it the same way playCurrent does.
                    videoView.addTextureView();
                    videoView.updateMediaLayout(mediaList.get(currentPosition), itemWidth, itemHeight);
                }
            }
        });
        // MatchRecyclerView calls into this listener on every touch, so it is always set here and
        // forwards to the outside listener only when one is present.
        recyclerView.setOnBaseTouchListener(new OnBaseTouchListener() {
            @Override
            public void onTouchDown(MotionEvent event) {
                if (baseTouchListener != null) {
                    baseTouchListener.onTouchDown(event);
                }
            }

            @Override
            public void onHorizontalMove(float deltaX) {
                if (baseTouchListener != null) {
                    baseTouchListener.onHorizontalMove(deltaX);
                }
            }

            @Override
            public void onTouchUp(MotionEvent event, boolean isSingleTouch) {
                if (baseTouchListener != null) {
                    baseTouchListener.onTouchUp(event, isSingleTouch);
                }
            }
        });
    }

    public boolean getIsScroll() {
        return scrolling;
    }

    /**
     * Autoplay is armed after setMediaList; binding runs in a later layout pass, so the flag is
     * already set when onBindViewHolder sees the first video.
     */
    public void setImageUrl(ArrayList<MediaData> mediaList) {
        setMediaList(mediaList, false);
        pendingAutoPlay = true;
    }

    /**
     * Treats the lists as the same when both are non-empty, have equal sizes and have equal
     * photo_url on their first items; the rest of the items are not compared, and this list's
     * first photo_url must be non-null.
     */
    public boolean isSameList(ArrayList<MediaData> mediaList) {
        if (this.mediaList != null && this.mediaList.size() > 0 && mediaList != null && mediaList.size() == this.mediaList.size()) {
            if (this.mediaList.get(0).photo_url.equals(mediaList.get(0).photo_url)) {
                // A match also resets the position to the start and allows autoplay again, without
                // touching the adapter or the dots.
                currentPosition = 0;
                skipAutoPlay = false;
                return true;
            }
        }
        return false;
    }

    public void setMediaList(ArrayList<MediaData> mediaList, boolean skipAutoPlay) {
        // Item size is the screen minus margins: with a 1080-pixel width and dpToPx(24) returning
        // 72, itemWidth is 1080 - 144 = 936.
        itemWidth = ViewUtils.screenWidth - ViewUtils.dpToPx(24) * 2;
        // Height takes off the status bar and two fixed offsets of dpToPx(96) and dpToPx(26).
        itemHeight = ViewUtils.screenHeight - StatusBarUtil2.getStatusBarHeight(getContext()) - ViewUtils.dpToPx(96) - ViewUtils.dpToPx(26);
        this.skipAutoPlay = skipAutoPlay;
        currentPosition = 0;
        lastPosition = 0;
        this.mediaList.clear();
        // Items are copied, so later changes to the caller's list do not reach the adapter.
        this.mediaList.addAll(mediaList);
        buildDots();
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    public void setDotVisible(boolean dotVisible) {
        if (dotVisible) {
            dotContainer.setVisibility(View.VISIBLE);
        } else {
            dotContainer.setVisibility(View.GONE);
        }
    }

    /**
     * One dot per item, with the first marked selected to match currentPosition 0 set just before.
     */
    private void buildDots() {
        dotContainer.removeAllViews();
        LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < mediaList.size(); i++) {
            ImageView image = new ImageView(getContext());
            if (i == 0) {
                image.setBackgroundResource(R.drawable.meet_banner_dot_check);
            } else {
                image.setBackgroundResource(R.drawable.meet_banner_dot_uncheck);
            }
            dotContainer.addView(image, m);
        }
        // With zero or one item the column is INVISIBLE, keeping its space but showing nothing.
        if (dotContainer.getChildCount() <= 1) {
            dotContainer.setVisibility(View.INVISIBLE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
        }
    }

    OnBaseTouchListener baseTouchListener;

    public void setOnBaseTouchListener(OnBaseTouchListener baseTouchListener) {
        this.baseTouchListener = baseTouchListener;
    }

    /**
     * Both lastPosition and currentPosition must be valid dot indexes; the dots are rebuilt with
     * every new list so their count matches mediaList.
     */
    private void updateDots() {
        if (dotContainer == null || dotContainer.getChildCount() <= 0) {
            return;
        }
        dotContainer.getChildAt(lastPosition).setBackgroundResource(R.drawable.meet_banner_dot_uncheck);
        dotContainer.getChildAt(currentPosition).setBackgroundResource(R.drawable.meet_banner_dot_check);
        lastPosition = currentPosition;
    }

    /**
     * Clamps the position into range before using it: with 5 items, 9 becomes 4 and -2 becomes 0;
     * an empty list leaves everything unchanged.
     */
    public void setCurrentPosition(int position) {
        if (mediaList == null || mediaList.size() <= 0) {
            return;
        }
        if (position >= mediaList.size()) {
            position = mediaList.size() - 1;
        } else if (position <= 0) {
            position = 0;
        }
        currentPosition = position;
        if (avatarScrollListener != null) {
            avatarScrollListener.onPositionChanged(currentPosition);
        }
        updateDots();
        // scrollToPosition jumps without animation, unlike the smooth scroll used by the layout
        // manager.
        recyclerView.scrollToPosition(position);
    }

    /**
     * 暂停当前位置的media
     */
    public void pauseCurrent() {
        // findViewHolderForAdapterPosition returns null when the item is not laid out, which fails
        // both instanceof checks, so nothing happens.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (vh instanceof RecyclerAdapter.VideoViewHolder) {
            MatchVideoView videoView = ((RecyclerAdapter.VideoViewHolder) vh).videoView;
            videoView.releasePlayerKeepPosition();
        } else if (vh instanceof RecyclerAdapter.VoiceViewHolder) {
            MatchWavePlayView playView = ((RecyclerAdapter.VoiceViewHolder) vh).waveView;
            playView.stopAudio();
        }
    }

    /**
     * 播放当前位置的视频
     */
    public void playCurrent() {
        // Only video items are started here; a voice item at this position is left alone.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (vh instanceof RecyclerAdapter.VideoViewHolder) {
            MatchVideoView videoView = ((RecyclerAdapter.VideoViewHolder) vh).videoView;
            videoView.addTextureView();
            videoView.updateMediaLayout(mediaList.get(currentPosition), itemWidth, itemHeight);
        }
    }

    /**
     * 可调整平滑滚动速度的layoutmanager
     */
    class SpeedLinearLayoutManager extends LinearLayoutManager {
        /**
         * Time per pixel before division by density; a larger factor means a slower scroll.
         */
        private float speedFactor = 0.03f;
        private Context context;

        public SpeedLinearLayoutManager(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Scroll direction comes from LinearLayoutManager, so only the speed is
                    // changed here.
                    return SpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                //此处返回的数值足以影响滚动速度
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Multiplying the factor by density in the setters and dividing here cancels
                    // out: at density 3, 0.15 × 3 / 3 = 0.15 ms per pixel, so 1000 pixels take
                    // about 150 ms.
                    return speedFactor / displayMetrics.density;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public void setFastSpeed() {
            speedFactor = 0.15f * context.getResources().getDisplayMetrics().density;
        }

        public void setSlowSpeed() {
            // Gives 0.03 ms per pixel, five times less time per pixel than setFastSpeed.
            speedFactor = 0.03f * context.getResources().getDisplayMetrics().density;
        }
    }

    public void setOnAvatarScrollListener(OnPositionChangeListener listener) {
        avatarScrollListener = listener;
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }

    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Adapter view-type codes, mapped from MediaData.type in getItemViewType.
         */
        final int TYPE_IMAGE = 0x01;
        final int TYPE_VIDEO = 0x02;
        final int TYPE_VOICE = 0x03;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_IMAGE) {
                ImageView image = new ImageView(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                image.setLayoutParams(layoutParams);
                return new ImageViewHolder(image);
            } else if (viewType == TYPE_VIDEO) {
                MatchVideoView video = new MatchVideoView(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                video.setLayoutParams(layoutParams);
                return new VideoViewHolder(video);
            } else {
                // Inflated without a parent, so the MATCH_PARENT params are set here for the item
                // to fill the list.
                RelativeLayout voiceLayout = (RelativeLayout) inflater.inflate(R.layout.voice_item, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                voiceLayout.setLayoutParams(layoutParams);
                return new VoiceViewHolder(voiceLayout);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MediaData data = mediaList.get(position);
            if (holder.getItemViewType() == TYPE_VIDEO) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                MatchVideoView videoView = videoViewHolder.videoView;
                videoView.setVisibility(View.VISIBLE);
                videoViewHolder.videoView.bindMedia(data, itemWidth, itemHeight);
                // Only the first video bound after setImageUrl consumes the flag; with
                // skipAutoPlay true it stays set and no video starts from here.
                if (pendingAutoPlay && !skipAutoPlay) {
                    pendingAutoPlay = false;
                    videoView.addTextureView();
                    videoView.updateMediaLayout(mediaList.get(position), itemWidth, itemHeight);
                }
            } else if (holder.getItemViewType() == TYPE_IMAGE) {
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                ImageView imageView = imageViewHolder.imageView;
                // Clears the old bitmap and cancels the previous Glide target, so a recycled
                // holder neither shows the last item's image nor gets that request's late result.
                imageView.setImageBitmap(null);
                if (imageViewHolder.target != null) Glide.clear(imageViewHolder.target);
                Glide.with(getContext())
                        .load(data.photo_url)
                        .asBitmap()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageViewHolder.target = new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageViewHolder.imageView.setImageBitmap(resource);
                            }
                        });
            } else if (holder.getItemViewType() == TYPE_VOICE) {
                final VoiceViewHolder voiceHolder = (VoiceViewHolder) holder;
                Glide.with(getContext())
                        .load(mediaList.get(0).photo_url)
                        .asBitmap()
                        .centerCrop()
                        .override(ViewUtils.dpToPx(110), ViewUtils.dpToPx(110))
                        .crossFade()
                        .into(voiceHolder.avatarView);
                // The clip at video_url is downloaded into AppConfig.audioCachePath as m4a; the
                // wave view gets the path only if the file exists, and a failure leaves it without
                // audio.
                AudioDownloader.getInstance().download(data.video_url, AppConfig.audioCachePath, "m4a", new AudioDownloader.DownloadCallback() {
                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        File file = new File(s);
                        if (file.exists()) {
                            voiceHolder.waveView.setAudioPath(s);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is video, 3 is voice, and any other value is shown as an image.
            if (mediaList.get(position).type == 2) {
                return TYPE_VIDEO;
            } else if (mediaList.get(position).type == 3) {
                return TYPE_VOICE;
            } else {
                return TYPE_IMAGE;
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            MatchVideoView videoView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                videoView = (MatchVideoView) itemView;
            }
        }

        public class VoiceViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView avatarView;
            MatchWavePlayView waveView;

            public VoiceViewHolder(View itemView) {
                super(itemView);
                avatarView = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
                waveView = (MatchWavePlayView) itemView.findViewById(R.id.mwPlayView);
            }
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            SimpleTarget<Bitmap> target;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView;
                // CENTER_CROP fills the full-size item and trims whatever overflows.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
