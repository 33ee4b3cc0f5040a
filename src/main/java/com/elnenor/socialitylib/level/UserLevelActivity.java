/*
 * Shows the user's membership page: the current grade, the remaining like, liked and sweetness
 * counts, the VIP grade, and one swipeable card per VIP privilege tier. onCreate runs findViews,
 * bindListeners, initPresenter and initData in that order. findViews also stores each counter's
 * layout text and colours and the VIP block's background so showLevelInfo can restore them.
 * showLevelInfo runs from initData with cached MineInfoCache data and again as the LevelPresenter
 * listener callback, and each call replaces the pager adapter. The vip_level intent extra, default
 * 1, picks the starting card. Taps open explanation pages, the VIP purchase flow or the invite
 * page, and each one is logged through EventTracker.
 */
package com.elnenor.socialitylib.level;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.MineInfoCache;
import com.elnenor.socialitylib.util.WalletNavigator;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.ActionSheetDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class UserLevelActivity extends BaseActivityV2 implements View.OnClickListener, LevelInfoCallbacks.LevelInfoListener {

    /**
     * The activity itself, used for inflating, dialogs, Glide requests, routing and event
     * tracking.
     */
    Context context = this;

    View titleBar;
    TextView titleText;
    ImageView backButton;
    ImageView moreButton;
    ViewPager levelPager;

    TextView curLevelText;
    TextView likeCountText;
    TextView sweetCountText;
    TextView beLikeCountText;
    TextView inviteButton;

    TextView curVipLevelText;
    LinearLayout curVipLayout;
    TextView buyButton;

    LevelPresenter presenter;
    LayoutInflater inflater;

    /**
     * Latest data passed to showLevelInfo. It stays null until then, and the action-sheet items
     * check it before opening a page.
     */
    LevelInfo levelInfo;

    /**
     * Values as defined in the layout, captured in findViews. They are shown again whenever a
     * count is 0 or less.
     */
    CharSequence likeDefaultText, sweetDefaultText, beLikeDefaultText;
    ColorStateList likeDefaultColors, sweetDefaultColors, beLikeDefaultColors;
    Drawable curVipDefaultBackground;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlevel_main);
        inflater = LayoutInflater.from(context);
        StatusBarUtil2.initStatusBar(this);
        findViews();
        bindListeners();
        initPresenter();
        initData();
    }

    public void initData() {
        titleBar.setBackgroundColor(0xFFFFFFFF);
        titleText.setText("会员");

        // With no extra the level is 1, so the delayed jump below targets page 0.
        int vipLevel = getIntent().getIntExtra("vip_level", 1);

        moreButton.setVisibility(View.VISIBLE);
        // Returns null when nothing is cached. In that case the page waits for the presenter's
        // data.
        LevelInfo user = (LevelInfo) MineInfoCache.getLevelInfo(context);
        if (user != null) {
            showLevelInfo(user);
        }
        // ViewPager ignores setCurrentItem while it has no adapter or no pages. The jump therefore
        // runs after a delay, and showLevelInfo selects it again whenever it sets an adapter. For
        // example, level 3 scrolls to page 2.
        levelPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                levelPager.setCurrentItem(vipLevel - 1, true);
            }
        }, 301);
    }

    @Override
    public void findViews() {
        levelPager = (ViewPager) findViewById(R.id.vpLevelDesc);
        // Passing true to setPageTransformer draws pages in reverse order, so
        // ScalePagerTransformer scales and fades each page as it scrolls.
        levelPager.setPageTransformer(true, new ScalePagerTransformer());
        levelPager.setOffscreenPageLimit(3); //同一时间在viewpager缓存的页面
        levelPager.setPageMargin(ViewUtils.getRealPixel(10)); //设置不同页面之间的间距
        titleBar = findViewById(R.id.titleBar);
        titleText = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.ivBack);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        curLevelText = (TextView) findViewById(R.id.tvCurLevel);
        likeCountText = (TextView) findViewById(R.id.tvLikeCount);
        sweetCountText = (TextView) findViewById(R.id.tvSweetCount);
        beLikeCountText = (TextView) findViewById(R.id.tvBeLikeCount);
        curVipLevelText = (TextView) findViewById(R.id.tvCurVipLevel);
        curVipLayout = (LinearLayout) findViewById(R.id.llCurVipLevel);
        buyButton = (TextView) findViewById(R.id.tvBuy);
        inviteButton = (TextView) findViewById(R.id.tvInvite);
        // These must be read before any showLevelInfo call, because that method overwrites the
        // text and colours they snapshot.
        likeDefaultText = likeCountText.getText();
        sweetDefaultText = sweetCountText.getText();
        beLikeDefaultText = beLikeCountText.getText();
        likeDefaultColors = likeCountText.getTextColors();
        sweetDefaultColors = sweetCountText.getTextColors();
        beLikeDefaultColors = beLikeCountText.getTextColors();
        curVipDefaultBackground = curVipLayout.getBackground();
    }

    @Override
    public void initPresenter() {
        presenter = new LevelPresenter(context);
        presenter.setListener(this);
        presenter.loadLevelInfo();
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        buyButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        moreButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        inviteButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in bindListeners.
        if (v == backButton) {
            onBackPressed();
        } else if (v == moreButton) {
            // A new sheet is built on each tap. It is final so the item listeners can close it
            // before they navigate.
            final ActionSheetDialog actionSheet = new ActionSheetDialog(context);
            actionSheet.addItem("什么是VIP", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.close();
                    EventTracker.trackEvent(context, R.string.社交模块_个人中心_等级_个人等级页_VIP说明);
                    // If level data or its VIP part has not arrived yet, the item only closes the
                    // sheet and logs the event.
                    if (levelInfo != null && levelInfo.vipInfo != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("loadUrl", levelInfo.vipInfo.vip_explain_url);
                        map.put("title", "什么是VIP");
                        RouteHelper.openPage(context, ActivityRoutes.VIP_EXPLAIN,map);
                    }
                }
            });
            actionSheet.addItem("什么是普通等级", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.close();
                    EventTracker.trackEvent(context, R.string.社交模块_个人中心_等级_个人等级页_查看等级特权说明);
                    if (levelInfo != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("loadUrl", levelInfo.gradeInfo.grade_explain_url);
                        map.put("title", "什么是普通等级");
                        RouteHelper.openPage(context, ActivityRoutes.GRADE_EXPLAIN,map);
                    }
                }
            });
            actionSheet.showAt(v);
        } else if (v == buyButton) {
            EventTracker.trackEvent(context, R.string.社交模块_个人中心_等级_个人等级页_购买vip等级);
            // The purchase flow is opened for the user id stored in preferences.
            WalletNavigator.openVipPurchase(context, PreferenceUtil.getUserId(context));
        } else if (v == inviteButton) {
            EventTracker.trackEvent(context, R.string.社交模块_个人中心_等级_个人等级页_分享好友获等级);
            // The invite page is opened with no parameters.
            RouteHelper.openPage(context, ActivityRoutes.INVITE_FRIENDS, null);
        }

    }

    @Override
    public void showLevelInfo(LevelInfo info) {
        levelInfo = info;
        // For example, grade 5 is shown as "LV.5".
        curLevelText.setText("LV."+info.gradeInfo.grade);
        // Each of the three counters follows the same rule: a value above 0 is shown in the app's
        // main colour, and 0 or less restores the layout's own text and colour.
        if (Integer.valueOf(info.gradeInfo.still_like) > 0) { //喜欢
            likeCountText.setText(info.gradeInfo.still_like + "");
            likeCountText.setTextColor(getResources().getColor(R.color.social_app_main_color));
        } else {
            likeCountText.setText(likeDefaultText);
            likeCountText.setTextColor(likeDefaultColors);
        }
        if (Integer.valueOf(info.gradeInfo.still_liked) > 0) { //被喜欢
            beLikeCountText.setText(info.gradeInfo.still_liked + "");
            beLikeCountText.setTextColor(getResources().getColor(R.color.social_app_main_color));
        } else {
            beLikeCountText.setText(beLikeDefaultText);
            beLikeCountText.setTextColor(beLikeDefaultColors);
        }
        if (Integer.valueOf(info.gradeInfo.still_intimacy) > 0) { //甜蜜值
            sweetCountText.setText(info.gradeInfo.still_intimacy + "");
            sweetCountText.setTextColor(getResources().getColor(R.color.social_app_main_color));
        } else {
            sweetCountText.setText(sweetDefaultText);
            sweetCountText.setTextColor(sweetDefaultColors);
        }
        // For example, VIP grade 2 is shown as "VIP2".
        curVipLevelText.setText("VIP" + info.vipInfo.vip_grade);
        // The VIP background is applied for a grade above 0, and grade 0 restores the layout's own
        // background.
        if (info.vipInfo.vip_grade > 0) { //是VIP
            curVipLayout.setBackgroundResource(R.drawable.shape_level_vip_bgk);
        } else {
            curVipLayout.setBackgroundDrawable(curVipDefaultBackground);
        }

        // A new adapter is set on every call, so the pager always has one page per privilege tier
        // in the latest data.
        levelPager.setAdapter(new VipPrivilegeAdapter(info.vipInfo.vipPrivilege));
        // The extra is read with the same default as in initData. The jump has no animation
        // because the pages were just rebuilt.
        levelPager.setCurrentItem(getIntent().getIntExtra("vip_level", 1) - 1, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit event is logged after super.onDestroy, so it runs once per destruction of this
        // page.
        EventTracker.trackEvent(context, R.string.社交模块_个人中心_等级_个人等级页_退出等级页);
    }

    /**
     * Inner class so it can use the activity's inflater and context. Each page is a freshly
     * inflated card built from one VipPrivilege entry.
     */
    class VipPrivilegeAdapter extends PagerAdapter {
        ArrayList<LevelInfo.VipPrivilege> privileges;

        public VipPrivilegeAdapter(ArrayList<LevelInfo.VipPrivilege> vipPrivileges) {
            privileges = vipPrivileges;
        }

        @Override
        public int getCount() {
            // An empty privilege list gives a pager with no pages.
            return privileges.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.level_desc_item, null);
            // Positions 0 to 2 get the three tier card backgrounds. Any later position keeps the
            // item layout's own background.
            switch (position) {
                case 0:
                    layout.setBackgroundResource(R.drawable.level_vip1_card_bgk);
                    break;
                case 1:
                    layout.setBackgroundResource(R.drawable.level_vip2_card_bgk);
                    break;
                case 2:
                    layout.setBackgroundResource(R.drawable.level_vip3_card_bgk);
                    break;
            }
            TextView title = (TextView) layout.findViewById(R.id.tv_title);
            TextView desc = (TextView) layout.findViewById(R.id.tv_desc);
            title.setText(privileges.get(position).title);
            desc.setText(privileges.get(position).upgrade_condition);
            LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.llAuthority);
            // Rows are added only when llAuthority starts empty. The layout is inflated fresh on
            // every call, so this depends on the XML leaving that container without children.
            if (layout1.getChildCount() <= 0) {
                for (int i = 0; i < privileges.get(position).privilege.size(); i++) {
                    LinearLayout llA = new LinearLayout(context);
                    llA.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = ViewUtils.getRealPixel(34);
                    // The first row sits 48 units below the header and each later row 52 below the
                    // previous one, both converted by ViewUtils.getRealPixel.
                    params.topMargin = ViewUtils.getRealPixel(i == 0 ? 48 : 52);
                    layout1.addView(llA, params);
                    ImageView imageView = new ImageView(context);
                    llA.addView(imageView, new LinearLayout.LayoutParams(ViewUtils.getRealPixel(120), ViewUtils.getRealPixel(64)));
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.leftMargin = ViewUtils.getRealPixel(14);
                    params1.topMargin = ViewUtils.getRealPixel(30);
                    textView.setGravity(Gravity.CENTER);
                    textView.setIncludeFontPadding(false);
                    textView.setTextColor(0xFFffffff);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    llA.addView(textView, params1);
                    // Indexes 0 to 3 each get their own placeholder while the icon loads. A fifth
                    // or later privilege gets its title but no image request.
                    if (i == 0) {
                        Glide.with(context).load(privileges.get(position).privilege.get(i).icon)
                                .placeholder(R.drawable.level_vip_desc_signal).crossFade().into(imageView);
                    } else if (i == 1) {
                        Glide.with(context).load(privileges.get(position).privilege.get(i).icon)
                                .placeholder(R.drawable.level_vip_desc_resumetime).crossFade().into(imageView);
                    } else if (i == 2) {
                        Glide.with(context).load(privileges.get(position).privilege.get(i).icon)
                                .placeholder(R.drawable.level_vip_desc_recommend).crossFade().into(imageView);
                    } else if (i == 3) {
                        Glide.with(context).load(privileges.get(position).privilege.get(i).icon)
                                .placeholder(R.drawable.level_vip_desc_sayhi).crossFade().into(imageView);
                    }
                    textView.setText(privileges.get(position).privilege.get(i).title);
                }
            }
            // The page is added to the container here, so destroyItem must remove the same view.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages use their own view as the key object, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * viewpager pageTransform 缩放 透明
     */
    public class ScalePagerTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.8f;
        private static final float MIN_ALPHA = 0.8f;

        @Override
        public void transformPage(View view, float position) {
            if (position < -1 && position > 1) {
                return;
            }
            float h = view.getHeight();
            float w = view.getWidth();

            // The page shrinks in step with its distance from the centre, but never below 0.8.
            // Position 0 gives 1.0, position 0.1 gives 0.9, and position 0.5 or beyond stays at
            // 0.8.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // These are the space each side loses to scaling. For a 1000 by 500 page at scale 0.9,
            // horzMargin is 50 and vertMargin is 25.
            float vertMargin = h * (1 - scaleFactor) / 2;
            float horzMargin = w * (1 - scaleFactor) / 2;

            // Scaling about the centre keeps the card vertically centred as it shrinks.
            view.setPivotY(0.5f * h);
            view.setPivotX(0.5f * w);

            // Pages on the left shift right and pages on the right shift left. With the numbers
            // above, the shift is 50 - 12.5 = 37.5 toward the centre, which narrows the gap the
            // shrinking leaves.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Alpha maps scale 0.8 to 1.0 linearly onto 0.8 to 1.0. Scale 0.9 gives 0.8 + 0.5 *
            // 0.2 = 0.9, so with equal minimums alpha equals scaleFactor.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }

}
