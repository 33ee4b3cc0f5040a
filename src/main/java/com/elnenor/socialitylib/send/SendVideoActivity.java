/*
 * Shows a full-screen preview of a local video and lets the user send it, optionally marked to be
 * destroyed after reading, by posting a SendVideoReadDestroyEvent on the EventBus. onCreate reads
 * the intent extras, builds the whole view tree in code, then setListeners wires the clicks and
 * starts a background thread that reads the video's size, produces a thumbnail file through
 * prepareThumbnail, and posts back through the shared handler to build the event. The send button
 * does nothing until that event exists. When isFromSystem is false, the event is posted at once
 * with the isDestroy extra and the screen closes with no user input.
 */
package com.elnenor.socialitylib.send;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.media.AVInfo;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.chatmodel.SendVideoReadDestroyEvent;
import com.elnenor.socialitylib.chat.custom.ChatMediaUtil;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.mediautil.MediaInfoUtil;
import com.elnenor.socialitylib.mediautil.ThumbnailLoader;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SendVideoActivity extends BaseActivityV2 implements View.OnClickListener {


    /**
     * Relative folder; prepareThumbnail appends it to ViewUtils.getStoragePath() and creates it if
     * it is missing.
     */
    private static final String THUMB_DIR = "/Sociality/Thumbs";


    /**
     * Static, so every instance shares it; the removeCallbacksAndMessages(null) in onDestroy
     * therefore drops pending posts from any instance, not only this one.
     */
    private static Handler mainHandler = new Handler();

    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;

    private ImageView backButton;

    private PreviewView previewView;
    private ImageView playIcon;

    private ImageView destroyToggle;

    private FrameLayout sendButton;

    /**
     * Taken from the "video" extra; it may be null or point to a missing file, and in those cases
     * noVideo is set.
     */
    private String videoPath;
    private boolean isFromSystem;   //是否是系统视频
    /**
     * Stays null until the background work's first main-thread post runs, so send clicks before
     * then are silently ignored.
     */
    private SendVideoReadDestroyEvent readDestroyEvent;

    /**
     * Starts false and is flipped by destroyToggle; its value is copied into the event only when
     * the user presses send.
     */
    private boolean destroyChecked;



    @Override
    public void onPrepare() {

    }

    /**
     * Read from the "isDestroy" extra, default false; only the automatic path taken when
     * isFromSystem is false uses it.
     */
    private boolean isDestroy;
    /**
     * Set when there is no intent or the path is null, empty or not on disk; it blocks sending and
     * keeps the play icon image and the preview click from being set.
     */
    private boolean noVideo = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of the content setup below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Order matters: initViews reads noVideo set here, and setListeners attaches to views and
        // starts work whose callback touches progressBar, contentLayout and playIcon created in
        // initViews.
        readIntentExtras();
        initViews();
        setListeners();

    }

    private void readIntentExtras() {
        // Runs before initViews, which sizes views through ViewUtils.scaleSize.
        ViewUtils.init(this);
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("video");
            // Defaults to true when absent, which selects the path where the user must confirm
            // with the send button.
            isFromSystem = getIntent().getBooleanExtra("isFromSystem", true);
            isDestroy = getIntent().getBooleanExtra("isDestroy", false);
            // The empty branch is the valid case and leaves noVideo false; for example a "video"
            // extra of "" fails the length check, shows the toast and leaves the activity open.
            if (videoPath != null && videoPath.length() > 0 && new File(videoPath).exists()) {
            } else {
                noVideo = true;
                Toast.makeText(this, getResources().getString(R.string.send_video_no_video), Toast.LENGTH_SHORT).show();
            }
        }else{
            noVideo = true;
            Toast.makeText(this, getResources().getString(R.string.send_video_no_video), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews.
        if (v == backButton) {
            finish();
        } else if (v == destroyToggle) {
            //阅后即焚
            if (destroyChecked) {
                // The flag and the icon change together, so the image always shows the value that
                // send will post.
                destroyChecked = false;
                if (destroyToggle != null) {
                    destroyToggle.setImageResource(R.drawable.send_photo_destory_unselected);
                }
            } else {
                destroyChecked = true;
                if (destroyToggle != null) {
                    destroyToggle.setImageResource(R.drawable.send_photo_destory_selected);
                }
            }
        } else if (v == sendButton) {
            // With no video, send is a no-op; with a video but no event yet, the null check below
            // also makes it a no-op.
            if (noVideo)  return;
            if (readDestroyEvent != null) {
                readDestroyEvent.setReadDestroy(destroyChecked);
                //通过EventBus发送readDestroyEvent
                EventBus.getDefault().post(readDestroyEvent);
                // Finishing right after posting means a subscriber must handle the event without
                // this activity.
                finish();
            }
        }
    }

    @Override
    public void initViews() {
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // contentLayout fills the root; progressBar is added afterwards, so it draws above it,
        // centered at 150 scaled units.
        rootLayout.addView(contentLayout, contentLayoutParams);
        contentLayout.setVisibility(View.VISIBLE);

        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(ViewUtils.scaleSize(150), ViewUtils.scaleSize(150));
        progressBarLayoutParams.gravity = Gravity.CENTER;
        rootLayout.addView(progressBar, progressBarLayoutParams);
        progressBar.setVisibility(View.GONE);

        FrameLayout topLayout = new FrameLayout(this);
        topLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.scaleSize(90));
        topLayoutParams.gravity = Gravity.TOP | Gravity.START;
        // Fixed 90-unit top bar with weight 0; the center area's weight 1 gives it the height left
        // after this bar and the 110-unit bottom bar.
        topLayoutParams.weight = 0;
        contentLayout.addView(topLayout, topLayoutParams);

        backButton = new ImageView(this);
        backButton.setImageResource(R.drawable.white_back_icon);
        FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backButtonLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        topLayout.addView(backButton, backButtonLayoutParams);

        TextView titleTextView = new TextView(this);
        titleTextView.setText(getResources().getString(R.string.send_video_title));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams titleTextViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleTextViewLayoutParams.gravity = Gravity.CENTER;
        topLayout.addView(titleTextView, titleTextViewLayoutParams);


        RelativeLayout centerLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams centerLayoutLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        centerLayoutLayoutParams.gravity = Gravity.TOP | Gravity.START;
        // With MATCH_PARENT and weight 1 in a vertical layout, the space the two fixed bars
        // overflow is taken back from this child, so it ends up screen height minus 200 scaled
        // units.
        centerLayoutLayoutParams.weight = 1;
        contentLayout.addView(centerLayout, centerLayoutLayoutParams);

        previewView = new PreviewView(this);
        previewView.x = 0;
        LinearLayout.LayoutParams previewViewLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        centerLayout.addView(previewView, previewParams);

        playIcon = new ImageView(this);
        // The icon stays GONE here and is shown only by the background callback; with no video it
        // becomes visible but has no image.
        if (!noVideo) {
            playIcon.setImageResource(R.drawable.match_video_pause_icon);
        }
        RelativeLayout.LayoutParams playIconParams = new RelativeLayout.LayoutParams(ViewUtils.scaleSize(150),
                ViewUtils.scaleSize(150));
        playIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.addView(playIcon, playIconParams);
        playIcon.setVisibility(View.GONE);

        FrameLayout bottomLayout = new FrameLayout(this);
        bottomLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.scaleSize(110));
        bottomLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        bottomLayoutParams.weight = 0;
        contentLayout.addView(bottomLayout, bottomLayoutParams);

        LinearLayout destroyLayout = new LinearLayout(this);
        destroyLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams destroyLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        destroyLayoutLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Margins use scaleSize, while the send button below is sized in dp through dp2px, so the
        // two scale differently across screens.
        destroyLayoutLayoutParams.leftMargin = ViewUtils.scaleSize(34);
        bottomLayout.addView(destroyLayout, destroyLayoutLayoutParams);

        destroyToggle = new ImageView(this);
        destroyToggle.setImageResource(R.drawable.send_photo_destory_unselected);
        LinearLayout.LayoutParams toggleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        destroyLayout.addView(destroyToggle, toggleLayoutParams);

        ImageView burnImageView = new ImageView(this);
        burnImageView.setImageResource(R.drawable.send_photo_destory_burn);
        LinearLayout.LayoutParams burnImageViewLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        burnImageViewLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        burnImageViewLayoutParams.leftMargin = ViewUtils.scaleSize(26);
        destroyLayout.addView(burnImageView, burnImageViewLayoutParams);

        TextView destroyTextView = new TextView(this);
        destroyTextView.setText(getResources().getString(R.string.send_photo_destory_text));
        destroyTextView.setTextColor(Color.WHITE);
        destroyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams destroyTextViewLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        destroyTextViewLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        destroyTextViewLayoutParams.leftMargin = ViewUtils.scaleSize(10);
        destroyLayout.addView(destroyTextView, destroyTextViewLayoutParams);

        sendButton = new FrameLayout(this);
        sendButton.setBackgroundResource(R.drawable.chat_gradual_gift_shape);
        int padding = ViewUtils.dp2px(this, 6f);
        sendButton.setPadding(padding, padding, padding, padding);
        // Width is fixed at 53dp and the height wraps the label plus 6dp padding on each side.
        FrameLayout.LayoutParams sendButtonLayoutParams = new FrameLayout.LayoutParams(ViewUtils.dp2px(this, 53f), FrameLayout.LayoutParams.WRAP_CONTENT);
        sendButtonLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sendButtonLayoutParams.rightMargin = ViewUtils.scaleSize(16);
        bottomLayout.addView(sendButton, sendButtonLayoutParams);

        TextView sendTextView = new TextView(this);
        sendTextView.setText(getResources().getString(R.string.send_photo_send_text));
        sendTextView.setTextColor(Color.WHITE);
        sendTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sendTextView.getPaint().setFakeBoldText(true);
        FrameLayout.LayoutParams sendTextViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sendTextViewLayoutParams.gravity = Gravity.CENTER;
        sendButton.addView(sendTextView, sendTextViewLayoutParams);

        // The click itself is handled by the OnClickListener attached in setListeners; this touch
        // listener is built by ViewUtils with the factor 0.8f.
        sendButton.setOnTouchListener(ViewUtils.createAlphaTouchListener(0.8f));
    }

    @Override
    public void setListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (destroyToggle != null) {
            destroyToggle.setOnClickListener(this);
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(this);
        }


        // Runs off the main thread because it reads media metadata and decodes and writes image
        // files; results reach the UI only through mainHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Frame image path derived from the video path; prepareThumbnail compresses it
                // unless it ends in "gif".
                final String tmpPath = ViewUtils.getVideoFramePath(videoPath);

                // 获取视频相关信息
                final AVInfo videoInfo = MediaInfoUtil.getAVInfo(videoPath, false);

                /**
                 * 生成缩略图
                 */
                final String[] videoParams = prepareThumbnail(tmpPath);
                // The event carries the video's own width and height from AVInfo; of videoParams,
                // only index 1, the final thumbnail path, is read here.
                final int width = videoInfo.width;
                final int height = videoInfo.height;
                final String thumbPath = videoParams[1];

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The thread can finish after the activity is gone; onDestroy only removes
                        // posts already queued, so this check covers posts that arrive later.
                        if (isDestroyed()) return;
                        //通过videoParams初始化readDestroyEvent
                        readDestroyEvent = new SendVideoReadDestroyEvent(false, thumbPath, videoPath, width, height);
                        // Queued for a later loop pass; if the activity is destroyed in between,
                        // onDestroy's removeCallbacksAndMessages drops it.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Automatic send: posts with the isDestroy extra instead of the
                                // toggle, then finishes, but execution continues and still updates
                                // the views below.
                                if (!isFromSystem) {
                                    readDestroyEvent.setReadDestroy(isDestroy);
                                    //通过EventBus发送readDestroyEvent
                                    EventBus.getDefault().post(readDestroyEvent);
                                    finish();
                                }

                                progressBar.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                                playIcon.setVisibility(View.VISIBLE);

                                // Tapping the preview hands both the video and the thumbnail path
                                // to ViewUtils.playVideo.
                                if (!noVideo) {
                                    previewView.setImage(thumbPath);
                                    previewView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ViewUtils.playVideo(SendVideoActivity.this, videoPath, thumbPath);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });

            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (previewView != null) {
            // Released before super.onDestroy while the view is still valid; pending handler work
            // is cleared afterwards.
            previewView.release();
        }
        super.onDestroy();

        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 视频路径处理，生成缩略图
     */
    private String[] prepareThumbnail(String tmpPath) {

        // All three folders are created up front, so the compression and rename steps below can
        // write into them.
        File destDir = new File(ViewUtils.getStoragePath() + AppConfig.IMAGE_DIR);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File smallResDir = new File(ViewUtils.getStoragePath() + AppConfig.SMALL_RES_DIR); // 缩略图目录
        if (!smallResDir.exists()) {
            smallResDir.mkdirs();
        }

        File tmpThumbnailDir = new File(ViewUtils.getStoragePath() + THUMB_DIR); // 缩略图临时目录
        if (!tmpThumbnailDir.exists()) {
            tmpThumbnailDir.mkdirs();
        }

        String resPath = tmpPath;

        // Lower-casing first means "frame.GIF" also skips compression; any other image is
        // re-encoded within 2048×2048.
        if (!resPath.toLowerCase().endsWith("gif")) { // 如果文件为GIF，则不压缩
            resPath = compressImage(resPath, 2048);
        }

        /**
         * 为视频上传做准备工作，生成视频缩略图
         */
        ChatMediaUtil.ThumbnailParams thumbanlParams = new ChatMediaUtil.ThumbnailParams();
        thumbanlParams.path = resPath;
        // The size is taken from the file left after compression, not the original frame.
        thumbanlParams.fileSize = new File(thumbanlParams.path).length();

        Bitmap thumbBmp = null;

        thumbBmp = ChatMediaUtil.createThumbnail(this, thumbanlParams);

        String thumbPath = ChatMediaUtil.getThumbnailPath(thumbanlParams);

        if (thumbBmp != null) {
            Log.v("thumb", "thumbBmp.getWidth()--->" + thumbBmp.getWidth());
            Log.v("thumb", "thumbBmp.getHeight--->" + thumbBmp.getHeight());
            Log.v("thumb", "thumb path--->" + thumbPath);
        }

        /**
         * 把缩略图从临时缓存目录生成到其它目录
         */
        // filename：时间字符串 + thumb原图片文件名
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The thumbnail is moved into SMALL_RES_DIR under a 14-digit timestamp prefix plus its own
        // name, so repeated sends of the same frame do not collide.
        File thumbFile = new File(thumbPath);
        String filename = dateFormat.format(new Date()) + thumbFile.getName();
        boolean isSuc = false;
        String newPath = ViewUtils.getStoragePath() + AppConfig.SMALL_RES_DIR + File.separator + filename;

        int i = 0;
        // Up to four attempts: after each failure i grows, and when the 4th fails (i = 4 > 3)
        // newPath falls back to the original thumbPath; success on any attempt ends the loop and
        // keeps the new path.
        while (!isSuc) { // 重命名
            isSuc = thumbFile.renameTo(new File(newPath));
            i++;
            if (i > 3) {
                if (!isSuc) {
                    newPath = thumbPath;
                }
                break;
            }
        }
        // Layout: [0] processed image path, [1] final thumbnail path, [2] and [3] thumbnail width
        // and height as strings, "0" when no bitmap was created.
        String[] videoParams = new String[4];
        videoParams[0] = resPath; // 处理后的图片路径

        videoParams[1] = newPath; // 缩略图文件路径
        if (thumbBmp != null) {
            videoParams[2] = thumbBmp.getWidth() + ""; // 缩略图宽度
            videoParams[3] = thumbBmp.getHeight() + ""; // 缩略图高度
        } else {
            videoParams[2] = "0"; // 缩略图宽度
            videoParams[3] = "0"; // 缩略图高度
        }
        return videoParams;
    }

    /**
     * 发送图片时，压缩图片
     */
    private String compressImage(String path, int mTargetSize) {
        // Returns null for a null path or a size below 1; otherwise the result is a usable path,
        // either new or the input.
        if (path == null || mTargetSize < 1) {
            return null;
        }
        return saveScaledImage(path, mTargetSize);
    }

    /**
     * 输出图片到制定磁盘文件
     */
    private String saveScaledImage(String path, int size) {
        // Decoded within size×size; if decoding yields null, the original path is returned
        // unchanged.
        Bitmap bitmap = ThumbnailLoader.decodeBitmap(this, path, size, size);
        String resPath = path;
        if (bitmap != null) {
            File destDir = new File(ViewUtils.getStoragePath() + AppConfig.IMAGE_DIR);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            String baseName = getBaseName(path);
            // Name is a timestamp plus a random integer 0–9999, so the cast of Math.random()*10000
            // never reaches 10000; for base "frame" and random 4821 the file is
            // frame<timestamp>4821.img.
            String filename = String.format(Locale.CHINA, "%s", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()))
                    + String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            String newPath = ViewUtils.getStoragePath() + AppConfig.IMAGE_DIR + File.separatorChar + baseName + filename
                    + ".img";
            try {
                FileOutputStream fos = new FileOutputStream(newPath);
                // Written as JPEG at quality 90, despite the ".img" extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                // Assigned only after a successful write and close; any exception leaves the
                // original path as the result.
                resPath = newPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resPath;
    }

    /**
     * Takes the text between the last '/' and the last '.': "/a/b/clip.mp4" gives "clip". With no
     * '/' or no '.', the whole input is returned, so "clip.mp4" stays "clip.mp4".
     */
    private String getBaseName(String path) {
        String result = path;
        int x = path.lastIndexOf('/');
        if (x != -1) {
            int y = path.lastIndexOf('.');
            if (y != -1) {
                result = path.substring(x + 1, y);
            }
        }
        return result;
    }
}
