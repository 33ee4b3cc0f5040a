/*
 * Lets the user crop an image given by file path in CLIP_PATH_KEY. The image is decoded on a
 * background thread while a spinner rotates, then handed to ImageClipViewV2 on the main thread
 * through the shared handler. Confirming crops, saves the bitmap and returns the saved path in
 * OUT_PATH_KEY with RESULT_OK. Cancel and system back both go through onBackPressed, which logs an
 * exit event. onDestroy stops pending posts, drops the handler and recycles bitmaps.
 */
package com.elnenor.socialitylib.toolspage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.imagecore.Utils;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.clipview.ImageClipViewV2;

import java.io.File;

public class ImageClipAvtivity extends BaseActivity implements View.OnClickListener{
    public static String CLIP_PATH_KEY = "clip_path";
    public static String OUT_PATH_KEY = "out_path";

    TextView cancelView;
    TextView confirmView;
    ImageClipViewV2 clipView;
    ImageView loadingView;
    /**
     * Set on the main thread once the decoded bitmap reaches the clip view. Confirm does nothing
     * until then.
     */
    boolean imageLoaded = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clip_main);
        clipView = (ImageClipViewV2) findViewById(R.id.icvClip);
        // Runs before the buttons and loadingView are looked up. The decode result is posted to
        // the main looper and runs only after onCreate returns, so hideLoading then finds
        // loadingView assigned.
        loadClipImage(getIntent());
        cancelView = (TextView) findViewById(R.id.ivCancel);
        cancelView.setOnClickListener(this);
        cancelView.getPaint().setFakeBoldText(true);
        cancelView.setOnTouchListener(ViewUtils.getTouchListener());
        confirmView = (TextView) findViewById(R.id.ivConfirm);
        confirmView.setOnClickListener(this);
        confirmView.getPaint().setFakeBoldText(true);
        confirmView.setOnTouchListener(ViewUtils.getTouchListener());
        loadingView = (ImageView) findViewById(R.id.ivLoading);
        showLoading();
    }

    private void loadClipImage(Intent intent){
        if(intent != null){
            final String path = intent.getStringExtra(CLIP_PATH_KEY);
            // An empty path or a missing file shows a toast and backs out. onCreate still
            // continues afterwards and sets up the views.
            if(TextUtils.isEmpty(path) || !new File(path).exists()){
                ToastUtil.show(this, "文件已经被删除", Toast.LENGTH_SHORT);
                onBackPressed();
            }
            else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Decodes off the main thread with 2048 passed for both size arguments.
                        // The result may still be null, and it is handed to the clip view
                        // unchanged.
                        final Bitmap temp = Utils.DecodeFinalImage(true, ImageClipAvtivity.this, path, 2048, 2048);
                        // Reads the field once into a local. After onDestroy sets it to null, a
                        // decode that finishes late skips the post instead of touching the
                        // destroyed views.
                        Handler h = handler;
                        if(h != null){
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    imageLoaded = true;
                                    clipView.setImageBitmap(temp);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    private void hideLoading(){
        loadingView.clearAnimation();
        loadingView.setVisibility(View.INVISIBLE);
    }
    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        RotateAnimation animation = ViewUtils.getRotateAnimation();
        loadingView.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks first drops a result that is already queued. Nulling the handler
        // then stops later posts from the worker thread.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        loadingView.setImageBitmap(null);
        if(clipView != null) clipView.recycleBitmap();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view == cancelView){
            onBackPressed();
        }
        else if(view == confirmView && imageLoaded){
            EventTracker.track(this, R.string.社交模块_注册登陆_补全信息页_头像剪裁页_裁剪头像);
            // Crops at 2048; a null crop leaves the screen open with no feedback.
            Bitmap cb = clipView.getClipBitmap(2048);
            if(cb != null) {
                String out = ViewUtils.saveBitmap(cb);
                // The cropped bitmap is only used to write the file, so it is recycled once
                // saveBitmap returns its path.
                cb.recycle();
                Intent intent = new Intent();
                intent.putExtra(OUT_PATH_KEY, out);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after super, so every exit path (cancel button, system back, missing
        // file) records it.
        EventTracker.track(this, R.string.社交模块_注册登陆_补全信息页_头像剪裁页_退出头像裁剪页);
    }
}
