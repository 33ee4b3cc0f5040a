/*
 * Shows a two-page pager for choosing a match mode, with the date page at index 0 and the friend
 * page at index 1, and returns the choice to the caller through setResult. The caller's current
 * choice arrives as the persontype and personsex extras. readIntent builds the page models from
 * those extras, and the pager adapter draws each page from its model and from personSex. While the
 * user swipes, a listener cross-fades the two background layouts. Every way out of the screen goes
 * through finishWithSlideOut, and onDestroy logs a tracking event after any of them.
 */
package com.elnenor.socialitylib.appointment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;

public class ChooseMatchModelActivity extends BaseActivity implements View.OnClickListener {
    LayoutInflater inflater;
    ArrayList<MatchModelItem> models;
    ViewPager viewPager;
    TextView cancelView;
    RelativeLayout dateBackground;
    RelativeLayout friendBackground;
    TextView titleView;
    /**
     * A value of 1 selects date mode and 2 selects friend mode. The default of 2 applies when the
     * intent has no persontype extra.
     */
    int personType = 2;
    /**
     * 0 means all, 1 male and 2 female, the same codes that are returned in the type extra. -1
     * highlights no option on the friend page.
     */
    int personSex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_person_main);
        StatusBarUtil2.setStatusBarStyle(this);
        inflater = LayoutInflater.from(this);
        readIntent(getIntent());
        findViews();
        setupPager();
        adjustLayout();
    }

    private void adjustLayout() {
        // The pager opens on page 0, so friend mode needs an explicit jump to page 1.
        if (personType == 2) {
            viewPager.setCurrentItem(1, true);
        }

        // Without a navigation bar there is more vertical room, so the cancel button's bottom
        // margin is cut to a quarter and the title moves down. The division is on integers, so a
        // margin of 30 px becomes 7.
        if (!ViewUtils.isNavBarShown(this)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancelView.getLayoutParams();
            params.bottomMargin /= 4;
            cancelView.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = ViewUtils.dpToPx(120);
            titleView.setLayoutParams(params);
        }
    }

    /**
     * This must run before setupPager, because the adapter reads models and personSex as soon as
     * it is attached.
     */
    private void readIntent(Intent intent) {
        if (intent != null) {
            personType = intent.getIntExtra("persontype", personType);
            personSex = intent.getIntExtra("personsex", personSex);
        }

        models = new ArrayList<>();
        MatchModelItem item = new MatchModelItem();
        item.iconRes = R.drawable.match_choose_date_icon;
        item.title = "约会";
        item.subtitle = "在附近找到约会对象";
        // In date mode personSex is reset to -1, so the friend page highlights none of its options
        // even if the caller sent a sex value.
        if (personType == 1) {
            item.label = "已选择约会模式";
            item.selected = true;
            personSex = -1;
        } else {
            item.label = "选择约会模式";
            item.selected = false;
        }
        item.textColor = 0xffffa6ba;
        models.add(item);

        item = new MatchModelItem();
        item.iconRes = R.drawable.match_choose_friend_icon;
        item.title = "朋友";
        item.subtitle = "在附近认识新朋友";
        if (personType == 2) {
            item.label = "已选择朋友模式";
            item.selected = true;
        } else {
            item.label = "选择朋友模式";
            item.selected = false;
        }
        item.textColor = 0xffffc45d;
        models.add(item);
    }

    /**
     * The adapter is attached first, and adjustLayout then uses it to jump to page 1.
     */
    private void setupPager() {
        viewPager.setAdapter(new ModelPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the visible area. With an offset of 0.3 at
                // position 0, the date background gets alpha 0.7 and the friend background gets
                // 0.3, so the two always add up to 1. When the offset is 0 the pager is at rest,
                // and only the current page's background is fully shown.
                if (positionOffset == 0){
                    if (position == 0) {
                        dateBackground.setAlpha(1f);
                        friendBackground.setAlpha(0f);
                    }
                    else {
                        dateBackground.setAlpha(0f);
                        friendBackground.setAlpha(1f);
                    }
                }
                else {
                    if (position == 0) {
                        dateBackground.setAlpha(1f - positionOffset);
                        friendBackground.setAlpha(positionOffset);
                    }
                    else {
                        dateBackground.setAlpha(positionOffset);
                        friendBackground.setAlpha(1f - positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        cancelView.setOnClickListener(this);
        cancelView.setOnTouchListener(ViewUtils.touchFeedback(0.8f));
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vpContentPage);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        dateBackground = (RelativeLayout) findViewById(R.id.rlDateBgk);
        friendBackground = (RelativeLayout) findViewById(R.id.rlFriendBgk);
        titleView = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports RESULT_CANCELED with no data, so the caller keeps its current mode.
        if (v == cancelView) {
            setResult(Activity.RESULT_CANCELED, null);
            finishWithSlideOut();
        }
    }

    /**
     * overridePendingTransition is called right after finish, so the exit uses the slide-out
     * animation instead of the default one.
     */
    private void finishWithSlideOut() {
        finish();
        overridePendingTransition(R.anim.animated_slide_none, R.anim.animated_slide_top_out);
    }

    /**
     * Back press sets no result, so the caller receives Android's default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This fires after every exit path, whether cancel, back, or a selection.
        EventTracker.trackEvent(this,R.string.社交模块_配对页_配对模式_配对模式选择_退出配对模式选择);
    }

    /**
     * Each page is built from scratch in instantiateItem and removed in destroyItem, and the
     * inflated layout itself serves as the page key.
     */
    class ModelPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The layout is inflated without a parent and is attached to the container only at the
            // end of this method.
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.pageview_item, null);
            ImageView icon = (ImageView) itemLayout.findViewById(R.id.ivIcon);
            TextView title = (TextView) itemLayout.findViewById(R.id.tvTitle);
            TextView content = (TextView) itemLayout.findViewById(R.id.tvContent);
            LinearLayout chooseAll = (LinearLayout) itemLayout.findViewById(R.id.llChooseAll);
            chooseAll.setOnTouchListener(ViewUtils.touchFeedback(0.9f));
            LinearLayout chooseFemale = (LinearLayout) itemLayout.findViewById(R.id.llChooseFemale);
            chooseFemale.setOnTouchListener(ViewUtils.touchFeedback(0.9f));
            LinearLayout chooseMale = (LinearLayout) itemLayout.findViewById(R.id.llChooseMale);
            chooseMale.setOnTouchListener(ViewUtils.touchFeedback(0.9f));
            ((TextView)chooseAll.getChildAt(1)).setTextColor(models.get(position).textColor);
            ((TextView)chooseFemale.getChildAt(1)).setTextColor(models.get(position).textColor);
            ((TextView)chooseMale.getChildAt(1)).setTextColor(models.get(position).textColor);
            // On the friend page, the option matching personSex gets the checked background, its
            // marker at child 0 is shown, and its text at child 1 turns white with a "selected"
            // wording. For any other value, such as -1, all three options keep their default look.
            if (position == 1) {
                if (personSex == 0) {
                    chooseAll.setBackgroundResource(R.drawable.shape_choose_friend_check_bgk);
                    chooseFemale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    chooseMale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    ((TextView)chooseAll.getChildAt(1)).setTextColor(models.get(position).textColor);
                    ((TextView)chooseAll.getChildAt(1)).setText("已选择全部朋友");
                    ((TextView)chooseAll.getChildAt(1)).setTextColor(Color.WHITE);
                    chooseAll.getChildAt(0).setVisibility(View.VISIBLE);
                }
                else if (personSex == 1) {
                    chooseMale.setBackgroundResource(R.drawable.shape_choose_friend_check_bgk);
                    chooseFemale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    chooseAll.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    ((TextView)chooseMale.getChildAt(1)).setTextColor(models.get(position).textColor);
                    ((TextView)chooseMale.getChildAt(1)).setText("已选择男生朋友");
                    ((TextView)chooseMale.getChildAt(1)).setTextColor(Color.WHITE);
                    chooseMale.getChildAt(0).setVisibility(View.VISIBLE);
                }
                else if (personSex == 2) {
                    chooseFemale.setBackgroundResource(R.drawable.shape_choose_friend_check_bgk);
                    chooseMale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    chooseAll.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    ((TextView)chooseFemale.getChildAt(1)).setTextColor(models.get(position).textColor);
                    ((TextView)chooseFemale.getChildAt(1)).setText("已选择女生朋友");
                    ((TextView)chooseFemale.getChildAt(1)).setTextColor(Color.WHITE);
                    chooseFemale.getChildAt(0).setVisibility(View.VISIBLE);
                }
            }
            else {
                // On the date page, the male option is reused as the single mode button. The other
                // two options are hidden, and the button and icon are given new margins. These
                // margins are changed in place before the view is attached to the container.
                chooseAll.setVisibility(View.GONE);
                chooseFemale.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chooseMale.getLayoutParams();
                params.topMargin = ViewUtils.dpToPx(76);
                params.bottomMargin = ViewUtils.dpToPx(176);
                params = (LinearLayout.LayoutParams) icon.getLayoutParams();
                params.topMargin = ViewUtils.dpToPx(164);

                // The button's style follows the model's selected flag, which is true only when
                // the screen was opened in date mode.
                if (models.get(position).selected) {
                    chooseMale.setBackgroundResource(R.drawable.shape_choose_date_check_bgk);
                    chooseMale.getChildAt(0).setVisibility(View.VISIBLE);
                    ((TextView)chooseMale.getChildAt(1)).setTextColor(Color.WHITE);
                }
                else {
                    chooseMale.getChildAt(0).setVisibility(View.GONE);
                    chooseMale.setBackgroundResource(R.drawable.shape_choose_date_line_bgk);
                    ((TextView)chooseMale.getChildAt(1)).setTextColor(models.get(position).textColor);
                }
                ((TextView)chooseMale.getChildAt(1)).setText(models.get(position).label);
            }
            icon.setImageResource(models.get(position).iconRes);
            title.setText(models.get(position).title);
            title.setTextColor(models.get(position).textColor);
            content.setText(models.get(position).subtitle);

            // The type codes in these results match the personSex codes: 0 for all, 2 for female,
            // and 1 for male in the handler below.
            chooseAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    setResult(Activity.RESULT_OK, intent);
                    finishWithSlideOut();
                }
            });

            chooseFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    setResult(Activity.RESULT_OK, intent);
                    finishWithSlideOut();
                }
            });

            chooseMale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the date page, tapping while date mode is already active is reported as
                    // cancelled. Otherwise the result is RESULT_OK with no data and no type extra.
                    if (position == 0) {
                        if (personType == 1)
                            setResult(Activity.RESULT_CANCELED,null);
                        else
                            setResult(Activity.RESULT_OK,null);
                        EventTracker.trackEvent(ChooseMatchModelActivity.this,R.string.社交模块_配对页_配对模式_配对模式选择_选择约会配对性别);
                        finishWithSlideOut();
                    }
                    else {
                        // On the friend page, this button means the male option, so it returns
                        // type 1.
                        EventTracker.trackEvent(ChooseMatchModelActivity.this,R.string.社交模块_配对页_配对模式_配对模式选择_选择朋友配对性别);
                        Intent intent = new Intent();
                        intent.putExtra("type",1);
                        setResult(Activity.RESULT_OK, intent);
                        finishWithSlideOut();
                    }
                }
            });

            container.addView(itemLayout);
            return itemLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Holds the display data for one pager page. label appears only on the date page's button, and
     * selected controls that button's checked style.
     */
    class MatchModelItem {
        public int iconRes;
        public String title;
        public String label;
        public String subtitle;
        public boolean selected;
        public int textColor;
    }
}
