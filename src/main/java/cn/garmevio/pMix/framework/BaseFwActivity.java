/*
 * Base for framework activities that routes runtime permission prompts through the app's own
 * dialogs and gates startup work on the result. checkAndRequestPermissions decides whether to
 * prompt and shows a splash background while asking. It then either runs the caller's action or
 * finishes the activity. PermissionCallback supplies the dialogs that the framework calls during
 * that request.
 */
package cn.garmevio.pMix.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework2.permission.PermissionHelper;
import cn.garmevio.pMix.permission.PermissionDialog;
import cn.garmevio.pMix.permission.SimplePermissionDialog;
import cn.garmevio.pMix.welcome.output.SplashViewBuilder;
import cn.garmevio.tianutils.ScreenUtils;

import frame.config.AppConfig;

public abstract class BaseFwActivity<T extends BaseActivitySite> extends BaseFrameworkActivity<T> {

    @Override
    protected String getMarketName(Context context) {
        // Returns the same fixed string whatever context is passed.
        return "com.example.camera";
    }

    /**
     * Abstract because onResult is left to each user; request and showRationale only bridge the
     * framework's callbacks to the two dialogs.
     */
    public abstract static class PermissionCallback implements cn.garmevio.framework2.permission.PermissionCallback {
        @Override
        public void request(@NonNull Activity activity, @NonNull String[] permArray, @NonNull final RequestCallback callback) {
            // Confirming this dialog continues the framework's request through callback.request().
            new PermissionDialog(activity, permArray, new PermissionDialog.PermissionCallback() {
                @Override
                public void onConfirm() {
                    callback.request();
                }
            });
        }

        @Override
        public void showRationale(@NonNull Activity activity, @NonNull String[] permArray, @NonNull final RationaleCallback callback) {
            // Confirming asks again through callback.request(); cancelling calls
            // callback.proceed() instead.
            new SimplePermissionDialog(activity, permArray, new SimplePermissionDialog.SimplePermissionCallback() {
                @Override
                public void onConfirm() {
                    callback.request();
                }

                @Override
                public void cancel() {
                    callback.proceed();
                }
            });
        }
    }

    protected void onPermissionsGranted() {
    }

    protected void checkAndRequestPermissions(@NonNull final String[] permArray, @NonNull final String[] rationale, @NonNull final Runnable onGranted) {
        // Read then clear the first-start flag, so only the first call that finds it set sees true
        // and every later call takes the relaxed branch of the check below.
        boolean firstStartWelcome = AppConfig.isFirstStartWelcome(this);
        if (firstStartWelcome) {
            AppConfig.setFirstStartWelcome(this, false);
        }

        // Prompt unless the permissions suffice. On the first start, both permArray and rationale
        // must be granted; afterwards permArray alone is enough. E.g. a first start with permArray
        // granted but rationale missing still prompts.
        if (!(PermissionHelper.hasPermissions(this, permArray) && PermissionHelper.hasPermissions(this, rationale)
                || !firstStartWelcome && PermissionHelper.hasPermissions(this, permArray))) {
            ScreenUtils.init(this);
            View view = SplashViewBuilder.buildSplashView(this, null).background;
            setContentView(view);
            requestPermissionsWithRationale(firstStartWelcome, permArray, rationale, new PermissionCallback() {
                @Override
                public void onResult(@NonNull final Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    // Only permArray is checked here, so a denial of the rationale permissions
                    // still runs onGranted; otherwise the activity is finished.
                    if (PermissionHelper.allGranted(permissions, grantResults, permArray)) {
                        onGranted.run();
                    } else {
                        // finish() is posted through new Handler() to this thread's Looper, so it
                        // runs after the permission callback has returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
                    }
                }
            });
        } else {
            onGranted.run();
        }
    }

}
