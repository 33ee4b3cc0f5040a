/*
 * Shows a full-screen dialog that uploads a list of image files as one multipart POST, then
 * switches from a waiting panel to a success or a fail panel depending on the result. The caller
 * builds the dialog, may set a blurred background and a success listener, shows it, and calls
 * startPhotoUpload. The request runs on OkHttp's worker threads, and each result is posted back to
 * the main looper before any view is touched. The three panels are stacked in one wrapper and
 * chosen by child index. The isSuccess and isFail flags set at that point later decide which
 * panel's content plays the exit animation when dismiss is called.
 */
package com.elnenor.missionhall.missionInfo.dialog_info;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.missioninfo.responsebean.MissionPostPhotoBean;
import com.elnenor.missionhall.utils.OKHttpProgress.helper.ProgressHelper;
import com.elnenor.missionhall.utils.OKHttpProgress.listener.impl.UIProgressListener;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.newBlurUtil.BlurFactor;
import com.elnenor.missionhall.utils.newBlurUtil.NewBlurHelper;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PhotoUploadDialog extends Dialog implements View.OnClickListener {
    private RotateAnimation rotateAnimation;
    private RelativeLayout mRLSuccess;
    private RelativeLayout mRLWrapperManager;
    private RelativeLayout mRLWaitting;
    private RelativeLayout mRLFail;
    private LinearLayout mLLSuccessContent;
    private LinearLayout mLLFailContent;
    private LinearLayout mLLWaitContent;
    private Animation mEnterAnim, mExitAnim;
    /**
     * Spinning image in the waiting panel; showFail and showSuccess clear its animation to stop
     * the spin.
     */
    private ImageView mMyCircularProgressbar;

    /**
     * 图片上传情况
     */
    private boolean isSuccess;
    /**
     * Set by showFail on the main thread. Together with isSuccess it picks which panel's content
     * gets the exit animation; both false means the waiting panel is still the visible one.
     */
    private boolean isFail;
    /**
     * Optional. It is called after the success panel is shown, and only when the server reply
     * parses into a bean that reports success.
     */
    private OnPhotoUploadSuccessListener mOnPhotoUploadSuccessListener;

    public PhotoUploadDialog(Context context) {
        // Delegates to the two-argument constructor, where the dialog style resource is applied.
        this(context, -1);
    }

    public PhotoUploadDialog(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    /**
     * Builds the view tree by hand. The three panels are added in the order waiting, success,
     * fail, so they sit at child indexes 0, 1 and 2, which showSuccess and showFail rely on. Only
     * the waiting panel starts visible.
     */
    private void createViews() {
        mRLWrapperManager = new RelativeLayout(getContext());
        mRLWaitting = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_upload_waitting, null);
        mRLFail = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_upload_fail, null);
        mRLSuccess = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_upload_success, null);

        // The order of these addView calls fixes the panel indexes; reordering them would make the
        // success and fail switches reveal the wrong panel.
        mRLWrapperManager.addView(mRLWaitting, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mRLWrapperManager.addView(mRLSuccess, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mRLWrapperManager.addView(mRLFail, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mRLSuccess.setVisibility(View.GONE);
        mRLFail.setVisibility(View.GONE);

        TextView textViewSuccess = (TextView) mRLSuccess.findViewById(R.id.pup_Success_Confirm);
        TextView textViewFail = (TextView) mRLFail.findViewById(R.id.pup_Fail_Confirm);
        mMyCircularProgressbar = (ImageView) mRLWaitting.findViewById(R.id.mypb_photo_upload);
        // Both confirm buttons route to onClick, which dismisses through the exit animation.
        textViewSuccess.setOnClickListener(this);
        textViewFail.setOnClickListener(this);

        //加载动画
        mEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        mExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        mLLWaitContent = (LinearLayout) mRLWaitting.findViewById(R.id.ll_PutWait);
        mLLSuccessContent = (LinearLayout) mRLSuccess.findViewById(R.id.ll_PutSuccess);
        mLLFailContent = (LinearLayout) mRLFail.findViewById(R.id.ll_PutFail);

        startAnimation();
    }

    /**
     * Signs the text fields, sends them together with one PNG part per path, and maps the reply to
     * a panel. The same timestamp string goes into both the signed map and the form, so the form
     * carries exactly the values that were signed. Each call builds a new client with 60-second
     * connect, read and write timeouts. The views must already exist, which means the dialog must
     * have been shown, before the reply arrives.
     */
    private void photoUploading(ArrayList<String> paths, String missionInstanceId, String receiverId, String missionId, String appName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("missionInstanceId", String.valueOf(missionInstanceId));
        params.put("receiverId", receiverId);
        params.put("missionId", String.valueOf(missionId));
        params.put("appName", appName);
        params.put("system", KeyConstant.SYSTEM);
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put(HttpConstant.TIMESTAMP, timestamp);
        // The signature covers every text field except itself and is not computed over the images;
        // it is then sent as its own form field.
        String sign = UrlEncryption.getUrl(params);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        UIProgressListener listener = new UIProgressListener() {


            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
            }

            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
            }
        };
        String MEDIA_TYPE_PNG = "image/png";
        MultipartBody.Builder bodybuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("missionInstanceId", String.valueOf(missionInstanceId))
                .addFormDataPart("receiverId", receiverId)
                .addFormDataPart("missionId", String.valueOf(missionId))
                .addFormDataPart("appName", appName)
                .addFormDataPart("system", KeyConstant.SYSTEM)
                .addFormDataPart(HttpConstant.TIMESTAMP, timestamp)
                .addFormDataPart("sign", sign);

        // count gives each file part a distinct name under the same field "images". For example,
        // three paths become image0.png, image1.png and image2.png. Every file is declared
        // image/png whatever its real format, and an empty list sends only the text fields.
        int count = 0;
        for (String path : paths) {
            bodybuilder.addFormDataPart("images", "image" + count + ".png", RequestBody.create(MediaType.parse(MEDIA_TYPE_PNG), new File(path)));
            count++;
        }
        MultipartBody requestBody = bodybuilder.build();
        // The body is wrapped by ProgressHelper so that the listener above receives upload
        // progress callbacks.
        Request request = new Request.Builder()
                .url(HttpConstant.MISSION_INFO_PUTPHOTO)
                .post(ProgressHelper.addProgressRequestListener(requestBody, listener))
                .build();
        Call call = client.newCall(request);
        // enqueue runs the call off the main thread, so both callbacks hop to the main looper
        // before touching any view.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and a failed body read all end in the fail panel.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    // string() reads the whole body, so it runs here on the worker thread. A read
                    // error is routed through onFailure so that it shows the same fail panel.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A JSON parse error is turned into a null bean. As a result, an
                        // unparsable reply or a bean whose success is false both show the fail
                        // panel instead of throwing on the main thread.
                        MissionPostPhotoBean bean = null;
                        try {
                            bean = JSON.parseObject(result, MissionPostPhotoBean.class);
                        } catch (RuntimeException e) {
                            bean = null;
                        }
                        if (bean != null && bean.isSuccess()) {
                            // The success panel is switched in before the listener runs, so
                            // isSuccess is already true when the listener is called.
                            showSuccess();
                            if (mOnPhotoUploadSuccessListener != null)
                                mOnPhotoUploadSuccessListener.onPhotoUploadSuccess();
                        } else
                            showFail();
                    }
                });
            }
        });
    }

    /**
     * Called from show after super.show has created the views; clearing first lets the enter
     * animation restart from its beginning.
     */
    private void promptEnterAnim() {
        mLLWaitContent.clearAnimation();
        mLLWaitContent.setAnimation(mEnterAnim);
        mEnterAnim.start();
    }

    /**
     * Plays the exit animation on the currently visible panel's content. The dialog really closes
     * only in onAnimationEnd via super.dismiss, because this class overrides dismiss to come here.
     */
    private void promptExitAnim() {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // super.dismiss bypasses the overridden dismiss; calling dismiss here would start
                // the exit animation again instead of closing.
                PhotoUploadDialog.super.dismiss();
            }
        };
        //出去的动画结束的时候才消失
        if (isSuccess) {
            mLLSuccessContent.clearAnimation();
            mLLSuccessContent.setAnimation(mExitAnim);
            mExitAnim.start();
        }
        if (isFail) {
            mLLFailContent.clearAnimation();
            mLLFailContent.setAnimation(mExitAnim);
            mExitAnim.start();
        }
        // Neither flag set means no result has come back yet, so the waiting content animates out.
        if (!isFail && !isSuccess) {
            mLLWaitContent.clearAnimation();
            mLLWaitContent.setAnimation(mExitAnim);
            mExitAnim.start();
        }
        mExitAnim.setAnimationListener(animationListener);
    }

    /**
     * Keeps only child 2, the fail panel, visible, hides the other two, and stops the spinner. It
     * must run on the main thread.
     */
    private void showFail() {
        mMyCircularProgressbar.clearAnimation();
        isFail = true;
        for (int i = 0; i < mRLWrapperManager.getChildCount(); i++) {
            if (i == 2)
                mRLWrapperManager.getChildAt(i).setVisibility(View.VISIBLE);
            else
                mRLWrapperManager.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Same switch as showFail, but it keeps child 1, the success panel.
     */
    private void showSuccess() {
        mMyCircularProgressbar.clearAnimation();
        isSuccess = true;
        for (int i = 0; i < mRLWrapperManager.getChildCount(); i++) {
            if (i == 1)
                mRLWrapperManager.getChildAt(i).setVisibility(View.VISIBLE);
            else
                mRLWrapperManager.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Spins one full turn about the image's own centre (0.5, 0.5 of its size) every 1000 ms. It
     * repeats without end until showSuccess or showFail clears it.
     */
    private void startAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        mMyCircularProgressbar.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    @Override
    public void dismiss() {
        promptExitAnim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pup_Success_Confirm)
            this.dismiss();
        else if (v.getId() == R.id.pup_Fail_Confirm)
            this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViews();
        setContentView(mRLWrapperManager);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Blurs a screenshot of mainView with radius 100 and sampling 20, tinted black at alpha 77 of
     * 255 (about 30%), and sets it as the window background. If blurring returns null, the plain
     * tint is used instead. Returns this for chaining.
     */
    public PhotoUploadDialog setBackground(@NonNull View mainView, @NonNull Context context) {
        BlurFactor factor = new BlurFactor();
        factor.radius = 100;
        factor.sampling = 20;
        factor.color = Color.argb(77, 0, 0, 0);
        Bitmap bitmap = NewBlurHelper.blur(NewBlurHelper.takeScreenShot(mainView), context, factor);
        if (bitmap != null)
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        else
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(77, 0, 0, 0)));
        return this;
    }

    public void setOnPhotoUploadSuccessListener(OnPhotoUploadSuccessListener onPhotoUploadSuccessListener) {
        mOnPhotoUploadSuccessListener = onPhotoUploadSuccessListener;
    }

    @Override
    public void show() {
        // On first show, super.show creates the dialog and runs onCreate, so the content views
        // exist when promptEnterAnim uses them.
        super.show();
        promptEnterAnim();
    }

    /**
     * 开启图片上传
     */
    public PhotoUploadDialog startPhotoUpload(ArrayList<String> paths, String missionInstanceId, String receiverId, String missionId, String appName) {
        // Starts the request and returns at once; the result arrives later on the main thread.
        photoUploading(paths, missionInstanceId, receiverId, missionId, appName);
        return this;
    }

    public interface OnPhotoUploadSuccessListener {
        void onPhotoUploadSuccess();
    }
}
