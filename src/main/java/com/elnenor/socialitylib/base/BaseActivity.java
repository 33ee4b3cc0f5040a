/*
 * Base activity that runs shared setup on create and forwards permission and activity results to
 * PermissionUtil. It reports resumes to EventTracker when started with a nonzero "SensorId" extra
 * and tracks whether it is paused. On finish it removes its hashCode from LifecycleRegistry, the
 * key BasePresenter.attachView registers.
 */
package com.elnenor.socialitylib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.elnenor.socialitylib.configure.ActivityConfigurer;
import com.elnenor.socialitylib.data.LifecycleRegistry;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.ViewUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * Read from the "SensorId" intent extra; 0, the default when the extra is absent, turns off
     * EventTracker reporting.
     */
    private int sensorId = 0;
    private boolean paused = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setupActivity(this);
        ActivityConfigurer.onActivityCreate(this);
        Intent intent = getIntent();
        if (intent != null) {
            sensorId = intent.getIntExtra("SensorId", 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so isPaused is already false during the resume callbacks.
        paused = false;
        super.onResume();
        if (sensorId != 0) {
            EventTracker.onResume(this, sensorId);
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityConfigurer.onActivityDestroy(this);
        // PermissionUtil.clear() runs on every destroy of an activity of this type, not only the
        // one that asked for permissions.
        PermissionUtil.clear();
    }

    /**
     * 在finish中注销生命周期注册表。
     */
    @Override
    public void finish() {
        super.finish();
        // The registry key is removed only here, not in onDestroy, so it goes away only when
        // finish() is called.
        LifecycleRegistry.getInstance().unregister(hashCode());
    }
}
