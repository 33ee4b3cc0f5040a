/*
 * Renders one tip as a page in TipsDialog: a path ending in .img is loaded as a picture with
 * Glide, and any other path is treated as a video that plays muted and looping over a blurred
 * first frame. createView inflates the layout, and onActivityCreated then binds the views and
 * fills them. onPause saves the playback position, and onResume restarts a visible, stopped video
 * from that position. TipsDialog reads isPicture, videoView, coverView and coverBitmap directly
 * when it closes.
 */
package cn.garmevio.pMix.mix.view;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.play.model.PlayTip;

import com.elnenor.frame.fragment.BaseFragment;
import com.bumptech.glide.Glide;

import frame.view.ClickableVideoView;
import frame.view.blurkit.BlurHelper;

/**
 * 点子界面，详情看TipsDialog
 */

public class TipsFragment extends BaseFragment {
    private PlayTip tipItem;
    public ImageView coverView;
    public FrameLayout videoContainer;
    public ClickableVideoView videoView;
    public boolean isPicture;
    private TextView titleView;
    private TextView descView;
    private ImageView tipsImage;
    private String mediaPath;
    public Bitmap coverBitmap;
    private View divider;
    public int playPosition;

    /**
     * The tip given here is read later, in loadContent.
     */
    public TipsFragment(PlayTip item) {
        tipItem = item;
    }

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateLayout(R.layout.mix_fragment_tip);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        loadContent();
        setupListeners();
    }

    protected void bindViews() {
        tipsImage = (ImageView) rootView.findViewById(R.id.iv_tips);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        videoView = (ClickableVideoView) rootView.findViewById(R.id.videoview);
        // The video view starts invisible; only the video path makes it visible, and onResume
        // checks that visibility before restarting playback.
        videoView.setVisibility(View.INVISIBLE);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
        coverView = (ImageView) rootView.findViewById(R.id.video_cover);
        divider = rootView.findViewById(R.id.view_line);
        // Puts the video surface above the window, so it is drawn over the page's other views.
        videoView.setZOrderOnTop(true);
    }

    protected void loadContent() {
        mediaPath = tipItem.getPath();
        // The path suffix alone decides whether the page is a picture or a video.
        isPicture = tipItem.getPath().endsWith(".img");
        Log.e("fuck", "isPicture = " + tipItem.getPath());
        if (isPicture) {
            showPicture();
        } else {
            showVideo();
        }
    }

    private void showPicture() {
        descView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // Picture pages hide the text, divider and video views, which leaves only the image that
        // Glide loads into tipsImage.
        Glide.with(getContext()).load(mediaPath).into(tipsImage);
    }

    private void showVideo() {
        titleView.setText(tipItem.getTitle());
        descView.setText(tipItem.getDesc());
        videoView.setVideoPath(mediaPath);
        // The prepared listener is registered on the UI thread; playback starts once the
        // player is prepared.
        playVideo();
        // Decodes a frame, passes it to BlurHelper with one fifth of its width (a 1080-px frame
        // passes 216) and shows the result in tipsImage. The retriever is then released and the
        // source frame recycled.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mediaPath);
        Bitmap bmp = retriever.getFrameAtTime();
        if (bmp != null) {
            int newWidth = bmp.getWidth();
            tipsImage.setImageBitmap(BlurHelper.getInstance().blur(bmp, newWidth / 5));
        }
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        if (bmp != null) {
            bmp.recycle();
        }
    }

    /**
     * Shows the video view and registers the prepared listener; playback starts only in
     * onPrepared, with volume at zero and looping on.
     */
    private void playVideo() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });
    }

    protected void setupListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cover that TipsDialog shows on closing is hidden again whenever the page resumes.
        coverView.setVisibility(View.GONE);
        // A video stopped in onPause is reloaded, sought to the saved position and set to play
        // again; picture pages skip this because their video view is GONE.
        if (videoView.getVisibility() == View.VISIBLE && !videoView.isPlaying()) {
            videoView.setVideoPath(mediaPath);
            videoView.seekTo(playPosition);
            playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before pausing and again after it, so the saved value is where
        // playback actually stopped.
        playPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            playPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
