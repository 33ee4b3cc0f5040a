/*
 * Lays a GLBlockView over the GPUImageView and, unless the play type is 经典合成, covers it with a
 * centered frame animation on a gradient backdrop until the view's first layout. init adds the
 * block view, starts the animation and pushes a LockManager token. The global-layout listener then
 * runs onBlocksReady, which fades out the block view, pops the token after 600 ms and requests the
 * blurred background. If release comes before that layout, it removes the listener and pops the
 * token itself, so the push made in init is matched by one pop.
 */
package cn.garmevio.pMix.gl;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.mix.view.GLBlockView;
import cn.garmevio.pMix.play.model.PlayType;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GLBlockController {

    private GPUImageView gpuImageView;
    private GLBlockView blockView;
    /**
     * Taken from the loading ImageView's drawable, so it is null until startLoadingAnim runs.
     */
    private AnimationDrawable loadingAnim;
    private int loadingSize;
    /**
     * Non-null only between startLoadingAnim and either the first layout or release; whichever
     * clears it is the path that pops the lock token.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;
    
    private static volatile GLBlockController instance;

    private GLBlockController() {
    }

    public static GLBlockController getInstance() {
        if (instance == null) {
            synchronized (GLBlockController.class) {
                if (instance == null) {
                    instance = new GLBlockController();
                }
            }
        }
        return instance;
    }

    public void init(GPUImageView gpuImageView, PlayType data) {
        this.gpuImageView = gpuImageView;
        blockView = new GLBlockView(gpuImageView.getContext(), gpuImageView.getAttrs());
        gpuImageView.addView(blockView);
        loadingSize = (int) gpuImageView.getResources().getDimension(R.dimen.xx_150);
        // data must be non-null; in classic mode no loading cover is shown and no token is pushed.
        if (!TextUtils.equals(data.getName(), "经典合成")) {
            startLoadingAnim();
            // Popped later by onBlocksReady or by release, whichever runs first.
            LockManager.getInstance().pushToken();
        }
    }

    public void startLoadingAnim() {
        ImageView iv = new ImageView(blockView.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loadingSize, loadingSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.loading_anim_60fps);
        // The cast requires loading_anim_60fps to inflate as an AnimationDrawable.
        loadingAnim = (AnimationDrawable) iv.getDrawable();
        // createGradientBackground reads BackgroundBlurManager's context, which
        // GLRenderManager.init sets before calling this controller's init.
        blockView.setLoading(iv, BackgroundBlurManager.getInstance().createGradientBackground());
        // Captured in a final local so the listener unregisters from the same view even after
        // release nulls blockView.
        final GLBlockView view = blockView;
        pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs once, whatever the outcome of the check
                // below.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Skips the rest if release() ran before the first layout.
                if (pendingLayoutListener == this){
                    pendingLayoutListener = null;
                    loadingAnim.start();
                    onBlocksReady();
                }
            }
        };
        blockView.getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);

    }

    public void stopLoadingAnim() {
        // The null checks let this run before init or after release.
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        if (blockView != null) {
            blockView.fadeOut();
        }
    }

    public void resetBlockView() {
        // resetBlockView and setBlockBitmap need init to have created blockView.
        blockView.recycleBlockBitmap();
    }

    public void setBlockBitmap(Bitmap bitmap) {
        blockView.setBlockBitmap(bitmap, null);
    }

    public void release() {
        if (blockView != null){
            // Still pending means the first layout never came, so onBlocksReady never popped the
            // token and it is popped here instead.
            if (pendingLayoutListener != null) {
                blockView.getViewTreeObserver().removeGlobalOnLayoutListener(pendingLayoutListener);
                pendingLayoutListener = null;
                LockManager.getInstance().popToken();
            }
            blockView.release();
        }
        blockView = null;
        gpuImageView = null;
        loadingAnim = null;
    }

    private void onBlocksReady() {
        stopLoadingAnim();

        // The token stays held for 600 ms after the fade-out starts.
        CoreApplication.getInstance().mainHandler.postDelayed(() -> {
            LockManager.getInstance().popToken();
        }, 600);
        
        // true makes renderWithCallback also call e() on the GL view.
        BackgroundBlurManager.getInstance().loadBlurredBitmap(true);
    }
}
