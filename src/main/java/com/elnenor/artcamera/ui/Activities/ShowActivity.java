/*
 * Shows the image whose file path arrives in the "mPath" extra in a full-screen ShowView, fading
 * in on open. The path is handed to the view only after its first layout, once it has a size. A
 * tap closes the screen with a fade-out.
 */
package com.elnenor.artcamera.ui.Activities;

import android.view.ViewTreeObserver;

import com.elnenor.artcamera.R;
import frame.view.ShowView;

public class ShowActivity  extends BaseActivity {

    private ShowView showView;
    private String path;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_show);
        overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_fade_out);
        path = getIntent().getStringExtra("mPath");
        showView = (ShowView) this.findViewById(R.id.sv_sv);
        showView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes the listener first so the bitmap is set just once, not on every later
                // layout.
                showView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showView.setShowBmp(path);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {
        showView.setShowViewListener(new ShowView.ShowViewListener() {
            @Override
            public void onTap() {
                finish();
                // Must come right after finish to replace the default exit animation: no enter
                // animation, and a fade-out for this screen.
                overridePendingTransition(0,R.anim.activity_fade_out);
            }

            @Override
            public void onTouchDown() {
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onSetup() {

    }
}
