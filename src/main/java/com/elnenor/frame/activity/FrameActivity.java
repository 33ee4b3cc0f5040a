/*
 * Base activity that registers each created instance in a static map under its class's simple
 * name, so that any code can close it through finishActivity. onCreate hides the support action
 * bar, runs the subclass's initPage and then locks portrait orientation. Each lifecycle callback
 * forwards a numbered event to one optional listener. Back key presses are offered to registered
 * validators, newest first, before the default handling runs. Each permission request is given a
 * request code that maps to a callback, and onRequestPermissionsResult looks that code up to
 * report whether all permissions were granted.
 */
package com.elnenor.frame.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elnenor.frame.R;
import com.elnenor.frame.callback2.Validator;
import com.elnenor.frame.util.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有Activity的父类，提供了一些通用能力。
 */
public abstract class FrameActivity<T> extends AppCompatActivity {
    /**
     * Holds one activity per simple class name. A second instance of the same class replaces the
     * first entry, so finishActivity reaches only the most recently created one.
     */
    private static HashMap<String, FrameActivity> activityMap = new HashMap<>();
    /**
     * Maps request codes, starting at 100, to their callbacks. It is created on the first request
     * that has to show the system dialog.
     */
    private Map<Integer, PermissionResultListener> permissionCallbacks;

    private LifecycleListener mLifecycleListener;
    /**
     * Created by addBackKeyListener and read by onKeyDown from the last entry to the first.
     */
    private List<Validator> backKeyListeners;

