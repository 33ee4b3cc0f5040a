/*
 * Trims a local video with CutVideoView. The file path comes in VIDEO_URI_KEY, and the trimmed
 * video path, first-frame path, 3:4 image path and output ratios are returned under the other key
 * constants. Listeners are wired before the video is loaded because loading needs the view they
 * look up. The player is released on every pause. From the second start and resume on, the surface
 * is rebound and the preview resumed.
 */
package com.elnenor.socialitylib.toolspage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.ui.widget.cutvideoview.CutVideoView;

import java.io.File;

public class VideoClipActivity extends BaseActivity {
    /**
     * Static and shared by every instance. It is written only when an instance is destroyed.
     */
    public static boolean isFinishing = false;

    public static String VIDEO_URI_KEY = "videoUri";
    public static String VIDEO_PATH_KEY = "videoPath";
    public static String FIRST_FRAME_PATH_KEY = "firstFramePath";
    public static String PATH_3_4_KEY = "3_4_Path";
    public static String OUTPUT_RATE_X_KEY = "Output_rateX";
    public static String OUTPUT_RATE_Y_KEY = "Output_rateY";
    /**
     * These let onStart and onResume skip the first pass, when the view has just been set up from
     * the intent.
     */
    boolean firstResume = true, firstStart = true;

    CutVideoView cutVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_clip_main);
        initCutListeners();
        // A null intent loads nothing and shows no message, leaving an empty editor.
        loadVideoFromIntent(getIntent());
    }

    private void loadVideoFromIntent(Intent intent){
        if (intent != null) {
            String videoUri = intent.getStringExtra(VIDEO_URI_KEY);
            setVideoPath(videoUri);
        }
    }

    private void initCutListeners() {
        // Must run before setVideoPath, which dereferences cutVideoView.
        cutVideoView = (CutVideoView) this.findViewById(R.id.cutviedeoview);
        cutVideoView.setOnCompAndClipListener(new CutVideoView.ClipStateListener() {
            @Override
            public void onExportStateChanged(boolean state) {
            }
        });
        cutVideoView.setOnCompleteListener(new CutVideoView.ClipCompleteListener() {
            @Override
            public void onCancel() {
                VideoClipActivity.this.setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onClipFinished(String clipPath, String filePath, String headPath, float ratioX, float ratioY) {
                Intent intent = new Intent();
                intent.putExtra(VIDEO_PATH_KEY, clipPath);
                intent.putExtra(FIRST_FRAME_PATH_KEY, filePath);
                intent.putExtra(PATH_3_4_KEY, headPath);
                // The ratios are stored as float extras, so callers must read them with
                // getFloatExtra.
                intent.putExtra(OUTPUT_RATE_X_KEY, ratioX);
                intent.putExtra(OUTPUT_RATE_Y_KEY, ratioY);
                VideoClipActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void setVideoPath(String video){
        // Both an empty value and a path to a file that no longer exists lead to the same toast
        // and backing out.
        if(!TextUtils.isEmpty(video)){
            if(new File(video).exists()) cutVideoView.setVideoUrl(video);
            else{
                ToastUtil.show(this, "文件已经被删除", Toast.LENGTH_SHORT);
                onBackPressed();
            }
        }
        else{
            ToastUtil.show(this, "文件已经被删除", Toast.LENGTH_SHORT);
            onBackPressed();
        }
    }


    @Override
    public void onStart() {
        // 首次onStart不处理
        if (firstStart) {
            firstStart = false;
        } else {
            // The player was released in onPause, so a returning start reattaches the surface
            // before onResume restarts the preview.
            cutVideoView.rebindSurface();
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        // Releases the player on every pause, including the last pause before onDestroy, which
        // releases the view as well.
        cutVideoView.releasePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (firstResume) {
            firstResume = false;
        } else {
            cutVideoView.resumePreview();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isFinishing = false;
        if (cutVideoView != null) cutVideoView.release();
        super.onDestroy();
    }
}
