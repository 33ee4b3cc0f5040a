/*
 * Shows one tip, either as a still picture or as a muted, looping video with a title, a
 * description and a blurred frame as backdrop. setData must be called before the activity is
 * created. onActivityCreated then binds the views, picks the picture or video route from the path
 * and shows it, and does nothing when no data was set. For a video, onPause stores the playback
 * position, and onResume sets the path again, seeks to that position and plays, so a tip keeps its
 * place across pauses.
 */
package cn.garmevio.pMix.mix.output.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.play.model.PlayTip;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.LogUtils;
import com.bumptech.glide.Glide;

import frame.view.ClickableVideoView;
import frame.view.blurkit.BlurHelper;

public class TipsFragment extends FrameFragment {
    public ImageView videoCover;
    private ImageView tipsImage;
    public boolean isPicture;
    public Bitmap coverBitmap;
    /**
     * Milliseconds into the video at the last pause; it is 0 until the first pause.
     */
    public int playPosition;
    public FrameLayout videoContainer;
    private String path;
    public ClickableVideoView videoView;
    private TextView titleView;
    private TextView descView;
    private PlayTip data;
    private View lineView;

    /**
     * Every failure in here, checked or unchecked, reaches the caller unchanged through
     * sneakyThrow.
     */
    private void showVideoPreview() {
        try {
            titleView.setText(data.getTitle());
            descView.setText(data.getDesc());
            videoView.setVideoPath(path);
            // Views are touched only on the UI thread.
            playVideo();

            // The frame is read from the same path after playback has been started;
            // getFrameAtTime() with no argument lets the retriever choose a representative frame.
            MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
            mRetriever.setDataSource(path);
            Bitmap bitmap = mRetriever.getFrameAtTime();
            // Passes a fifth of the frame width, e.g. 216 for a frame 1080 pixels wide. A video
            // with no readable frame gets no background.
            if (bitmap != null) {
                tipsImage.setImageBitmap(BlurHelper.getInstance().blur(bitmap, bitmap.getWidth() / 5));
            }
            // The retriever is released and the source frame recycled only after blur() has
            // returned.
            mRetriever.release();
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    /**
     * The picture route hides the text, divider and video views, and the hidden video view keeps
     * onResume from restarting playback. Glide then loads the path into tipsImage.
     */
    private void showPicture() {
        descView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        Glide.with(getContext()).load(path).into(tipsImage);
    }

    /**
     * Playback begins in the prepared callback, so this may be called right after setVideoPath;
     * each call replaces any earlier prepared listener.
     */
    private void playVideo() {
        videoView.setVisibility(View.VISIBLE);
        // 循环播放 && 静音
        videoView.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0, 0);
                        mp.setLooping(true);
                        videoView.start();
                    }
                }
        );

    }

    protected void loadData() {
        path = data.getPath();
        // A path ending in .img is treated as a picture, and every other path takes the video
        // route.
        isPicture = data.getPath().endsWith(".img");
        LogUtils.log("fuck","isPicture = "+data.getPath());
        if (isPicture) showPicture();
        else showVideoPreview();
    }

    protected void initViews() {
        tipsImage = rootView.findViewById(R.id.iv_tips);
        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_desc);
        videoView = rootView.findViewById(R.id.videoview);
        // The video view stays invisible until playVideo(), and onResume resumes only a video view
        // that is visible.
        videoView.setVisibility(View.INVISIBLE);
        videoContainer = rootView.findViewById(R.id.video_container);
        videoCover = rootView.findViewById(R.id.video_cover);
        lineView = rootView.findViewById(R.id.view_line);
        videoView.setZOrderOnTop(true);
    }

    protected void onBindContent() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without data no view is bound, and onPause and onResume then stop at their null checks.
        if (data == null) return;
        initViews();
        loadData();
        onBindContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView == null) return;
        // Read again after pause() so the stored value is where playback actually stopped, e.g.
        // 4200 ms.
        playPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            playPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoCover != null) {
            videoCover.setVisibility(View.GONE);
        }
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            if (!videoView.isPlaying()) {
                // The path is set again before seeking, e.g. to 4200 ms, and playVideo() then
                // starts playback once the player is prepared.
                videoView.setVideoPath(path);
                videoView.seekTo(playPosition);
                playVideo();
            }
        }
    }

    public void setData(PlayTip data) {
        this.data = data;
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateRootView(R.layout.mix_fragment_tip);
    }

    // 将受检异常原样抛出，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
