/*
 * Builds the splash screen in code. It creates a background frame in the boot background color,
 * centers the launcher icon on it, and can pin a channel logo to the bottom. The caller gets back
 * the frame and the channel logo so it can animate or update them; the centered icon is not
 * returned.
 */
package cn.garmevio.pMix.welcome.output;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.art.config.WelcomeLogoProvider;
import cn.garmevio.tianutils.ScreenUtils;

import frame.util.BitmapResizer;

/**
 * 开屏UI构建器
 * <p>
 * 负责构建启动页面（开屏）的静态视觉层次。
 * 包括：背景容器（background）、主品牌 Logo（居中显示）、渠道 Logo（底部悬浮）的图层构建。
 */
public class SplashViewBuilder {

    /**
     * 开屏视图构建的结果封装，包含要持有的视图引用，便于外部进行后续动画或动态更新。
     */
    public static class SplashViews {
        public FrameLayout background;
        public ImageView logo;
    }

    /**
     * 构建开屏UI层次结构
     * 支持传入现有的根容器或创建新容器。
     *
     * @param context     上下文，用于创建视图和获取资源
     * @param rootLayout  可选的根布局容器。如果为空，则函数会创建一个新的 FrameLayout
     * @return SplashViews  构建的视图引用包，渠道 Logo 未显示时 logo 为 null
     */
    public static SplashViews buildSplashView(Context context, FrameLayout rootLayout) {
        SplashViews views = new SplashViews();

        // A supplied frame is reused as it is, so any existing children stay and the new views are
        // added on top of them.
        views.background = rootLayout != null ? rootLayout : new FrameLayout(context);
        views.background.setBackgroundColor(context.getResources().getColor(R.color.booting_img_page_background));

        ImageView launcherLogo = new ImageView(context);
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoLp.gravity = Gravity.CENTER;
        views.background.addView(launcherLogo, logoLp);
        launcherLogo.setImageResource(R.mipmap.ic_launcher);

        // Zero means no channel logo, either because the flag is off or because the provider
        // returned none. Both cases leave views.logo null.
        int channelLogoResId = BitmapResizer.channelLogoEnabled
                ? WelcomeLogoProvider.getWelcomeLogo(context) : 0;
        if (channelLogoResId != 0) {
            views.logo = new ImageView(context);
            views.logo.setImageResource(channelLogoResId);

            FrameLayout.LayoutParams channelLogoLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            channelLogoLp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            // Converts 30 dp to pixels, so the gap above the screen bottom keeps the same physical
            // size on every density.
            channelLogoLp.bottomMargin = ScreenUtils.dpToPx(30);
            views.background.addView(views.logo, channelLogoLp);
        }
        return views;
    }
}
