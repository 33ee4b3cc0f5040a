/*
 * Runs the material center home screen. It is opened either directly through start or through
 * startDetailBack, which also reopens a detail page on top. Both entry points blur the caller's
 * window into the static blurBackground and start the page only when that bitmap is valid.
 * initPage keeps a reference to that bitmap in ownBackground, reads the route, fetches the play
 * types and closes when there are none; otherwise it sets the backdrop, the list and the
 * listeners. Scrolling the list darkens the title bar and reveals the title text. onDestroy
 * recycles the backdrop only if it is still the one this page took.
 */
package cn.garmevio.pMix.material_center.output;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.material_center.output.assist.HomeListAssist;
import cn.garmevio.pMix.material_center.output.assist.TemplateManager;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;

import frame.TimingRecord;
import frame.activity.BaseActivity;
import frame.util.BitmapUtils;
import frame.util.ColorUtils;
import frame.view.alpha.AlphaImageView;
import frame.view.blurkit.BlurHelper;

import java.util.List;

public class MaterialCenterHomeActivity extends BaseActivity {

    @BindView(R.id.iv_bg_material)
    ImageView mIvBg;
    @BindView(R.id.rl_tittle_material)
    RelativeLayout mRlTittle;
    @BindView(R.id.aiv_back_material)
    AlphaImageView mAivBack;
    @BindView(R.id.aiv_playchange_material)
    AlphaImageView mAivPlayChange;
    @BindView(R.id.tv_title_material)
    TextView mTvTitleMaterial;
    public static String VERSION = "3.0.0";
    /**
     * 首页模糊背景，也供从首页跳转详情页使用
     */
    private static Bitmap blurBackground;
    private static final String KEY_ROUTE_TYPE = "ROUTE_TYPE_KEY";
    private static final String KEY_DETAIL_ID = "DETAIL_ID_KEY";
    private static final String KEY_SEARCH_KEY = "SEARCH_KEY_KEY";
    private static final String KEY_CHANNEL = "CHANNEL_KEY";
    private TimingRecord pageTracker;
    private Bitmap ownBackground;  //本页创建时取得的模糊背景

    /**
     * startDetailBack sets this to DETAIL_BACKHOME, and resetRoute sets it back to HOME once the
     * detail page has been requested.
     */
    private RouteType routeType = RouteType.HOME;  //路由类型
    private String detailId;
    private MixChannel channel;
    private HomeListAssist homeListAssist;
    private boolean titleVisible;  //标题是否可见
    /**
     * The scroll distances between which the title bar fades in. Both are set in setupList.
     */
    private float titleStartOffset;
    private float titleEndOffset;
    /**
     * Lets onResume call finishRefresh only on the first resume.
     */
    private boolean firstResume = true;
    private String searchKey;

    /**
     * 截取当前界面模糊背景后跳转首页
     */
    public static void start(Activity activity) {
        // The blur is taken before the new page covers the caller. If the result is not valid, no
        // page is started at all.
        Bitmap bitmap = BlurHelper.getInstance().blur(activity.getWindow().getDecorView(), 25, 0.12f);
        if (BitmapUtils.isValid(bitmap)) {
            blurBackground = bitmap;
            Intent intent = new Intent(activity, MaterialCenterHomeActivity.class);
            intent.putExtra(KEY_ROUTE_TYPE, RouteType.HOME);
            activity.startActivity(intent);
        }
    }

