/*
 * Shows a chosen image in a croppable head view and uploads the cropped result as the user's
 * avatar. createContentView binds the views and disables the OK button. setImagePath then loads
 * the image with Glide, and touching the head view disables OK until the touch is released.
 * Pressing OK crops the image and saves it to a temp file, and uploadHead registers a callback on
 * the shared UploadManager, shows the loading state and starts the upload. The callback hands its
 * view work to mainHandler; onDestroyView unbinds the views and onDestroy clears the callback.
 */
package cn.garmevio.pMix.user.output.fragment.info;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.UploadManager;
import cn.garmevio.pMix.account.UserInfoUpdater;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.BitmapChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import frame.toast.ToastUtils;
import frame.view.HeadIconView;

import java.io.File;

public class UserHeadFragment extends FrameFragment {
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.eiv_head_img)
    HeadIconView eivHeadImg;
    @BindView(R.id.iv_btn_ok)
    ImageView ivBtnOk;


    @BindView(R.id.ll_load_anim)
    LinearLayout llLoadAnim;
    @BindView(R.id.iv_load_img)
    ImageView ivLoadImg;
    private String imagePath;
    private Unbinder unbinder;
    /**
     * Set only once Glide delivers the bitmap; OK presses are ignored until then.
     */
    private boolean imageLoaded;

    /**
     * Keeps OK disabled while a touch on the head view is in progress, and enables it again when
     * the touch is released.
     */
    private void initHeadListener() {
        eivHeadImg.setOnDownOrUpListener(new HeadIconView.TouchListener() {
            @Override
            public void onReleaseFinished() {
                ivBtnOk.setEnabled(true);
            }

            @Override
            public void onTouch() {
                ivBtnOk.setEnabled(false);
            }
        });
    }

    /**
     * Uses the bound views, so setImagePath must come after createContentView; with no context the
     * call does nothing.
     */
    private void loadHeadImage() {
        if (getContext() == null) {
            return;
        }

        // OK is enabled before the bitmap arrives; the imageLoaded check in onViewClicked covers
        // presses made in that gap.
        ivBtnOk.setEnabled(true);
        Glide.with(getContext()).load(imagePath).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable GlideAnimation<? super Bitmap> transition) {
                        // The view may be gone, and unbound, by the time the bitmap arrives.
                        if (eivHeadImg == null) return;
                        eivHeadImg.setImageBitmap(resource);
                        imageLoaded = true;
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set to null after unbinding because unbind throws if it is called a second time on the
        // same binding.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the callback that uploadHead registered on the shared UploadManager once the
        // fragment is destroyed.
        UploadManager.getInstance().clearCallback();
    }

    @OnClick(R.id.iv_btn_ok)
    public void onViewClicked() {

        // 加载未完成 不予处理
        if (!imageLoaded) {
            return;
        }
        // 裁剪并且保存到临时目录中
        Bitmap clipBitmap = eivHeadImg.getClipBitmap();
        BitmapChecker.saveBitmap(clipBitmap, StorageManager.tempDir, "headTemp.png", 50);
        // The path is rebuilt from the same directory and file name given to saveBitmap, so both
        // must change together.
        uploadHead(StorageManager.tempDir + File.separator + "headTemp.png");
    }


    private void uploadHead(String headPath) {
        // Returns before any loading state or upload starts when the activity reports no network.
        boolean networkAvailable = ((UserActivity) getActivity()).checkNetwork();
        if(!networkAvailable) {
            return;
        }

        // The callback is set before uploadAvatar is called, so it is in place before the upload
        // starts.
        UploadManager.getInstance().setCallback(new UploadManager.UploadCallback() {
            @Override
            public void onFailure(String msg) {

                CoreApplication.getInstance().mainHandler.post(() -> {
                    showLoading(false);
                    ToastUtils.show(getContext(), "上传失败");
                });
            }

            @Override
            public void onSuccess(String imageUrl) {
                // 修改个人信息
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if(userInfo == null) {
                    // 修改失败
                    return;
                }

                // The new URL is stored in the cached user info and sent with FLAG_ICON. The
                // activity then shows the new URL and navigates back.
                userInfo.setIcon(imageUrl);
                User account = UserManager.getInstance().getAccount();
                UserInfoUpdater.getInstance().updateUserInfo(userInfo, account.getAccessToken(), account.getRefreshToken(), UserInfoUpdater.FLAG_ICON);


                CoreApplication.getInstance().mainHandler.post(() -> {
                    ((UserActivity)getActivity()).updatePerfectFragment(imageUrl);
                    ((UserActivity)getActivity()).handleBack();
                });
            }

            @Override
            public void onSessionExpired(String msg) {
                CoreApplication.getInstance().mainHandler.post(() -> {
                    showLoading(false);
                    ToastUtils.show(getContext(), msg);
                });
            }
        });

        // Hides the head area and the OK button while uploading, so OK cannot be pressed again
        // until a failure brings them back.
        showLoading(true);

        User account = UserManager.getInstance().getAccount();
        UploadManager.getInstance().uploadAvatar(account.getUserId(), account.getAccessToken(), headPath, account.getRefreshToken());
    }




    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_head, container, false);
        setRootView(view);

        unbinder = ButterKnife.bind(this, view);
        ivBtnOk.setEnabled(false);

        initHeadListener();

        imageLoaded = false;
    }



    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        loadHeadImage();
    }

    /**
     * ivLoadImg's drawable must be an AnimationDrawable, because it is cast here and then started
     * or stopped.
     */
    private void showLoading(boolean show) {
        if(show) {
            rlHead.setVisibility(View.GONE);
            ivBtnOk.setVisibility(View.GONE);

            llLoadAnim.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = ((AnimationDrawable) ivLoadImg.getDrawable());
            animationDrawable.start();
        } else {
            rlHead.setVisibility(View.VISIBLE);
            ivBtnOk.setVisibility(View.VISIBLE);

            llLoadAnim.setVisibility(View.GONE);
            ((AnimationDrawable) ivLoadImg.getDrawable()).stop();
        }
    }
}