    /**
     * Looks the activity up by getSimpleName(), so classes in different packages with the same
     * simple name share one slot. Returns true when an instance was found and asked to finish, and
     * false otherwise.
     */
    public static boolean finishActivity(Class clazz) {
        FrameActivity activity = activityMap.get(clazz.getSimpleName());
        if (null != activity) {
            activity.finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A local class is named "Outer$1NameHolder", so cutting at the last '$' leaves the enclosing
     * class name, e.g. "com.elnenor.frame.activity.FrameActivity".
     */
    private static final String getOuterClassName() {
        class NameHolder {
            String getOuterName() {
                String fullName = NameHolder.class.getName();
                int index = fullName.lastIndexOf('$');
                return fullName.substring(0, index);
            }
        }
        return new NameHolder().getOuterName();
    }

    /**
     * darkMode true asks for dark status bar icons. On Android 6.0 and later this uses system UI
     * flags. Below that, only MIUI and Flyme are handled, through reflection, and any other ROM is
     * left unchanged. A reflection failure is caught and printed, and the bar stays as it was.
     */
    protected void setStatusBarDarkMode(boolean darkMode) {
        //Android 6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This keeps flags set earlier, such as LAYOUT_STABLE from setImmersive, and only sets
            // or clears the light status bar flag.
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN is added as well, so content keeps drawing under the status bar.
            int flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (darkMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
            return;
        }
        //低于 Android 6.0 时按系统类型处理
        String rom = RomUtils.getRomType();
        try {
            switch (rom) {
                case "sys_miui": {
                    Window window = getWindow();
                    Class clazz = getWindow().getClass();
                    // This class exists only on MIUI. Elsewhere Class.forName throws, and the
                    // catch below absorbs it.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    int field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                    // setExtraFlags takes (value, mask). Passing the flag as both arguments sets
                    // it, and passing 0 with the flag as the mask clears it.
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (darkMode) {
                        extraFlagField.invoke(window, field, field);//黑色字体
                    } else {
                        extraFlagField.invoke(window, 0, field);//清除黑色字体
                    }
                    break;
                }
                case "sys_flyme": {//MeiZu
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    // Both fields are reached through getDeclaredField and may be private, so they
                    // are made accessible before they are read.
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (darkMode) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // The edited flags take effect once the params are handed back to the window.
                    window.setAttributes(lp);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing if no listener was ever added.
     */
    public void removeBackKeyListener(Validator validator) {
        if (null != backKeyListeners) {
            backKeyListeners.remove(validator);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered before initPage, so finishActivity can already reach it while
        // the page is being set up.
        activityMap.put(getClass().getSimpleName(), this);
        ActionBar actionBar = getSupportActionBar();//隐藏默认 ActionBar
        if (null != actionBar) {
            actionBar.hide();
        }
        initPage(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (null != mLifecycleListener) {
            // This fires after initPage, so a listener set inside initPage gets the create event.
            // A listener set later misses it.
            mLifecycleListener.onLifecycleEvent(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops a destroyed older instance from removing the entry of a newer
        // instance of the same class.
        if (activityMap.get(getClass().getSimpleName()) == this) {
            activityMap.remove(getClass().getSimpleName());
        }
        if (null != mLifecycleListener) {
            mLifecycleListener.onLifecycleEvent(7);
        }
        // Clearing the listener drops the reference once the activity is gone.
        mLifecycleListener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With validators [A, B], B is asked first. If B.isValid() returns true, the key is
        // consumed and A is never asked. If none returns true, the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
            if (null != backKeyListeners) {
                for (int i = backKeyListeners.size() - 1; i >= 0; i--) {
                    Validator validator = backKeyListeners.get(i);
                    if (validator.isValid()) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mLifecycleListener) {
            mLifecycleListener.onLifecycleEvent(5);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("PermissionUtil", "permissionResult: grantResults = " + Arrays.toString(grantResults));
        // True only if every result is granted; an empty array yields false.
        boolean result = null != grantResults && grantResults.length > 0;
        if (null != grantResults) {
            for (int grantResult : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != grantResult) {
                    result = false;
                }
            }
        }
        // Codes not created by requestPermissionsWithCallback are ignored, and so is a code whose
        // stored callback is null.
        if (null != permissionCallbacks && permissionCallbacks.keySet().contains(requestCode)) {
            PermissionResultListener listener = permissionCallbacks.get(requestCode);
            if (null != listener) {
                listener.onPermissionResult(result);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mLifecycleListener) {
            mLifecycleListener.onLifecycleEvent(3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mLifecycleListener) {
            mLifecycleListener.onLifecycleEvent(4);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != mLifecycleListener) {
            mLifecycleListener.onLifecycleEvent(2);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mLifecycleListener) {
            mLifecycleListener.onLifecycleEvent(6);
        }
    }

    @Override
    public void setImmersive(boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            setStatusBarDarkMode(darkMode);
        }
    }

    public View getContentView() {
        // Returns the framework container that holds the layout set with setContentView.
        return findViewById(android.R.id.content);
    }

    protected abstract void initPage(Bundle savedInstanceState);

    /**
     * 打开一个Activity,使用默认动画：从右侧进入，从左侧退出
     *
     * @param clazz  要打开的Activity
     * @param finish 是否销毁当前Activity
     */
    public void openActivity(Class<? extends FrameActivity> clazz, boolean finish) {
        openActivityWithAnim(clazz, finish, R.anim.anim_in_right, R.anim.anim_out_left);
    }

    /**
     * 打开一个Activity,使用指定动画
     *
     * @param clazz    要打开的Activity
     * @param finish   是否销毁当前Activity
     * @param animIn   进入动画
     * @param animOut  退出动画
     */
    public void openActivityWithAnim(Class<? extends FrameActivity> clazz, boolean finish, @AnimRes int animIn, @AnimRes int animOut) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        if (finish) {
            finish();
        }
        // The transition override is called right after startActivity and finish, so it applies to
        // this switch.
        overridePendingTransition(animIn, animOut);
    }

    /**
     * On Android 6.0 and later, if any listed permission is missing, the whole array is requested.
     * Otherwise, and always below 6.0, the callback gets true at once. A null callback is allowed.
     */
    public void requestPermissionsWithCallback(String[] permissions, PermissionResultListener callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean refuse = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    refuse = true;
                    break;
                }
            }
            if (refuse) {
                // The first request uses 100. Later requests use the highest stored code plus one,
                // so with keys {100, 101} the next code is 102.
                int requestCode = 100;
                if (null == permissionCallbacks) {
                    permissionCallbacks = new HashMap<>();
                } else {
                    for (int code : permissionCallbacks.keySet()) {
                        if (code > requestCode) {
                            requestCode = code;
                        }
                    }
                    requestCode++;
                }
                permissionCallbacks.put(requestCode, callback);
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                if (null != callback) {
                    callback.onPermissionResult(true);
                }
            }
        } else {
            if (null != callback) {
                callback.onPermissionResult(true);
            }
        }
    }

    /**
     * Returns true when at least one permission is not granted. Below Android 6.0 it always
     * returns false.
     */
    public boolean hasMissingPermission(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置一个生命周期监听
     * <p>
     * 如果设置多个监听，那么只有最后一个有效
     * <p>
     * 事件值：1创建 2开始 3重启 4恢复 5暂停 6停止 7销毁
     *
     * @param listener 需要的生命周期的监听
     */
    public void setLifecycleListener(LifecycleListener listener) {
        // Passing null stops the lifecycle events.
        mLifecycleListener = listener;
    }

    public void addBackKeyListener(Validator validator) {
        // The list is created even when validator is null, but a null validator is not added.
        // Duplicates are kept.
        if (null == backKeyListeners) {
            backKeyListeners = new ArrayList<>();
        }
        if (null != validator) {
            backKeyListeners.add(validator);
        }
    }


}