    // 解析跳转数据
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            routeType = (RouteType) intent.getSerializableExtra(KEY_ROUTE_TYPE);
            detailId = intent.getStringExtra(KEY_DETAIL_ID);
            searchKey = intent.getStringExtra(KEY_SEARCH_KEY);
            channel = (MixChannel) intent.getSerializableExtra(KEY_CHANNEL);
        }
    }

    private void initEmpty() {

    }

    private void bindListeners() {
        // Alpha rises linearly from 0 at titleStartOffset to 0.96 at titleEndOffset. For example,
        // if these were 108 and 192, an offset of 150 gives 0.96 * 42 / 84 = 0.48. The sign of the
        // offset is ignored.
        homeListAssist.setListener(offset -> {
            float absOffset = Math.abs(offset);
            float alpha;
            if (absOffset < titleStartOffset) {
                alpha = 0.0f;
            } else if (absOffset < titleEndOffset) {
                alpha = 0.96f * ((absOffset - titleStartOffset) * 1f / (titleEndOffset - titleStartOffset));
            } else {
                alpha = 0.96f;
            }
            int bgColor = ColorUtils.parseColorWithAlpha("181818", alpha);
            mRlTittle.setBackgroundColor(bgColor);

            // The title text shows only once the bar reaches full alpha. titleVisible keeps
            // setVisibility from running on every scroll event.
            if (absOffset < titleEndOffset) {
                if (titleVisible) {
                    titleVisible = false;
                    mTvTitleMaterial.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!titleVisible) {
                    titleVisible = true;
                    mTvTitleMaterial.setVisibility(View.VISIBLE);
                }
            }
        });

        mAivPlayChange.setOnClickListener(v -> {
            StatisticsManager.getInstance().recordEvent("P320_B02_M03_P01_L1_F01");
            MaterialCenterSettingActivity.start(this);
        });

        mAivBack.setOnClickListener(v -> finish());
    }

    // 关闭页面时上报统计事件
    @Override
    public void finish() {
        // Recorded on every close, including the early finish in initPage when there are no play
        // types.
        super.finish();
        StatisticsManager.getInstance().recordEvent("P320_B02_M03_P01_L1_F00");
    }

    // 路由为详情返回首页时，重新打开对应详情页
    private void routeDetailBack() {
        if (routeType == RouteType.DETAIL_BACKHOME) {
            // A missing id, key or channel skips the reopen, but the route is still reset.
            if (!TextUtils.isEmpty(detailId) && !TextUtils.isEmpty(searchKey)) {
                if (channel != null) {
                    // The detail page gets this page's backdrop and is told not to recycle it,
                    // because this page's onDestroy recycles it.
                    MaterialCenterDetailsActivity.launchFromBitmap(this, blurBackground, detailId, searchKey, channel);
                }
            }
            resetRoute();
        }
    }

    private void resetRoute() {
        // HOME is also written back into the Intent, so a later parseIntent on this Intent reads
        // HOME and does not reopen the detail page.
        routeType = RouteType.HOME;
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra(KEY_ROUTE_TYPE, RouteType.HOME);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // blurBackground is static; it is recycled here only while it is still the one this page
        // took, which also invalidates it for any detail page started through launchFromBitmap.
        if (blurBackground != null && blurBackground == ownBackground && !blurBackground.isRecycled()) {
            blurBackground.recycle();
        }
        // A bitmap stored by a newer start or startDetailBack call is left in place for the page
        // that took it.
        if (blurBackground == ownBackground) blurBackground = null;
        // 数据为空时页面在初始化列表前已关闭
        if (homeListAssist != null) {
            homeListAssist.release();
        }
    }

    @Override
    protected void onPause() {
        // Closes the timing started in onResume. pageTracker is created in setupList.
        pageTracker.end();
        pageTracker.report();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            // homeListAssist exists here because setupList built it during initPage.
            homeListAssist.finishRefresh();
            firstResume = false;
        }
        pageTracker.start();
    }

    /**
     * 作为详情界面返回首页的跳转入口
     */
    public static void startDetailBack(Activity activity, String detailId, String searchKey, MixChannel channel) {
        // The same blur-and-check step as in start, but the Intent also carries the detail ids so
        // routeDetailBack can reopen that page.
        Bitmap blurBitmap = BlurHelper.getInstance().blur(activity.getWindow().getDecorView(), 25, 0.12f);
        if (BitmapUtils.isValid(blurBitmap)) {
            blurBackground = blurBitmap;
            Intent intent = new Intent(activity, MaterialCenterHomeActivity.class);
            intent.putExtra(KEY_ROUTE_TYPE, RouteType.DETAIL_BACKHOME);
            intent.putExtra(KEY_DETAIL_ID, detailId);
            intent.putExtra(KEY_SEARCH_KEY, searchKey);
            intent.putExtra(KEY_CHANNEL, channel);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.mc_activity_home);
        ButterKnife.bind(this);
        // Captured before anything else, so onDestroy can tell whether the static backdrop still
        // belongs to this page.
        ownBackground = blurBackground;
        parseIntent();
        initEmpty();
        List<PlayType> data = PlayManager.getInstance().getPlayTypes();
        // With no play types there is nothing to list, so the page closes before setupList.
        // homeListAssist and pageTracker are then left null.
        if (data == null) {
            finish();
            return;
        }
        // This runs before the backdrop and the list are set, so the detail page is requested
        // while this page is still being built.
        routeDetailBack();
        if (BitmapUtils.isValid(blurBackground)) {
            mIvBg.setImageBitmap(blurBackground);
        }
        setupList(data);
        bindListeners();
    }

    private void setupList(List<PlayType> types) {
        pageTracker = new TimingRecord("P320_B01_M03_P01_L1");
        TemplateManager.getInstance().setTemplates(types);
        homeListAssist = new HomeListAssist();
        homeListAssist.init(this);

        // These resource sizes bound the title fade in the scroll listener, which bindListeners
        // sets up after this.
        titleStartOffset = getResources().getDimension(R.dimen.xx_108);
        titleEndOffset = getResources().getDimension(R.dimen.xx_192);
    }
}
