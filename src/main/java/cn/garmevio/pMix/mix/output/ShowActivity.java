/*
 * Shows a saved image full screen and closes on a tap. launch() ignores an empty path and passes
 * it as an intent extra. initView() waits for the first global layout, when ShowView has its size,
 * before handing it the path, and the listener removes itself so this happens once. A tap finishes
 * with a fade-out, and onDestroy() has the view release its bitmap before clearing the static
 * path.
 */
package cn.garmevio.pMix.mix.output;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import cn.garmevio.pMix.R;

import com.elnenor.frame.PageTracker;

import frame.activity.BaseActivity;
import frame.view.ShowView;

public class ShowActivity extends BaseActivity {
    /**
     * Static hand-off from launch(), cleared in onDestroy(); the layout listener reads the path
     * from the launch intent instead.
     */
    private static String showPath;
    private static final String EXTRA_PATH = "show_path";
    private ShowView showView;
    private PageTracker statsTracker;

    {
        statsTracker = new PageTracker("P320_B01_M02_P03_L12");
    }

    public static void launch(Activity activity, String path) {
        if (!TextUtils.isEmpty(path)) {
            showPath = path;
            Intent intent = new Intent(activity, ShowActivity.class);
            intent.putExtra(EXTRA_PATH, path);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show);
        // Fades this page in over the caller, which launch() started with no transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        initView();
        initListener();
    }

    protected void initView() {
        showView = (ShowView) findViewById(R.id.sv_sv);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        showView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes do not load the image again.
                showView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showView.setShowBmp(path);
            }
        });
    }

    protected void initListener() {
        showView.setShowViewListener(new ShowView.ShowViewListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onTap() {
                finish();
                // Replaces the exit transition so the viewer fades out.
                overridePendingTransition(0, R.anim.activity_fade_out);
            }
        });
    }

    @Override
    protected void onDestroy() {
        showView.onTap(); // recycles the shown bitmap
        showPath = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsTracker.onPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statsTracker.onPagePause();
        statsTracker.onPageLeave();
    }
}
