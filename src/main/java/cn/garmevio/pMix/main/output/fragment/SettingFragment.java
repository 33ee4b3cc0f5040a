/*
 * Runs the settings side panel. After inflating and binding, it sets up the beauty mode bar and
 * restores the scroll position together with the scroll-linked arrow fade. It shows either the
 * logged-in user or the login row, and hands the ad, banner and material entry views to their
 * singleton helpers. It listens to UserManager for user info changes and, on every resume, asks
 * IntegrationManager for the user's credit. Row taps record StatisticsManager events and then open
 * the matching screen, and onDestroy undoes the listener registrations and releases the ad
 * helpers.
 */
package cn.garmevio.pMix.main.output.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.account.util.ClickGuard;
import cn.garmevio.pMix.listener.UserInfoListener;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.integration.IntegrationManager;
import cn.garmevio.pMix.main.output.activity.FeedbackActivity;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.main.output.activity.SampleShowActivity;
import cn.garmevio.pMix.fragment.BannerAdvertAssist;
import cn.garmevio.pMix.fragment.MaterialEntryManager;
import cn.garmevio.pMix.fragment.SlideAssist;
import cn.garmevio.pMix.fragment.SlideBarAssist;
import cn.garmevio.pMix.fragment.TopAdAssist;
import cn.garmevio.pMix.recommend.output.RecommendActivity;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.integration.bean.MyIntegrationBean;
import com.elnenor.integration.sync.MyIntegrationSync;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import frame.util.AppFlags;
import frame.util.BitmapUtils;
import frame.view.LoopTextView;
import frame.view.MyScrollView;
import frame.view.SlideRightView;
import frame.view.blurkit.BlurHelper;

