/*
 * Downloads an APK into the app's external cache with the system DownloadManager, verifies it and
 * can launch the package installer. download stores the Config, records the URL-to-id mapping and
 * registers an ApkDownloadReceiver; on completion that receiver calls installDownloaded.
 * installDownloaded runs an ApkValidateTask, which checks the file against the MD5 of the last
 * Config and reports the path to listeners on the main thread. installApk, called separately,
 * opens a file through FileProvider and registers a PackageAddedReceiver. The singleton's config,
 * id map and single validation task are shared across these steps, so download must run before
 * validation reads the MD5.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.tianutils.AppUtils;

/**
 * 使用系统 DownloadManager 下载 apk, 配置了 md5 时先校验再通知监听,
 * 安装时通过 FileProvider (authority: <packageName>.download.fileprovider) 打开 apk
 *
 * @see ApkCmdParser
 * @see ApkDownloader#download 下载 apk
 * @see ApkDownloader.Config
 */

public final class ApkDownloader
{
    /**
     * This is the type set on the request and the install intent, and the only type isApkUrl
     * accepts.
     */
    private static final String MIME_APK = "application/vnd.android.package-archive";
    private static final String APK_DOWNLOAD_NAME = "apk_download";
    private static ApkDownloader instance;
    /**
     * At most one validation runs at a time, and a new one is refused until this task's status is
     * FINISHED.
     */
    @Nullable
    private ApkValidateTask validateTask;
    /**
     * Maps each download URL to its DownloadManager id, so a repeat call for the same URL checks
     * the earlier job instead of enqueuing twice.
     */
    private volatile HashMap<String, Long> downloadIds;
    private final ArrayList<DownloadListener2> listeners;
    /**
     * Set by each download call and read during validation for the expected MD5, so it reflects
     * the most recent request.
     */
    @Nullable
    private Config config;

    public ApkDownloader()
    {
        this.listeners = new ArrayList<>();
        this.downloadIds = new HashMap<>();
    }

