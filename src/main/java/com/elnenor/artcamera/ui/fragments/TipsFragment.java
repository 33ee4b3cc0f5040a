/*
 * Shows one example of the material chosen in EditActivity. onCreateView inflates the layout and
 * runs initViews, loadData and bindListeners. loadData takes the example at the keyFromDialog
 * argument index from the examples stored for the activity's materialId. A path ending in .img is
 * shown as a decoded picture with the text, line and video views hidden. Otherwise the video plays
 * muted and looping, and a frame of it is shown as a thumbnail. onResume repeats the
 * picture-or-video display on every resume, and onPause saves the playback position that onResume
 * seeks back to.
 */
package com.elnenor.artcamera.ui.fragments;

import lib.image.bitmap.util.BitmapTransform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.bean.beanMaterials.Example;
import com.elnenor.artcamera.ui.Activities.EditActivity;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.views.CustomVideoView;

import java.util.List;

public class TipsFragment extends BaseFragment {

    public static final String TAG = TipsFragment.class.getSimpleName();
    public CustomVideoView videoView;
    private ImageView tipsImage;
    private View rootView;
    private Example example;
    private boolean isPicture;
    private View lineView;
    private String materialKey;
    private TextView descText;
    private String videoPath;
    private List<Example> examples;
    private Bundle arguments;
    private EditActivity activity;
    private TextView titleText;
    private int index;
    /**
     * Thumbnail made from a frame of the video.
     */
    private Bitmap frameBitmap;
    private Bitmap pictureBitmap;
    /**
     * Milliseconds, saved only when onPause finds the video playing; it stays 0 until then.
     */
    private int savedPosition;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_tips, null);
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
        lineView = rootView.findViewById(R.id.view_line);
    }

    @Override
    protected void loadData() {
        activity = (EditActivity) getActivity();
        materialKey = activity.materialId;
        examples = DatabaseManager.getInstance().getExamples(materialKey);
        arguments = getArguments();
        // getArguments() must be non-null. A missing key gives 0, and an index past the example
        // list throws.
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
        setupPlayer();

        // The finally block runs whether setDataSource or frame extraction succeeds or throws. Any
        // exception still propagates to onCreateView or onResume after the release.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
            // The width argument is one fifth of the frame width; a 720-pixel-wide frame passes
            // 144. A null frame throws here, and the finally block still releases.
            frameBitmap = BitmapTransform.transform(frameAtTime, frameAtTime.getWidth() / 5, false);
            tipsImage.setImageBitmap(frameBitmap);
        } finally {
            // Released once frame extraction has finished or failed.
            try {
                mediaMetadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void setupPlayer() {
        // Only registers the listener. Playback starts when the player reports prepared for the
        // path set beforehand.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0, 0);

                Logger.i(TAG, "onPrepared: ");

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
        // Decodes at most once per instance, so repeated onResume calls reuse the bitmap.
        // decodeFile returns null for an unreadable file.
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

        // Recomputes the flag from the same path, so this redraws the same kind of preview that
        // loadData chose.
        isPicture = example.getPath().endsWith(".img");
        Log.e("skdhflshdfjul", "isPicture = " + example.getPath());
        if (isPicture) {
            showPicture();
        } else {
            showVideoPreview();
        }
        // For a video, showVideoPreview has just set the path and the listener. If the view is not
        // yet playing, this branch sets them again and seeks to savedPosition.
        if (videoView.getVisibility() == View.VISIBLE) {
            if (videoView.isPlaying() == false) {
                videoView.setVideoPath(videoPath);
                videoView.seekTo(savedPosition);
                setupPlayer();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.setZOrderOnTop(true);
            videoView.pause();
            // The position is read after pausing and only while playing, so a video that never
            // started keeps the previous savedPosition.
            savedPosition = videoView.getCurrentPosition();
        }
    }
}