public class SettingFragment extends FrameFragment implements UserInfoListener {
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.ll_my_integral)
    LinearLayout llMyIntegral;
    @BindView(R.id.tv_advert_text)
    LoopTextView tvAdvertText;
    @BindView(R.id.rl_advert_text)
    RelativeLayout rlAdvertText;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_banner_title)
    TextView tvBannerTitle;
    @BindView(R.id.ll_banner_advert)
    LinearLayout llBannerAdvert;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_user_info)
    RelativeLayout llUserInfo;
    @BindView(R.id.tv_beauty_service)
    TextView tvBeautyService;
    @BindView(R.id.rv_beauty_model)
    RecyclerView rvBeautyMode;
    @BindView(R.id.rl_material_center)
    RelativeLayout rlMaterialCenter;
    @BindView(R.id.rl_sample_show)
    RelativeLayout rlSampleShow;
    @BindView(R.id.rl_recommend)
    RelativeLayout rlRecommend;
    @BindView(R.id.rl_feedback)
    RelativeLayout rlFeedback;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.rl_setting)
    SlideRightView rlSetting;
    @BindView(R.id.ll_slide_main)
    LinearLayout llSlideMain;
    @BindView(R.id.sv_set_main)
    MyScrollView svSetMain;
    @BindView(R.id.view_arrow_bg)
    View viewArrowBg;
    @BindView(R.id.iv_material_center_img)
    ImageView ivMaterialCenterImg;
    @BindView(R.id.iv_material_center_remind)
    ImageView ivMaterialCenterRemind;
    @BindView(R.id.rl_user_info)
    RelativeLayout rlUserInfo;
    @BindView(R.id.rl_space)
    RelativeLayout rlSpace;
    @BindView(R.id.tv_integral_value)
    TextView tvIntegralValue;

    /**
     * Static, so the scroll position outlives this instance: a recreated fragment starts at the
     * offset its predecessor last reported.
     */
    private static int scrollOffset = 0;
    /**
     * Scroll distance at which the arrow background reaches full opacity; it is loaded in
     * initBeautyMode.
     */
    private float arrowThreshold;

    @Override
    protected void createContentView(LayoutInflater layoutInflater,
                                     @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.main_fragment_setting, viewGroup, false);
        setRootView(rootView);
        ButterKnife.bind(this, rootView);

        // initBeautyMode must run before initBannerAndViews because it loads arrowThreshold, which
        // updateArrowAlpha divides by. With the default of 0 the ratio would be NaN.
        initBeautyMode();
        initBannerAndViews();
        initListeners();
    }

    public void refreshUserInfo() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        // The user panel appears only when the login check passes and info is non-null. Otherwise
        // the login row is shown, and the previous name and avatar stay in their hidden views.
        if (UserManager.getInstance().isLoggedIn() && info != null) {
            llUserInfo.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
            tvName.setText(info.getNickname());
            // Glide is given the application rather than this fragment, so the load follows the
            // application's lifecycle. The decoded bitmap goes through BitmapChecker.ensureValid
            // before it reaches ivHead.
            Glide.with(CoreApplication.getInstance())
                    .load(info.getIcon())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap bitmap = BitmapChecker.ensureValid(resource);
                            ivHead.setImageBitmap(bitmap);
                        }
                    });
        } else {
            llUserInfo.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        }
    }

    private void initBeautyMode() {
        arrowThreshold = getResources().getDimension(R.dimen.xx_246);
        // Casts the host activity to MainActivity, so this fragment has to be attached to one.
        SlideBarAssist.getInstance()
                .init(((MainActivity) getActivity()), rvBeautyMode, tvBeautyService);
    }

    private void initListeners() {
        svSetMain.setOnScrollListener((scrollX, scrollY) -> {
            // Each scroll event stores the new offset in the static field and recomputes the arrow
            // alpha.
            scrollOffset = scrollY;
            updateArrowAlpha(scrollY);
        });

        SlideAssist.getInstance().bindSlideRightView(rlSetting);
        // Pairs with removeUserInfoListener in onDestroy; updates then arrive through
        // onUserInfoChanged.
        UserManager.getInstance().addUserInfoListener(this);
    }

    private void initBannerAndViews() {
        // Restores the saved offset and applies the matching alpha at once, before any scroll
        // event arrives.
        svSetMain.setStartScroll(0, scrollOffset);
        updateArrowAlpha(scrollOffset);
        // When the flag is set, the recommend row is replaced by a spacer. Otherwise only the
        // spacer is hidden, and the row keeps the visibility set in the layout.
        if (AppFlags.asrBannerFlag) {
            rlRecommend.setVisibility(View.GONE);
            rlSpace.setVisibility(View.VISIBLE);
        } else {
            rlSpace.setVisibility(View.GONE);
        }
        refreshUserInfo();
        TopAdAssist.getInstance().init(getActivity(), rlAdvertText, tvAdvertText, ivClose);
        BannerAdvertAssist.getInstance().init(getActivity(), tvBannerTitle, llBannerAdvert);
        MaterialEntryManager.getInstance().bind(getActivity(), rlMaterialCenter, ivMaterialCenterRemind, 1);
    }

    // fades the arrow background in while scrolling up to the threshold
    private void updateArrowAlpha(int scrollY) {
        viewArrowBg.setAlpha(0f);
        float alpha = 1f;
        // Below the threshold the expression reduces to scrollY divided by the threshold. For
        // example, with a threshold of 200 and scrollY of 50, alpha is 1 - 150/200 = 0.25. At or
        // past the threshold it stays 1.
        if (scrollY < arrowThreshold) {
            alpha = 1 - (arrowThreshold - scrollY) / arrowThreshold;
        }
        viewArrowBg.setAlpha(alpha);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initListeners, initBannerAndViews and refreshIntegral.
        UserManager.getInstance().removeUserInfoListener(this);
        TopAdAssist.getInstance().release();
        BannerAdvertAssist.getInstance().release();
        MaterialEntryManager.getInstance().removeImageView(ivMaterialCenterRemind);
        IntegrationManager.getInstance().unregisterListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the credit is requested again each time the panel returns to
        // the foreground.
        refreshIntegral();
    }

    private void refreshIntegral() {

        // Registers a new listener with the current user id on each call; onDestroy unregisters
        // it.
        IntegrationManager.getInstance().registerListener(new MyIntegrationSync.SyncListener() {
            @Override
            public void onLoaded(MyIntegrationBean myIntegrationBean) {

                // The text update is posted to mainHandler instead of being set inside the
                // callback. A null bean or null data leaves the previous value on screen.
                CoreApplication.getInstance().mainHandler.post(() -> {
                    if (myIntegrationBean != null && myIntegrationBean.getData() != null) {
                        tvIntegralValue.setText(myIntegrationBean.getData().getFreeCredit());
                    }
                });

            }

            @Override
            public void onError(String msg) {
                // Errors are only logged, and the displayed credit keeps its last value.
                LogUtils.error("SettingFragment", "onIntFaild: errorMsg = " + msg);
            }
        }, UserManager.getInstance().getUserId());
    }

    @OnClick({R.id.ll_login, R.id.ll_my_integral, R.id.rl_about, R.id.rl_feedback,
            R.id.rl_recommend, R.id.rl_sample_show, R.id.rl_user_info})
    public void onViewClicked(View view) {
        // Each case records a StatisticsManager event before acting. Every case except login also
        // sends an integer event id read from resources.
        switch (view.getId()) {
            case R.id.ll_login: {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F01");
                // The login screen opens only when ClickGuard.postIfIdle returns true for this id.
                if (ClickGuard.getInstance().postIfIdle(R.id.fr_head_icon_area, 0)) {
                    LoginActivitySite.openLoginV2Activity(getActivity(), "login_v2", null, "login_v2_slide_bar");
                }
            }
            break;
            case R.id.rl_about: {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F08");
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.其他_关于));
                // About is shown through SlideAssist under the ABOUT_TAG tag as a fragment, not
                // started as an activity.
                SlideAssist.getInstance().showFragment("ABOUT_TAG");
            }
            break;
            case R.id.rl_feedback: {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F07");
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.其他_问题反馈));
                StatisticsManager.getInstance().recordAction("问题反馈");
                FeedbackActivity.start(getContext());
            }
            break;
            case R.id.rl_sample_show: {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F09");
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.其他_样片展示));
                SampleShowActivity.start(getContext());
            }
            break;
            case R.id.rl_recommend: {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F06");
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.其他_应用推荐));
                RecommendActivity.launch(getActivity());
            }
            break;
            case R.id.ll_my_integral: {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F04");
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.其他_我的积分入口));
                IntegrationManager.getInstance().showLogin((MainActivity) getActivity());
            }
            break;

            case R.id.rl_user_info: {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F12");
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.注册登录_点击头像进入个人主页));
                // Passes UserActivity a capture of the whole window, a blurred copy of it from
                // BlurHelper, the USER_INFO tag and true.
                UserActivity.start(getActivity(),
                        BitmapUtils.captureView(getActivity().getWindow().getDecorView()),
                        BlurHelper.getInstance().blur(getActivity().getWindow().getDecorView(), 25, 0.2f),
                        "USER_INFO", true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onUserInfoChanged(int errorCode, UserInfo userInfo) {
        // Only errorCode 0 triggers a refresh; any other code leaves the current display as it is.
        if (errorCode == 0) {
            refreshUserInfo();
        }
    }
}
