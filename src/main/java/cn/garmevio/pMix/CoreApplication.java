/*
 * Application subclass that sets up the app's shared services when the process starts and keeps a
 * static handle to itself. The framework's initComponents callback drives the setup in order:
 * typefaces and device id, storage, the database, first-open statistics, the API config, crash
 * reporting and the downloader. It then splits by process: only the main process loads resources,
 * analytics and user state, while other processes load resources with the flag false. initConfig
 * holds the part that needs write storage permission and runs at most once per instance.
 * apkDownloadListener turns the downloader's result into an install prompt and EventCenter events.
 */
package cn.garmevio.pMix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.ResourceSetup;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.framework.PocoFramework;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.share.SlideHideManager;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.statistics.DailyStatsTracker;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.framework2.permission.PermissionHelper;
import cn.garmevio.tianutils.AppUtils;

import com.elnenor.startup.ActivityInitializer;
import com.elnenor.admasterlibs.install.ApkDownloader;
import com.elnenor.beautyaccount.LoginConfig;
import com.elnenor.beautyaccount.firstopenapp.FirstOpenAppStaManager;
import com.elnenor.frame.application.FrameApplication;
import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.PackageUtils;
import com.elnenor.integration.ui.TypefaceHolder;
import com.elnenor.resource.AppResources;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import frame.config.AppConfig;
import frame.prefs.AppPrefs;
import frame.util.BitmapResizer;
import frame.view.blurkit.BlurHelper;

public class CoreApplication extends FrameApplication
{
    public static boolean isInitialized = false;
    private static CoreApplication instance;
    private static final String TAG = "CoreApplication";
    public static String versionName = "1.0.0";

    public long startTime;

    public Typeface primaryTypeface; // 主字体
    public Typeface secondaryTypeface; // 次字体
    public Typeface tertiaryTypeface; // 第三种字体

    /**
     * MultiDex.install runs after super has attached the base context and before any code from
     * secondary dex files is needed.
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Returns null until initComponents has run, because that is where instance is assigned.
     */
    public static CoreApplication getInstance()
    {
        return instance;
    }

    /** Starts the social library's SDK before its pages open. */
    public static void initSocial()
    {
        com.elnenor.socialitylib.sdk.SdkInitializer.init();
    }

    /**
     * Runs after deviceId is set and before initFirstOpenStats, which reads the user id from
     * UserManager; the log line reports how many milliseconds this step took.
     */
    private void initDatabases()
    {
        long time = System.currentTimeMillis();
        appCore = new DbConfig(this, "ArtCamera", 4);
        SlideBarDao.getInstance().init();
        AdvertManager.getInstance().clearStatistics();
        UserManager.getInstance().clearData();
        PlayManager.getInstance().clearCaches();
        Log.d(TAG, "initDb: time1 = " + (System.currentTimeMillis() - time));
    }

    /**
     * Configures the login library with the app name, versionName, the debug preference and
     * deviceId, then reports a first app open. initComponents must set versionName and deviceId
     * before calling this, or the default "1.0.0" or a null id would be sent.
     */
    private void initFirstOpenStats() {
        new LoginConfig.Builder()
                .setApplication(this)
                .setAppName("art_camera_android")
                .setVersionName(versionName)
                .setDebugModel(AppPrefs.getInstance().isDebugMode())
                .setDeviceId(deviceId)
                .build();
        // A user id of 0 is sent as null, so 0 is never reported as a real id.
        Long userId = UserManager.getInstance().getUserId();
        if (userId == 0) {
            userId = null;
        }
        FirstOpenAppStaManager.firstOpenApp(CoreApplication.getInstance(), "art_camera_android", PackageUtils.getVersionName(CoreApplication.getInstance()), "0",
                AppUtils.getDeviceCode(CoreApplication.this), userId, null);
    }

    private void initFileDownloader()
    {
        FileDownloader.setup(getApplicationContext());
    }

    @Override
    protected void initComponents() {

        // The static handle is assigned first because initFirstOpenStats and later steps call
        // getInstance().
        this.instance = this;
        this.startTime = System.currentTimeMillis();

        // 主字体
        this.primaryTypeface = Typeface.DEFAULT;
        // All three typefaces share the platform default; initConfig passes them to
        // TypefaceHolder.
        this.secondaryTypeface = this.primaryTypeface;
        this.tertiaryTypeface = this.primaryTypeface;

        deviceId = AppUtils.getDeviceCode(this);
        StorageManager.getInstance().init(this);
        // Debug logging stays on if it was already enabled, and is also switched on when the saved
        // debug-mode preference is set.
        LogUtils.isDebug = LogUtils.isDebug || AppPrefs.getInstance().isDebugMode();
        initAppHelper(true);
        BitmapResizer.init(this);
        initDatabases();//初始化数据库
        // Replaces the "1.0.0" default with the installed package's version before
        // initFirstOpenStats sends it.
        versionName = PackageUtils.getVersionName(this);
        initFirstOpenStats();
        // The older account, album and portfolio APIs read their routes from APIConfig.
        APIConfig.init(this);

        com.zhy.autolayout.config.AutoLayoutConifg.getInstance().useDeviceSize();

        PocoFramework.getFramework().attach(this);

        AppResources.initInstance(this);

        //腾讯bug拦截跟踪
        CrashReport.initCrashReport(getApplicationContext());
        // Runs the permission-gated setup now if write storage permission is already granted;
        // otherwise it returns false and can be called again later.
        initConfig();

        initFileDownloader();

        // Both storage permissions must be granted before the main process loads resources below.
        String[] permission = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};