    /**
     * Returns the DownloadManager STATUS_ value of the row for downloadId, or -1 when the service
     * is absent or no row exists. The finally block closes the cursor even if the column lookup
     * throws.
     */
    private static int queryDownloadStatus(@NonNull Context context, long downloadId)
    {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return -1;
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c != null)
        {
            try
            {
                if (c.moveToFirst())
                {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally
            {
                c.close();
            }
        }
        return -1;
    }

    @UiThread
    private void notifySuccess(String path)
    {
        // Iterates over a snapshot, so a listener may add or remove listeners inside its callback
        // without disturbing the loop.
        List<DownloadListener2> copyListeners = copyListeners();
        if (copyListeners != null)
        {
            for (DownloadListener2 l : copyListeners)
            {
                if (l != null)
                    l.onSuccess(path);
            }
        }
    }

    /**
     * Creates the shared instance on first use; the receiver and the validation task reach the
     * same state through this method.
     */
    public static ApkDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public void addListener(DownloadListener2 listener)
    {
        synchronized (listeners)
        {
            // Removing first keeps each listener only once and moves a re-added listener to the
            // end of the call order.
            listeners.remove(listener);
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    private List<DownloadListener2> copyListeners()
    {
        synchronized (listeners)
        {
            // Returns null rather than an empty list when there are no listeners, so callers must
            // check for null.
            return !listeners.isEmpty() ? ((List<DownloadListener2>) listeners.clone()) : null;
        }
    }

    /**
     * Reads the package name and version from the archive file. It returns null when the file is
     * missing, the context is null, the archive can't be parsed or any error occurs. The version
     * code is stored as text, so 42 becomes "42".
     */
    @Nullable
    private PckInfo buildPckInfo(Context context, File apk)
    {
        PckInfo info = null;
        //如果参数不为空，文件存在，返回
        if (apk != null && apk.exists() && context != null)
        {
            try
            {
                PackageInfo pckInfo = context.getApplicationContext().getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
                if (pckInfo != null)
                {
                    info = new PckInfo(apk.getAbsolutePath(), pckInfo.packageName, pckInfo.versionName, Integer.toString(pckInfo.versionCode));
                }
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        return info;
    }


    @UiThread
    private void notifyFailure(String path)
    {
        // Uses the same snapshot approach as notifySuccess; onFailure receives no path.
        List<DownloadListener2> copyListeners = copyListeners();

        if (copyListeners != null)
        {
            for (DownloadListener2 l : copyListeners)
            {
                if (l != null)
                    l.onFailure();
            }
        }
    }

    /**
     * Replaces any earlier id stored for the same URL.
     */
    void putDownloadId(String url, long downloadId)
    {
        downloadIds.put(url, downloadId);
    }

    /**
     * The map is keyed by URL, so the method scans the values, and only the first URL mapped to
     * this id is removed.
     */
    void removeDownloadId(long downloadId)
    {
        String needRemoveKey = null;
        for (Map.Entry<String, Long> entry : downloadIds.entrySet())
        {
            Long id = entry.getValue();
            if (id != null && id == downloadId)
            {
                needRemoveKey = entry.getKey();
                break;
            }
        }
        if (needRemoveKey != null)
            downloadIds.remove(needRemoveKey);
    }

    /**
     * Empties the external cache directory but keeps the directory itself. It returns false for a
     * null context, a missing directory, an empty directory, or when an entry fails to delete.
     */
    public static boolean clearCache(Context context)
    {
        if (context != null)
        {
            return deleteRecursive(context.getExternalCacheDir(), false);
        }

        return false;
    }

    /**
     * Starts MD5 validation of a local APK path and returns true once the task is launched; the
     * outcome arrives later through the listeners. It starts nothing and returns false when the
     * path is empty or missing, lacks the apk extension, or a previous validation has not
     * finished.
     */
    final boolean verifyFile(@NonNull Context context, String apk)
    {
        if (!TextUtils.isEmpty(apk) && new File(apk).exists())
        {
            if (!isApkUrl(apk))
            {
                return false;
            }

            if (validateTask != null && validateTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                return false;
            }

            // An empty MD5 tells the task to skip hashing and report success for any existing
            // file.
            String md5 = "";
            if (config != null)
            {
                if (config != null && config.getMd5() != null)
                {
                    md5 = config.getMd5();
                }
            }

            validateTask = new ApkValidateTask(context);
            validateTask.execute(apk, md5);

            return true;
        }
        return false;
    }

    /**
     * Accepts a Uri, a File or a String path, resolves it to an existing APK file and starts the
     * system installer. A true result means only that the installer activity was started, not that
     * installation finished.
     */
    private boolean installFromSource(Context context, Object source)
    {
        if (source == null || context == null) return false;

        try
        {
            File apk;

            if (source instanceof Uri)
            {
                String uriPath = resolveUriPath(context, (Uri) source);
                apk = uriPath != null ? new File(uriPath) : null;
            } else if (source instanceof File)
            {
                apk = (File) source;
            } else if (source instanceof String)
            {
                apk = new File((String) source);
            } else
            {
                apk = null;
            }

            // Any other source type, or a Uri that resolves to no path, ends here and returns
            // false.
            if (apk != null && apk.exists())
            {
                if (!isApkUrl(apk.getAbsolutePath()))
                {
                    return false;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                //7.0 之后的版本必须使用 content 打开, 而不是 file
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the app package name plus .download.fileprovider.
                    // getUriForFile throws if no provider declares that authority or its paths
                    // don't cover the file, and the catch below then returns false.
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".download.fileprovider", apk);
                    intent.setDataAndType(uriForFile, MIME_APK);
                } else
                {
                    // Before N, a caller's Uri is passed through unchanged, while File and String
                    // sources become file URIs.
                    if (source instanceof Uri)
                    {
                        intent.setDataAndType((Uri) source, MIME_APK);
                    } else
                    {
                        intent.setDataAndType(Uri.fromFile(apk), MIME_APK);
                    }
                }
                // The package-added receiver is registered before the installer starts, so the
                // install broadcast can't arrive first; info is null when the archive can't be
                // read.
                registerInstallReceiver(context, buildPckInfo(context, apk));
                context.startActivity(intent);
                Log.i("installApk", "success");
                return true;
            }
        } catch (Throwable e)
        {
            Log.e("installApk", "fail");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the local URI that DownloadManager recorded for downloadId and returns its path
     * part. It returns null when the service or the row is missing, or when any exception occurs.
     */
    @Nullable
    private static String getDownloadedPath(@NonNull Context context, long downloadId)
    {
        try
        {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null)
            {
                return null;
            }
            // 根据downloadId过滤条目
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = dm.query(query);
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        String uriStr = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Uri parse = Uri.parse(uriStr);
                        return parse.getPath();
                    }
                } finally
                {
                    cursor.close();
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A Uri with no scheme or a file scheme uses its path directly, and a content scheme reads the
     * DATA column. Any other scheme yields null.
     */
    private static String resolveUriPath(Context context, @Nullable Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        String fullPath = null;
        String scheme = uri.getScheme();
        if (scheme == null)
        {
            fullPath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme))
        {
            fullPath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme))
        {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1)
                    {
                        fullPath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }

        return fullPath;
    }

    /**
     * A path that is already missing counts as deleted and returns true, while an empty path
     * returns false. A directory is emptied but kept.
     */
    static boolean deletePath(String path)
    {
        if (TextUtils.isEmpty(path)) return false;
        File f = new File(path);
        if (!f.exists()) return true;
        return deleteRecursive(f, false);
    }

    /**
     * Registers a new receiver for package-added broadcasts with the package scheme, giving it the
     * archive info of the APK about to be installed.
     */
    private void registerInstallReceiver(Context context, @Nullable PckInfo info)
    {
        IntentFilter myIntentFilter = new IntentFilter();
        PackageAddedReceiver receiver = new PackageAddedReceiver();
        receiver.setPckInfo(info);
        // 添加一个安装成功监听的广播
        myIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        myIntentFilter.addDataScheme("package");
        context.registerReceiver(receiver, myIntentFilter);
    }

    public final boolean installApk(Context context, String apk)
    {
        return installFromSource(context, apk);
    }

    public final boolean installApk(Context context, Uri uri)
    {
        return installFromSource(context, uri);
    }

    public final boolean installApk(Context context, File apk)
    {
        return installFromSource(context, apk);
    }

    /**
     * 校验下载完成的 Apk, 结果通过监听回调
     *
     * @param context    Context
     * @param downloadId downloadId
     * @return false
     */
    final boolean installDownloaded(@NonNull Context context, long downloadId)
    {
        // Uses the same gating as verifyFile, but the path comes from the DownloadManager row. The
        // method returns false on every path, so success or failure is reported only through the
        // listeners.
        String s = getDownloadedPath(context, downloadId);
        if (!TextUtils.isEmpty(s) && new File(s).exists())
        {
            if (!isApkUrl(s))
            {
                return false;
            }
            if (validateTask != null && validateTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                return false;
            }
            String md5 = "";
            if (config != null && config.getMd5() != null)
            {
                md5 = config.getMd5();
            }
            validateTask = new ApkValidateTask(context);
            validateTask.execute(s, md5);
        }
        return false;
    }

    /**
     * Returns the new DownloadManager id after an enqueue, and 0 when default-system mode handed
     * the URL to AppUtils.openUrl or an existing file went to validation. It returns -3 while the
     * same URL is pending or running. Otherwise it returns -1: for an empty URL, a failed earlier
     * job, or when the system manager is disabled or an error occurs (the last two also open the
     * URL).
     */
    public final long download(@NonNull Context context, @NonNull Config config)
    {
        // config is stored before the URL check, so later validation reads this request's MD5 even
        // when this call returns early.
        this.config = config;
        if (TextUtils.isEmpty(config.getDownloadUrl())) return -1;

        final String durl = this.config.getDownloadUrl();

        if (this.config.isDefaultSystem())
        {
            AppUtils.openUrl(context, durl, true);
            return 0;
        }

        // A known id for this URL is checked first; paused, unknown (-1) and other statuses fall
        // through to a fresh enqueue.
        Long downloadId = downloadIds.get(durl);
        if (downloadId != null)
        {
            int status = queryDownloadStatus(context, downloadId);
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING)
            {
                Toast.makeText(context, TextUtils.isEmpty(this.config.getDownloading()) ? "下载中..." : this.config.getDownloading(), Toast.LENGTH_SHORT).show();
                return -3;
            } else if (status == DownloadManager.STATUS_FAILED)
            {
                // The failed id is forgotten so the next call enqueues again, and listeners hear
                // of the failure on the main thread, as their annotations require.
                removeDownloadId(downloadId);
                if (AppUtils.isMainThread())
                {
                    notifyFailure(null);
                } else
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            notifyFailure(null);
                        }
                    });
                }

                return -1;
            } else if (status == DownloadManager.STATUS_SUCCESSFUL)
            {
                // A finished download is reused only if its file still exists with the apk
                // extension. Otherwise whatever is at that path is deleted and a new download
                // starts.
                String downloadedPath = getDownloadedPath(context, downloadId);
                if (!TextUtils.isEmpty(downloadedPath) && new File(downloadedPath).exists() && isApkUrl(downloadedPath))
                {
                    verifyFile(context, downloadedPath);
                    return 0;
                } else
                {
                    deletePath(downloadedPath);
                }
            }
        }
        try
        {
            if (isDownloadManagerEnabled(context))
            {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(durl));

                String fileName = ResourceLoader.getFileName(durl);

                // A URL without an apk ending takes its name from the host, so host h gives h.apk,
                // and different paths on one host share that name.
                if (!durl.endsWith(".apk") && !durl.endsWith(".APK"))
                    fileName = Uri.parse(durl).getHost() + ".apk";

                File externalCacheDir = context.getExternalCacheDir(); // /storage/emulated/0/Android/data/<data packageName>/cache
                if (externalCacheDir != null && externalCacheDir.isDirectory())
                {
                    File dest = new File(externalCacheDir, fileName);
                    // An apk already at the destination is reused only when an MD5 is configured
                    // to check it; without one it is deleted and fetched again.
                    if (!dest.isDirectory() && dest.exists() && isApkUrl(dest.getAbsolutePath()))
                    {
                        if (!TextUtils.isEmpty(ApkDownloader.this.config.getMd5()))
                        {
                            verifyFile(context, dest.getAbsolutePath());
                            return 0;
                        }
                    }

                    // With deleteRoot false a plain file is deleted, but a directory with this
                    // name is only emptied.
                    deleteRecursive(dest, false);

                    request.setDestinationUri(Uri.fromFile(dest));
                } else
                {
                    Uri uri = Uri.fromFile(context.getExternalCacheDir());

                    request.setDestinationUri(Uri.withAppendedPath(uri, fileName));
                }

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String title = "";
                String description = "";
                String download = "";
                if (!TextUtils.isEmpty(this.config.getTitle()))
                {
                    title = this.config.getTitle();
                } else
                {
                    // Without a configured title, the app's label resource is used.
                    title = context.getString(context.getApplicationInfo().labelRes);
                }
                if (!TextUtils.isEmpty(this.config.getDescription()))
                {
                    description = this.config.getDescription();
                } else
                {
                    description = "正在下载安装包";
                }
                request.setTitle(title);

                request.setDescription(description);
                request.setMimeType(MIME_APK);
                // 允许媒体扫描，根据下载的文件类型被加入相册
                request.allowScanningByMediaScanner();
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (manager != null)
                {
                    // The completion receiver is registered before the enqueue, so it is in place
                    // when the broadcast arrives, and it unregisters itself then.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                    context.registerReceiver(new ApkDownloadReceiver(), filter);

                    if (!TextUtils.isEmpty(this.config.getDownload()))
                    {
                        download = this.config.getDownload();
                    } else
                    {
                        download = "开始下载...";
                    }
                    Toast.makeText(context, download, Toast.LENGTH_LONG).show();

                    long enqueue = manager.enqueue(request);
                    // Recording the id lets a later call for the same URL find this job, and the
                    // receiver removes the id on completion.
                    putDownloadId(durl, enqueue);
                    return enqueue;
                }
            } else
            {
                AppUtils.openUrl(context, durl, true);
            }
        } catch (Throwable e)
        {
            e.printStackTrace();

            AppUtils.openUrl(context, durl, true);
        }
        return -1;
    }

    /**
     * 系统 DownloadManager 是否可用
     *
     * @param context c
     * @return true 可用
     */
    private static boolean isDownloadManagerEnabled(Context context)
    {
        try
        {
            // Checks the enabled state of the system downloads provider package, where the default
            // state counts as enabled. A missing package or any exception gives false, which makes
            // download open the URL instead.
            int setting = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides by file extension alone: the extension from the URL or path is mapped to a MIME
     * type, and only the package-archive type passes. For /cache/a.apk the extension apk maps to
     * that type, while a name with no known extension keeps the placeholder type and fails.
     */
    private static boolean isApkUrl(String url)
    {
        String suffix = "file/*";
        if (!TextUtils.isEmpty(url))
        {
            String s = MimeTypeMap.getFileExtensionFromUrl(url);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(s);
            if (!TextUtils.isEmpty(mime))
            {
                suffix = mime;
            }
        }
        return MIME_APK.equalsIgnoreCase(suffix);
    }

    /**
     * Deletes a file, or a directory's contents depth-first; the directory itself is removed only
     * when deleteRoot is true, which every nested call passes. It returns false at the first
     * failure, and also for an empty directory kept in place, since nothing was deleted.
     */
    private static boolean deleteRecursive(File f, boolean deleteRoot)
    {
        if (f == null)
        {
            return false;
        }

        boolean result = false;
        if (!f.isDirectory())
        {
            result = f.delete();
        } else
        {
            File[] files = f.listFiles();
            if (files != null && files.length > 0)
            {
                for (File e : files)
                {
                    result = deleteRecursive(e, true);
                    if (!result)
                    {
                        return false;
                    }
                }
            }
            if (deleteRoot)
            {
                result = f.delete();
            }
        }

        return result;
    }

    /**
     * Holds an APK's archive details, handed to the package-added receiver before installation.
     */
    static final class PckInfo implements Serializable
    {

        String pckPath;
        String pckName;
        String versionName;
        String versionCode;

        public PckInfo(String pckPath, String pckName, String versionName, String versionCode)
        {
            this.pckPath = pckPath;
            this.pckName = pckName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getPckName()
        {
            return pckName;
        }

        public String getPckPath()
        {
            return pckPath;
        }

        public String getVersionCode()
        {
            return versionCode;
        }

        public String getVersionName()
        {
            return versionName;
        }

        @Override
        public String toString()
        {
            return "PckInfo{" +
                    "pckPath='" + pckPath + '\'' +
                    ", pckName='" + pckName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    '}';
        }
    }

    /**
     * Receives validation results on the main thread, and onSuccess gets the validated file path.
     */
    public interface DownloadListener2
    {
        @UiThread
        void onSuccess(String validFile);

        @UiThread
        void onFailure();
    }

    /**
     * Download settings built with chained setters. download requires downloadUrl, and md5
     * defaults to empty, which skips the hash check.
     */
    public static final class Config implements Serializable
    {
        private static final long serialVersionUID = 7594136142385002085L;
        /**
         * When true, download hands the URL to AppUtils.openUrl instead of using DownloadManager
         * and returns 0.
         */
        private boolean isDefaultSystem = false;

        public String getDescription()
        {
            return description;
        }

        public String getDownload()
        {
            return download;
        }

        public String getDownloadUrl()
        {
            return downloadUrl;
        }

        public String getDownloading()
        {
            return downloading;
        }

        public String getMd5()
        {
            return md5;
        }

        public String getTitle()
        {
            return title;
        }

        public boolean isDefaultSystem()
        {
            return isDefaultSystem;
        }

        public void setDefaultSystem(boolean defaultSystem)
        {
            isDefaultSystem = defaultSystem;
        }

        private String description;
        private String download;
        private String downloading;
        private String downloadUrl;
        private String title;
        private String md5 = "";

        public void clear()
        {

        }

        public Config setDescription(String description)
        {
            this.description = description;
            return this;
        }

        public Config setDownload(String download)
        {
            this.download = download;
            return this;
        }

        public Config setDownloadUrl(String downloadUrl)
        {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Config setDownloading(String downloading)
        {
            this.downloading = downloading;
            return this;
        }

        public Config setMd5(String md5)
        {
            this.md5 = md5;
            return this;
        }

        public Config setTitle(String title)
        {
            this.title = title;
            return this;
        }
    }

    /**
     * Carries the validation result from the worker thread: the file path, the computed digest and
     * the success flag.
     */
    private final static class Triple<L, M, R> implements Serializable
    {
        private static final long serialVersionUID = 1707584980255046297L;

        private L first;
        private R third;
        private M second;

        Triple(L first, M second, R third)
        {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public L getFirst()
        {
            return first;
        }

        public M getSecond()
        {
            return second;
        }

        public R getThird()
        {
            return third;
        }
    }

    /**
     * Checks a downloaded file against an expected MD5 on a background thread, then reports to the
     * singleton's listeners on the main thread.
     */
    private static class ApkValidateTask extends AsyncTask<String, Void, Triple<String, String, Boolean>>
    {
        ApkValidateTask(Context context)
        {
        }

        @Override
        protected Triple<String, String, Boolean> doInBackground(String... strings)
        {
            // The arguments are the file path and then the expected MD5, in the order verifyFile
            // and installDownloaded pass them.
            String f = strings[0];
            String md5 = strings[1];
            File file = TextUtils.isEmpty(f) ? null : new File(f);
            if (file == null || !file.exists())
                return new Triple<>(null, null, false);

            FileInputStream in = null;
            try
            {
                // With no expected MD5 the file is not read, and the task reports success with an
                // empty digest.
                if (!TextUtils.isEmpty(md5))
                {
                    in = new FileInputStream(file);
                    String md5_file = AppUtils.getMd5(in);
                    // An empty computed digest fails; otherwise the digests compare without regard
                    // to case, so upper- and lower-case hex match.
                    if (TextUtils.isEmpty(md5_file))
                        return new Triple<>(null, null, false);
                    else if (md5.equalsIgnoreCase(md5_file))
                    {
                        Log.i("valida", "valida success");
                        return new Triple<>(f, md5_file, true);
                    } else
                    {
                        Log.i("valida", "valida un match");
                        // A file that doesn't match is deleted, so a later download call won't
                        // reuse it.
                        deletePath(f);
                        return new Triple<>(null, null, false);
                    }
                }
            } catch (Throwable e)
            {
                e.printStackTrace();
                return new Triple<>(null, null, false);
            } finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return new Triple<>(f, "", true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Triple<String, String, Boolean> result)
        {
            // A false flag reports failure, including when the file was missing.
            if (result != null)
            {
                if (result.getThird())
                    getInstance().notifySuccess(result.getFirst());
                else
                    getInstance().notifyFailure(result.getFirst());
            }
        }
    }
}
