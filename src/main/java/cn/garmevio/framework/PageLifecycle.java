/*
 * Declares the calls a page host forwards to its pages: creation, state save and restore, back and
 * key presses, activity and permission results, and the start, resume, pause, stop and destroy
 * steps.
 */
package cn.garmevio.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The lifecycle a page host hands down to each page.
 */
public interface PageLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onSaveState(Bundle state);

    void onRestoreState(Bundle state);

    void onBackPressed();

    boolean onPageKeyDown(int keyCode, KeyEvent event);

    boolean onPageKeyUp(int keyCode, KeyEvent event);

    boolean onPageActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStop();

    void onDestroy();

    void onResume();

    void onStart();

    void onPause();
}