        try
        {
            // From API 24, this replaces the VM policy with one that has no checks enabled, so
            // VM-level StrictMode violations are no longer detected. Any failure here is reported
            // to the crash service and startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
        }
        catch (Throwable t)
        {
            CrashReport.postCatchedException(t);
            t.printStackTrace();
        }

        // Only the process whose name equals the package name counts as the main process; any
        // other process, or a null name, takes the else branch.
        String currProcessName = AppUtils.getCurrentProcessName(this);

        if(currProcessName != null && currProcessName.equals(getPackageName()))
        {
            if (PermissionHelper.hasPermissions(this, permission)) {
                AppResources.initInstance(this);

                try {
                    // The true flag marks main-process setup. A failure here is reported and does
                    // not stop the user setup below.
                    ResourceSetup.init(AppConfig.getInstance(this).resourceConfig, true);
                }
                catch(Throwable t)
                {
                    CrashReport.postCatchedException(t);
                    t.printStackTrace();
                }
            }

            try
            {
                initAnalytics(this);
                // The refresh, the day check, the logout when the account library reports no
                // login, and UserManager.init run in this order. A single try covers them all, so
                // one throw skips the rest but does not stop app start.
                UserManager.getInstance().refreshInfo(null, System.currentTimeMillis());
                DailyStatsTracker.getInstance().checkDayChanged();
                if (!AccountManager.isLoggedIn(this)) {
                    UserManager.getInstance().logout();
                }
                UserManager.getInstance().init(this);
            }
            catch(Throwable t)
            {
                CrashReport.postCatchedException(t);
                t.printStackTrace();
            }

        }
        else
        {
            // Non-main processes load resources with the flag false, without the permission check
            // and outside any try block.
            ResourceSetup.init(AppConfig.getInstance(this).resourceConfig, false);
        }
    }

    /**
     * Returns true once the permission-gated setup has run. The flag is set before the work, so
     * the setup never runs twice. Without the permission it does nothing and returns false.
     */
    public boolean initConfig() {
        if (!isConfigInitialized && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isConfigInitialized = true;
            AppResources.initInstance(this);
            TypefaceHolder.getInstance().setTypefaces(primaryTypeface, secondaryTypeface, tertiaryTypeface);//初始化字体
            BlurHelper.init(this);//初始化高斯模糊
            SlideHideManager.getInstance().requestSlideBars();//请求侧栏数据
            ActivityInitializer.init(this);
            Log.d(TAG, "initConfig: DbOpenHelper");
            return true;
        }
        return isConfigInitialized;
    }

    private void initAnalytics(Application app)
    {
        StatisticsManager.getInstance().init(app);
    }

    private boolean isConfigInitialized;
    public DbConfig appCore;

    private String deviceId;

    /**
     * Downloader callback: on success it asks the user, through the current activity, whether to
     * install the file at filePath, and each outcome sends a different EventCenter event.
     */
    public ApkDownloader.DownloadListener2 apkDownloadListener = new ApkDownloader.DownloadListener2() {
        @Override
        public void onSuccess(final String filePath) {
            Activity activity = PocoFramework.getFramework().getCurActivity();
            // A missing or destroyed activity cannot host the dialog, so the prompt is skipped and
            // event 42 is sent instead.
            if (activity != null && !activity.isDestroyed()) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.apk_downloader_install_dialog_title))
                        .setMessage(activity.getString(R.string.apk_downloader_install_dialog_msg))
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog with back or an outside touch is treated
                                // like the negative button: both send event 41.
                                EventCenter.sendEvent(41, new Object[0]);
                            }
                        })
                        .setNegativeButton(activity.getString(R.string.apk_downloader_install_dialog_negative), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                EventCenter.sendEvent(41, new Object[0]);
                            }
                        })
                        .setPositiveButton(activity.getString(R.string.apk_downloader_install_dialog_positive), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Looks up the current activity again at click time instead of
                                // reusing the one that showed the dialog.
                                ApkDownloader.getInstance().installApk(PocoFramework.getFramework().getCurActivity(), filePath);
                                EventCenter.sendEvent(40, new Object[0]);
                            }
                        })
                        .create()
                        .show();
            } else {
                EventCenter.sendEvent(42, new Object[0]);
            }
        }

        @Override
        public void onFailure() {
            EventCenter.sendEvent(43, new Object[0]);
        }
    };
}
