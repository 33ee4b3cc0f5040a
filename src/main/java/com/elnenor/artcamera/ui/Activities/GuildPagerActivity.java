/*
 * Walks a new user through three intro images in a pager, with three dots marking the current page
 * and a start button on the last one. initData stores isFirst as false in the "spData" preference
 * file. When the canPlayApp preference is true, the start button opens MainActivity at once.
 * Otherwise it registers an AdManager listener that opens MainActivity when it reports back, and
 * meanwhile shows a wait message that drops into place with a bounce.
 */
package com.elnenor.artcamera.ui.Activities;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.adapters.AppGuildAdapter;
import com.elnenor.artcamera.manager.AdManager;
import com.elnenor.artcamera.utils.PreferenceManager;

public class GuildPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager pager;
    private Button startButton;
    private AppGuildAdapter adapter;
    private LinearLayout pointLayout;
    private ImageView pointOne;
    private ImageView pointTwo;
    private ImageView pointThree;
    private TextView waitText;
    private static final String TAG = GuildPagerActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pager_guild);
        pager = (ViewPager) findViewById(R.id.guild_viewpager);
        startButton = (Button) findViewById(R.id.guild_start);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        pointOne = (ImageView) findViewById(R.id.point_one);
        pointTwo = (ImageView) findViewById(R.id.point_two);
        pointThree = (ImageView) findViewById(R.id.point_three);
        waitText = (TextView) findViewById(R.id.wait_res_opreat);
        // The pager has exactly three pages, and onPageSelected hard-codes the last one as
        // position 2, so adding an image means updating both.
        int[] imageResource = {R.drawable.lead1, R.drawable.lead2, R.drawable.lead3};
        adapter = new AppGuildAdapter(imageResource, this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

    }

    @Override
    protected void initData() {
        PreferenceManager.getInstance().with(this).setFile("spData").put("isFirst", false);
    }

    @Override
    protected void bindListeners() {
        startButton.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The listener fires only on page changes, so the look of the first page before any swipe
        // comes from the layout. Leaving the last page also hides the wait text, which a start tap
        // may have shown.
        if (position == 2) {
            startButton.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
            waitText.setVisibility(View.GONE);
        }
        switch (position) {
            case 0:
                pointOne.setImageResource(R.drawable.icon_viewpager_checked);
                pointTwo.setImageResource(R.drawable.icon_viewpager_unchecked);
                pointThree.setImageResource(R.drawable.icon_viewpager_unchecked);
                break;
            case 1:
                pointOne.setImageResource(R.drawable.icon_viewpager_unchecked);
                pointTwo.setImageResource(R.drawable.icon_viewpager_checked);
                pointThree.setImageResource(R.drawable.icon_viewpager_unchecked);
                break;
            case 2:
                pointOne.setImageResource(R.drawable.icon_viewpager_unchecked);
                pointTwo.setImageResource(R.drawable.icon_viewpager_unchecked);
                pointThree.setImageResource(R.drawable.icon_viewpager_checked);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guild_start:
                // If the flag is already true, nothing needs to wait; otherwise navigation is
                // deferred to the ad listener.
                if (PreferenceManager.getInstance().with(GuildPagerActivity.this).getBoolean("canPlayApp")) {
                    openActivity(MainActivity.class, new Bundle());
                    finish();
                } else {
                    AdManager.getInstance().setAdListener(new AdManager.AdListener() {
                        @Override
                        public void onFinished(boolean canPalyApp) {
                            openActivity(MainActivity.class, new Bundle());
                            finish();
                        }
                    });
                    showWaitText();
                    Log.i(TAG, "onClick: ");
                }
                break;
        }
    }

    private void showWaitText() {
        waitText.setVisibility(View.VISIBLE);
        // The text was hidden, so its width and height are only reliable after the layout that
        // follows making it visible. The listener removes itself first so the animation starts
        // just once.
        waitText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                waitText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                animateWaitText();
            }
        });
    }

    private void animateWaitText() {

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int waitHeight = waitText.getHeight();
        // Centres the text horizontally on the screen and puts its bottom R.dimen.y200 above the
        // screen bottom. With a 1080x1920 screen, a 400x60 text and y200 of 200 px, left is 340
        // and top is 1660.
        final int left = (width - waitText.getWidth()) / 2;
        final int top = (int) (height - waitHeight - getResources().getDimension(R.dimen.y200));
        Log.i(TAG, "showWait: " + left + "\t\t" + waitHeight + "\t" + getResources().getDimension(R.dimen.y200) + "\t" + top);
        // Six evenly spaced keyframes over one second push the text down 150 px, bounce back to
        // 100, and settle at 150. In the example above, its top ends at 1810.
        ValueAnimator animator = ValueAnimator.ofInt(0,150,100,130,145,150);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (Integer) animation.getAnimatedValue();
                // Calling layout directly moves the view without touching its layout params, so
                // the parent's next layout pass puts it back where the layout places it.
                waitText.layout(left,top + y,left + waitText.getWidth(),top + waitText.getHeight() + y);
            }
        });
        animator.start();


    }
}
