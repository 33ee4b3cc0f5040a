/*
 * Previews one example of the material chosen in the host EditActivity. onCreateView inflates the
 * layout and runs initViews, loadData and bindListeners in order. loadData picks the example at
 * the keyFromDialog argument index from the examples stored for the activity's materialId. A path
 * ending in .img is decoded as a still picture and the text and video views are hidden. Any other
 * path plays muted and looping in the video view, with a frame of it shown as a scaled thumbnail.
 * onPause stores the playback position, and onResume restarts the video from it when the view is
 * visible but not playing.
 */
package com.elnenor.artcamera.ui.fragments;

import lib.image.bitmap.util.BitmapTransform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.bean.beanMaterials.Example;
import com.elnenor.artcamera.ui.Activities.EditActivity;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.views.CustomVideoView;

import java.util.List;

public class PlayFragment extends BaseFragment implements Handler.Callback {

    public static final String TAG = PlayFragment.class.getSimpleName();
    /**
     * True when the example path ends in .img. Set in loadData.
     */
    public boolean isPicture;
    public CustomVideoView videoView;
    public ImageView videoCover;
    /**
     * Playback position in milliseconds, captured in onPause and used by onResume to seek back.
     */
    public int savedPosition;
    public FrameLayout videoContainer;
    /**
     * Full-size frame read from the video; the thumbnail is made from it.
     */
    public Bitmap videoFrame;
    private ImageView tipsImage;
    private View rootView;
    private Example example;

    private View lineView;
    private String materialKey;
    private TextView descText;
    private String videoPath;
    private List<Example> examples;
    private Bundle arguments;
    private EditActivity activity;
    private TextView titleText;
    private Handler handler;
    private int index;
    private Bitmap scaledBitmap;
    private Bitmap pictureBitmap;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_play, null);
        initViews();
        loadData();
        bindListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        tipsImage = (ImageView) rootView.findViewById(R.id.iv_tips);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        videoView = (CustomVideoView) rootView.findViewById(R.id.videoview);
        // Stays invisible until setupPlayer makes it visible, so onResume's restart branch only
        // applies once a video has been set up.
        videoView.setVisibility(View.INVISIBLE);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
        videoCover = (ImageView) rootView.findViewById(R.id.video_cover);
        lineView = rootView.findViewById(R.id.view_line);
        // Places the video surface above the window, so it draws over the other views in the
        // layout.
        videoView.setZOrderOnTop(true);
        handler = new Handler(this);
    }

    @Override
    protected void loadData() {
        activity = (EditActivity) getActivity();
        materialKey = activity.materialId;
        examples = DatabaseManager.getInstance().getExamples(materialKey);
        arguments = getArguments();
        // getArguments() must be non-null. A missing key yields 0, and an index outside the
        // example list throws.
        index = arguments.getInt("keyFromDialog");
        example = examples.get(index);
        videoPath = example.getPath();

        //判断是否是图片
        isPicture = example.getPath().endsWith(".img");
        Log.e("skdhflshdfjul", "isPicture = " + example.getPath());
        if (isPicture) {
            showPicture();
        } else {
            showVideoPreview();
        }
    }

    private void showVideoPreview() {
        titleText.setText(example.getText());
        descText.setText(example.getDesc());
        
        videoView.setVideoPath(videoPath);

        new Thread() {
            @Override
            public void run() {
                setupPlayer();
            }
        }.start();


        // getFrameAtTime with no time argument returns a representative frame. If it returns null,
        // getWidth below throws.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        videoFrame = mediaMetadataRetriever.getFrameAtTime();

        int outWidth = videoFrame.getWidth();
        // The width argument is one fifth of the frame width, so a 1080-pixel-wide frame passes
        // 216.
        scaledBitmap = BitmapTransform.transform(videoFrame, outWidth / 5, false);

        tipsImage.setImageBitmap(scaledBitmap);

        // release is declared to throw IOException, so the exception is caught and only its stack
        // trace is printed.
        try {
            mediaMetadataRetriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

    }


    private void setupPlayer() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A volume of 0 on both channels mutes the preview, and looping keeps it running
                // until onPause.
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });

    }

    private void showPicture() {
        descText.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        // Decodes the file at most once per fragment instance. decodeFile returns null for an
        // unreadable file, which leaves the image empty.
        if (pictureBitmap == null) {
            pictureBitmap = BitmapFactory.decodeFile(videoPath);
        }
        tipsImage.setImageBitmap(pictureBitmap);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();

        videoCover.setVisibility(View.GONE);

        // Only a video example can be VISIBLE here, because showPicture sets the view GONE and
        // setupPlayer sets it VISIBLE. Pictures therefore skip the restart.
        if (videoView.getVisibility() == View.VISIBLE) {
            if (videoView.isPlaying() == false) {
                // The path is set again before seeking so the player is prepared afresh.
                // setupPlayer then re-arms the listener that starts playback.
                videoView.setVideoPath(videoPath);
                videoView.seekTo(savedPosition);
                setupPlayer();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause: ");
        // The position is read first and, if the video was playing, read again after pausing, so
        // savedPosition holds where playback actually stopped.
        savedPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            savedPosition = videoView.getCurrentPosition();
        }

        Log.e("sjfdjsdfk", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("sjfdjsdfk", "onDestroy");

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled.
        return false;
    }


}
