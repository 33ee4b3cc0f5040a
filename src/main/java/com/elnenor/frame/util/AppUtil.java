/*
 * Static helpers built on PackageManager and Intent for working with installed apps, opening URLs,
 * restarting the process and deleting app data.
 */
package com.elnenor.frame.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class AppUtil {

    private boolean openUrlIfBrowsable(Context context, String url) {
        // The URL opens only if StringUtils.isUrl accepts it and some browser can take it, so
        // startActivity is not reached with no handler.
        boolean isBrowsable = StringUtils.isUrl(url) && hasBrowserApp(context);
        if (isBrowsable) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Probes for a browser by resolving a BROWSABLE VIEW intent on a bare http URI;
     * MATCH_DEFAULT_ONLY keeps only activities that also accept CATEGORY_DEFAULT.
     */
    public static boolean hasBrowserApp(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent checkIntent = new Intent(Intent.ACTION_VIEW);
        checkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        checkIntent.setData(Uri.parse("http://"));

        List<ResolveInfo> list = manager.queryIntentActivities(checkIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null result counts as no browser.
        return list != null ? list.size() > 0 : false;
    }


    /**
     * The alarm must be set before System.exit: it fires the launch intent 100 ms after the
     * process dies, which starts the app fresh. FLAG_ONE_SHOT lets the pending intent fire only
     * once.
     */
    public static void restartApp(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    public static boolean launchOtherApp(Context context, String  packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // The intent is null when the package is not installed or has no launcher activity;
            // that case and any thrown exception both return false.
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Log.e("AppUtil", "startOtherApp: e = " + e);
        }
        return false;
    }

    public static void clearAppCaches(Context context) {
        String cacheFile = context.getCacheDir().getAbsolutePath();
        // The external cache dir can be null, for example when external storage is unavailable,
        // and then null is passed on to deleteRecursively.
        String externalCacheFile = (context.getExternalCacheDir() != null) ? context.getExternalCacheDir().getAbsolutePath() : null;
        // The databases and shared_prefs paths are built from a fixed /data/data prefix rather
        // than obtained from Context.
        String databasesFile = "/data/data/" + context.getPackageName() + "/databases";
        String sharedPrefsFile = "/data/data/" + context.getPackageName() + "/shared_prefs";
        String filesFile = context.getFilesDir().getAbsolutePath();

        FileUtils.deleteRecursively(cacheFile);
        FileUtils.deleteRecursively(externalCacheFile);
        FileUtils.deleteRecursively(databasesFile);
        FileUtils.deleteRecursively(sharedPrefsFile);
        FileUtils.deleteRecursively(filesFile);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        boolean contained = false;
        // Linear scan over every installed package that stops at the first match; a null
        // packageName throws on equals.
        for (int i = 0, size = packageInfoList.size(); i < size; i++) {
            if (packageName.equals(packageInfoList.get(i).packageName)) {
                contained = true;
                break;
            }
        }
        return contained;
    }

    public static void openUrl(Context context, String url) {
        // Any failure, including no app to handle the URI, is caught and printed instead of being
        // thrown.
        try {
            final Uri uri = Uri.parse(url);
            final Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean checkAppVersion(Context context, String packageName, int versionCode) {
        try {
            // A package that is not installed throws NameNotFoundException, and the catch turns
            // that into false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            Log.d("AppUtil", "checkAppWithVersion: info = " + info);
            if (info != null) {
                Log.d("AppUtil", "checkAppWithVersion: info.versionCode = " + info.versionCode);
                // Passes when the installed version is at least the required one: installed 12
                // with required 10 gives true, installed 9 gives false.
                return info.versionCode >= versionCode;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }
}
