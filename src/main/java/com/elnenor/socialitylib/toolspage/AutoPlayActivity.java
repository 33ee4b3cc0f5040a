/*
 * Plays one video full screen. The video comes from a serialized VideoPlayInfo in the "VIDEOINFO"
 * extra. onCreate only builds a black, title-less, secure window and reads that extra. The first
 * onResume creates the AutoPlayVideoView, and the other lifecycle callbacks pause, resume, release
 * or rotate that view. Closing goes through finishWithResult, which reports whether the video got
 * prepared.
 */
package com.elnenor.socialitylib.toolspage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.ui.widget.videoplay.AutoPlayVideoView;
import com.elnenor.socialitylib.ui.widget.videoplay.VideoPlayInfo;

public class AutoPlayActivity extends Activity {
    Context context;
    RelativeLayout rootLayout;
    Intent intent;
    VideoPlayInfo videoInfo;

    AutoPlayVideoView videoView;
    RelativeLayout.LayoutParams layoutParams;
    Handler handler = new Handler();
    /**
     * True until the first onResume, which separates creating the player from resuming an existing
     * one.
     */
    boolean started = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        context = this;
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xFF000000);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        this.setContentView(rootLayout);
        intent = getIntent();
        if(intent != null) videoInfo = (VideoPlayInfo)intent.getSerializableExtra("VIDEOINFO");
    }

    /**
     * Returns RESULT_OK only when the player got prepared. If no player was ever created, no
     * result is set and the caller sees the platform default, RESULT_CANCELED.
     */
    public void finishWithResult(){
        if(videoView != null){
            if(videoView.isPrepared()) setResult(RESULT_OK);
            else setResult(RESULT_CANCELED);
        }
        finish();
        // Replaces the default exit transition with a fade pair; it has to follow finish() to
        // apply to this exit.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    protected void onResume() {
        // The view is added here rather than in onCreate, so on the first pass onStart finds
        // videoView null and does nothing.
        if(started) {
            started = false;
            if (videoInfo != null) {
                videoView = new AutoPlayVideoView(context);
                videoView.setFirstFrame(videoInfo.firstFrame);
                videoView.setPath(videoInfo.Path);
                videoView.setIsFixTime(videoInfo.FixTime);
                videoView.setVoiceVisable(videoInfo.VoiceVisable);
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                rootLayout.addView(videoView, layoutParams);
            }
            else {
                // Missing or unreadable video info closes the screen right away with
                // RESULT_CANCELED.
                ToastUtil.show(context, "无法播放该视频", Toast.LENGTH_SHORT);
                finishWithResult();
            }
        }
        else if(videoView != null) videoView.resumePlayback();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(videoView != null) videoView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(videoView != null) videoView.pausePlayback();
        super.onPause();
    }

    @Override
    protected void onStart() {
        if(videoView != null) videoView.resumePlayback();
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This is reached only when the activity handles configuration changes itself; the new
        // orientation is passed to the player instead of recreating it.
        if(videoView != null) videoView.switchOrientation(newConfig.orientation);
    }
}
