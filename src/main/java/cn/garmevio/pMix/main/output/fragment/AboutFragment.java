/*
 * Shows the About screen: it inflates its layout, binds views with ButterKnife, prints the version
 * and sends share-icon taps to ShareUtils. A hidden gesture on the logo counts taps through
 * mainHandler. On the tenth recent tap it opens a DebugDialog whose choices either rewrite the
 * debug flags in StorageManager and AppPrefs or clear caches, and then restart the process through
 * restartApp. Lifecycle callbacks report to PageSwitcher and StatisticsManager, and onDestroy
 * dismisses any dialog that was created.
 */
package cn.garmevio.pMix.main.output.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.share.ShareUtils;
import cn.garmevio.pMix.fragment.PageSwitcher;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.AppInfo;
import com.elnenor.frame.util.AppUtil;
import com.elnenor.frame.util.VersionUtils;

import frame.dialog.DebugDialog;
import frame.prefs.AppPrefs;
import frame.toast.ToastUtils;

public class AboutFragment extends FrameFragment {
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.iv_wechat_circle)
    ImageView ivWechatCircle;
    @BindView(R.id.iv_wechat_friend)
    ImageView ivWechatFriend;
    @BindView(R.id.iv_micro_blog)
    ImageView ivMicroBlog;
    @BindView(R.id.iv_qq_zone)
    ImageView ivQqZone;
    @BindView(R.id.iv_qq_friend)
    ImageView ivQqFriend;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Created on the first unlock and reused after that; onDestroy dismisses it only if it was
     * ever created.
     */
    private DebugDialog debugDialog;
    /**
     * Number of logo taps whose five-second expiry has not yet run; trackAboutPage resets it, and
     * so does reaching ten.
     */
    private int clickCount;

    @Override
    protected void createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.main_fragment_about, viewGroup, false);
        setRootView(rootView);
        // Binding must come before showVersion, which writes to the bound tvVersion; calling
        // showVersion earlier would hit a null field.
        ButterKnife.bind(this, rootView);
        trackAboutPage();
        showVersion();
    }

    /**
     * Builds a label made of "VERSION " and the version name, with "_debug" appended only while
     * AppPrefs reports debug mode.
     */
    protected void showVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append("VERSION ");
        builder.append(VersionUtils.getVersionName(getContext()));
        builder.append(AppPrefs.getInstance().isDebugMode() ? "_debug" : "");
        tvVersion.setText(builder.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debugDialog != null) {
            debugDialog.dismissDialog();
        }

        // Gives the switcher page 1 on leaving, the counterpart of the page 2 set in onResume; the
        // statistics call then records the exit.
        PageSwitcher.getInstance().switchTo(1);
        //关于 退出
        StatisticsManager.getInstance().recordPageView("关于");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageSwitcher.getInstance().resumePage();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageSwitcher.getInstance().switchTo(2);
    }

    @OnClick({R.id.iv_wechat_circle, R.id.iv_wechat_friend,
            R.id.iv_micro_blog, R.id.iv_qq_zone, R.id.iv_qq_friend, R.id.iv_logo})
    public void onViewClicked(View view) {
        // Each share icon forwards to its own ShareUtils method with the current context, while
        // the logo goes to the tap counter; ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.iv_logo:
                onLogoClick();
                break;
            case R.id.iv_wechat_circle:
                ShareUtils.shareToWeChatMoment(getContext());
                break;
            case R.id.iv_wechat_friend:
                ShareUtils.shareToWeChat(getContext());
                break;
            case R.id.iv_micro_blog:
                ShareUtils.shareToWeibo(getContext());
                break;
            case R.id.iv_qq_zone:
                ShareUtils.shareToQzone(getContext());
                break;
            case R.id.iv_qq_friend:
                ShareUtils.shareToQq(getContext());
                break;
            default:
                break;
        }
    }

    // ten taps on the logo within five seconds open the debug dialog
    private void onLogoClick() {
        // Each tap increments the counter now and schedules its own decrement five seconds later,
        // tagged with this fragment as the token. The counter therefore equals the taps made in
        // the last five seconds. For example, nine quick taps followed by a six-second pause bring
        // it back to 0.
        clickCount++;
        if (clickCount == 10) {
            clickCount = 0;
            // Removing the pending decrements by token stops them from running after the reset and
            // driving the counter below zero.
            CoreApplication.getInstance().mainHandler.removeCallbacksAndMessages(this);
            showDebugDialog();
            return;
        }

        CoreApplication.getInstance().mainHandler.postAtTime(() -> clickCount--, this,
                SystemClock.uptimeMillis() + 5000);
    }

    private void trackAboutPage() {
        //关于 进入
        StatisticsManager.getInstance().recordAction("关于");
        // Restarts the tap counter each time the content view is built.
        clickCount = 0;
    }

    /**
     * Calls clearStorage and shows a toast. One second later it schedules the app's launch intent
     * through AlarmManager for one further second ahead, then ends the process with System.exit,
     * so the app comes back about two seconds after this call.
     */
    private void restartApp() {
        StorageManager.getInstance().clearStorage(getContext());
        ToastUtils.show(getContext(), "稍后应用自动重启！");
        CoreApplication.getInstance().mainHandler.postDelayed(() -> {
            Intent intent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getPackageName());
            PendingIntent restartPendingIntent = PendingIntent.getActivity(getContext(), 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getActivity().
                    getSystemService(Context.ALARM_SERVICE);
            // If no AlarmManager is returned, nothing is scheduled, but the process still exits.
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC,
                        System.currentTimeMillis() + 1000, restartPendingIntent);
            }
            System.exit(0);
        }, 1000);
    }

    private void showDebugDialog() {
        String deviceInfo = AppInfo.getDeviceInfo();
        String animInfo = "MoreAnim: " + AppInfo.getAnimInfo();
        if (debugDialog == null) {
            debugDialog = new DebugDialog((getContext()));
        }

        // The first line of the message names the current mode; the device info and animation info
        // lines follow it.
        if (AppPrefs.getInstance().isDebugMode()) {
            debugDialog.setMessage("Debug Mode \n " + deviceInfo + "\n " + animInfo);
        } else {
            debugDialog.setMessage("NorMal Mode \n " + deviceInfo + "\n " + animInfo);
        }
        // Choices 0 to 3 set the debug flag and debug mode together, and debug env separately: 0
        // clears both, 1 sets only env, 2 sets only mode, 3 sets both, and each then restarts.
        // Choice 4 clears app caches and restarts, 5 only closes the dialog, and any other value
        // does nothing.
        debugDialog.setListener((DebugDialog.DebugChooseListener) choice -> {
            switch (choice) {
                case 0:
                    StorageManager.setDebugFlag(getContext(), false);
                    AppPrefs.getInstance().setDebugMode(false);
                    AppPrefs.getInstance().setDebugEnv(false);
                    restartApp();
                    break;
                case 1:
                    StorageManager.setDebugFlag(getContext(), false);
                    AppPrefs.getInstance().setDebugMode(false);
                    AppPrefs.getInstance().setDebugEnv(true);
                    restartApp();
                    break;
                case 2:
                    StorageManager.setDebugFlag(getContext(), true);
                    AppPrefs.getInstance().setDebugMode(true);
                    AppPrefs.getInstance().setDebugEnv(false);
                    restartApp();
                    break;
                case 3:
                    StorageManager.setDebugFlag(getContext(), true);
                    AppPrefs.getInstance().setDebugMode(true);
                    AppPrefs.getInstance().setDebugEnv(true);
                    restartApp();
                    break;
                case 4:
                    AppUtil.clearAppCaches(CoreApplication.getInstance());
                    restartApp();
                    break;
                case 5:
                    debugDialog.dismiss();
                    break;
                default:
                    break;
            }
        });
        debugDialog.show();
    }
}
