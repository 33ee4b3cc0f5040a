/*
 * Fetches a remote JSON catalogue of downloadable resources into a shared list, compares it with
 * locally stored items, and downloads icons, posters and resource packages into local folders;
 * subclasses supply parsing, local storage and the package transfer itself. Catalogue fetches run
 * on background threads and are guarded by a shared lock object, while list requests reuse the
 * cached list once it is set. Queued downloads are drained in insertion order by one worker
 * thread, which unpacks each finished package and reports begin, per-item and final results to
 * listeners through a main-thread handler. Separate background passes refresh thumbnails, posters
 * and a cached copy of a JSON file.
 */
package cn.garmevio.resLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.garmevio.bean.Bundles;
import cn.garmevio.data.DataOperate;
import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.JSONParser;
import cn.garmevio.utils.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Subclasses decide what a resource is and how it is stored; this class owns the catalogue cache,
 * the download queue, the worker thread and the listener fan-out.
 */
public abstract class ResDownloader
{
    private static final String TAG = "ResDownloader";

    public static final int TYPE_SILENTDOWN = 1;
    public static final int TYPE_ACTIONDOWN = 2;
    public static final int TYPE_DEFAULT = 3;

    /**
     * Bound to the main looper in the constructor, so listener callbacks posted through it reach
     * the UI thread whatever thread the download runs on; progress notifications in mProgressCb
     * are not posted through it.
     */
    protected Handler mHandler = null;
    protected String mJsonUrl;
    protected String mIconUrl;
    protected String mPosUrl;
    protected String mResUrl;
    /**
     * The constructor adds a trailing slash to each non-null local directory, so file names can be
     * appended directly when building paths.
     */
    protected String mLocalIconDir = null;
    protected String mLocalResDir = null;
    protected String mlocalPosDir = null;
    /**
     * The last filter passed to getDownloadList; getDownloadListFast reuses it for every later
     * rebuild of the list.
     */
    protected int[] mFilter = null;
    /**
     * Parsed catalogue; null means it has not been loaded or the last fetch failed, and most entry
     * points then fetch it before doing anything else.
     */
    protected ArrayList<ResBase> mAllList = null;
    /**
     * Length of the last computed download list; onDownloadListChange fires only when the length
     * changes, so going from 5 items to a different 5 items raises no callback.
     */
    protected int mDownListSize = 0;

    /**
     * Guarded by synchronizing on the list itself; items stay queued until the worker finishes
     * them, so the id check in pushTask covers both waiting and in-progress tasks.
     */
    protected ArrayList<ResBase> mDownloadQueue = new ArrayList<ResBase>();
    protected ArrayList<OnDownloadListener> mDownloadListeners = new ArrayList<OnDownloadListener>();
    protected OnGetDownloadListListener mGetDownloadListListener = null;
    protected OnDownThumbListener mOnDownThumbListener = null;

    /**
     * Lock shared by the catalogue fetches and the JSON-copy download, so only one of them talks
     * to the catalogue server at a time.
     */
    protected Object mDLSyncObj = new Object();

    /**
     * mTotal counts tasks queued in the current worker run and mIndex counts tasks finished so
     * far; both are passed to onDownloadProgress as total and count.
     */
    private int mTotal = 0;
    private int mIndex = 0;
    /**
     * One reusable runnable; its bRunning flag, read and written under the queue lock in pushTask,
     * keeps a second worker thread from starting while one is active.
     */
    private DownloadRunnable mDownloadRunnable = new DownloadRunnable();
    /**
     * Renames entries while unzipping: names ending in .json or .bak are kept, others have the
     * text after their last dot replaced by img or get .img appended, so b.png becomes b.img,
     * readme becomes readme.img, and data.json stays as it is.
     */
    private ZipUtils.OnChangeUnZipFileTypeListener changeUnzipFileType = new ZipUtils.OnChangeUnZipFileTypeListener()
    {
        @Override
        public String onChangeFileType(String fileName)
        {
            if(fileName != null)
            {
                if(!fileName.endsWith(".json") && !fileName.endsWith(".bak"))
                {
                    int pos;
                    pos = fileName.lastIndexOf(".");
                    if(pos != -1)
                    {
                        fileName = fileName.substring(0, pos) + ".img";
                    }
                    else
                    {
                        fileName = fileName + ".img";
                    }
                }
            }
            return fileName;
        }

    };

    /**
     * Called with bUpdate false from getDownloadListProc and true from the background update
     * passes; returning null leaves the catalogue unloaded.
     */
    protected abstract ArrayList<ResBase> parseJson(InputStream src, boolean bUpdate);

    /**
     * Called with null to check local availability; getDownloadListFast passes the current filter
     * and treats a null result as having no local items.
     */
    protected abstract ResBase[] getLocalResources(int[] filter);

    /**
     * Posted to the main thread at the end of bgUpdateProc with every candidate chosen for update,
     * whether or not its downloads succeeded.
     */
    protected abstract void onBgUpdateComplete(ResBase[] complete);

    /**
     * Runs on whatever thread called getDownloadListFast, which may be a background thread or the
     * main thread.
     */
    protected abstract void onDownloadListChange(ResBase[] list);

    protected abstract boolean filtered(ResBase item, int[] filter);

    /**
     * The queue worker passes mProgressCb so listeners get progress; the direct and background
     * download paths pass null.
     */
    protected abstract boolean downloadRes(ResBase item, ProgressCallback callback);

    /**
     * Invoked on the main thread after a worker run, before the listeners' onDownloadComplete,
     * with the items that succeeded and the run total.
     */
    protected abstract void onDownloadComplete(ResBase[] list, int total);

    protected abstract void saveRes();

    protected abstract void addRes(ResBase item);

    protected abstract void changeLocalResources(ResBase oldItem, ResBase newItem);

    protected abstract void clearInvalidRes();

    /**
     * Consulted by both background passes to skip type 2 items that the subclass reports as
     * deleted.
     */
    protected abstract boolean isResDeleted(int id);

    /**
     * Applied to the catalogue at the start of bgUpdateProc, so the order of the update pass
     * follows the subclass's ordering.
     */
    protected abstract void reorder(ArrayList<ResBase> src);


    /**
     * Creating the handler with the main looper lets the downloader be constructed on any thread;
     * null directories are kept as null rather than given a slash.
     */
    public ResDownloader(String jsonUrl, String iconUrl, String resUrl, String posUrl, String localIconDir, String localResDir, String localPosDir)
    {
        this.mHandler = new Handler(Looper.getMainLooper());

        this.mJsonUrl = jsonUrl;
        this.mIconUrl = iconUrl;
        this.mResUrl = resUrl;
        this.mPosUrl = posUrl;

        mLocalIconDir = localIconDir;
        mLocalResDir = localResDir;
        mlocalPosDir = localPosDir;

        if(mLocalIconDir != null && !mLocalIconDir.endsWith("/")) mLocalIconDir += "/";
        if(mLocalResDir != null && !mLocalResDir.endsWith("/")) mLocalResDir += "/";
        if(mlocalPosDir != null && !mlocalPosDir.endsWith("/")) mlocalPosDir += "/";
    }

    /**
     * Returns at once; bgUpdateJson does nothing unless the catalogue is already loaded and
     * jsonUrl is non-null.
     */
    public void updateNetJson(final Context context,final String jsonUrl,final String mLocalPath)
    {
        // 更新网络资源到data目录下
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                bgUpdateJson(context, jsonUrl, mLocalPath);
            }
        }).start();
    }

    /**
     * When the catalogue is not cached this returns null at once, fetches on a new thread and
     * delivers the list to the listener on the main thread, possibly null if the fetch failed;
     * otherwise the list is built and handed to the listener synchronously on the caller's thread
     * before being returned.
     */
    public ResBase[] getDownloadList(int[] filter)
    {
        this.mFilter = filter;

        ResBase[] result = null;
        if(this.mAllList == null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    final ResBase[] ress = getDownloadListProc();
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(mGetDownloadListListener != null)
                            {
                                mGetDownloadListListener.onGetDownloadList(ress);
                            }
                        }
                    });
                }
            }).start();
        }
        else
        {
            result = this.getDownloadListFast();
            if(this.mGetDownloadListListener != null)
            {
                this.mGetDownloadListListener.onGetDownloadList(result);
            }
        }
        return result;
    }

    public void setGetDownloadListListener(OnGetDownloadListListener l)
    {
        this.mGetDownloadListListener = l;
    }

    public void setDownThumbListener(OnDownThumbListener l)
    {
        this.mOnDownThumbListener = l;
    }

    /**
     * 往下载队列里加任务
     * @param bundle 下载的资源
     */
    public void pushDownloadTask(final ResBase bundle)
    {
        // With no catalogue yet, the fetch and the enqueue happen on a new thread, and the task is
        // queued only if the fetch produced a catalogue; otherwise the task is queued at once.
        if(this.mAllList == null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    getDownloadListProc();
                    if(mAllList != null)
                    {
                        pushTask(bundle);
                    }
                }
            }).start();
        }
        else
        {
            pushTask(bundle);
        }
    }
    /**
     * 往下载队列里加任务
     * @param id 下载的资源ID
     */
    public void pushDownloadTask(int id)
    {
        // Queues only a catalogue entry with this id whose resource is not yet available; an
        // unknown id or an already available resource is ignored silently.
        ResBase[] arr = null;
        if(this.mAllList != null)
        {
            arr = this.mAllList.toArray(new ResBase[this.mAllList.size()]);
            if(arr != null)
            {
                for (int i = 0; i < arr.length; i++)
                {
                    ResBase res = arr[i];
                    if (res != null && res.id == id && !res.isResAvailable())
                    {
                        pushDownloadTask(res);
                        return;
                    }
                }
            }
        }
        else
        {
            PLog.out("down", "mAllList == null+1");
            // Fetches the catalogue off the calling thread, then repeats the same id search; the
            // two log lines around it run before the background work finishes.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    getDownloadListProc();
                    if(mAllList != null)
                    {
                        ResBase[] arr = mAllList.toArray(new ResBase[mAllList.size()]);
                        if(arr != null)
                        {
                            for (int i = 0; i < arr.length; i++)
                            {
                                ResBase res = arr[i];
                                if (res != null && res.id == id && !res.isResAvailable())
                                {
                                    pushDownloadTask(res);
                                    return;
                                }
                            }
                        }
                    }
                }
            }).start();
            PLog.out("down", "mAllList == null+2");
        }
    }

    public void pushDownloadTask(String key)
    {
        final String key1 = key;
        // Looks up the entry in DataOperate.listBundles and queues it without consulting the
        // catalogue; the key must be present because pushTask reads the entry's id.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bundles result = DataOperate.listBundles.get(key1);
                pushTask(result);
            }
        }).start();
    }
    /**
     * 下载一个资源
     * @param id 资源ID
     * @return
     */
    public boolean downloadResource(int id)
    {
        // Blocks on network I/O, so it must run off the main thread; returns true at once when a
        // local copy is available, otherwise fetches the catalogue if needed and returns false
        // when the catalogue is missing or has no such id.
        boolean result = true;
            ResBase[] locals = getLocalResources(null);
            int i = 0;
        for(i = 0; i < locals.length; i++)
        {
            ResBase res = locals[i];
            if(res != null && res.id == id && res.isResAvailable())
            {
                result = true;
                return result;
            }
        }
        if(this.mAllList == null)
        {
            this.getDownloadListProc();
        }
        if(this.mAllList != null)
        {
            result = false;
            int count = this.mAllList.size();
            for(i = 0; i < count; i++)
            {
                ResBase res = this.mAllList.get(i);
                if(res.id == id)
                {
                    // The thumbnail is fetched first and the package only if it succeeded; the
                    // item is added and saved only when both succeed.
                    if(downloadThumb(res) && downloadRes(res, null))
                    {
                        result = true;
                        addRes(res);
                        saveRes();
                    }
                    else
                    {
                        result = false;
                    }
                    break;
                }
            }
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Same checks and steps as downloadResource, but run on a new thread with no result, bypassing
     * the queue and the download listeners.
     */
    public void silentDownload(int id)
    {
        ResBase[] locals = getLocalResources(null);
        for(int i = 0; i < locals.length; i++)
        {
            ResBase res = locals[i];
            if(res != null && res.id == id && res.isResAvailable())
            {
                return;
            }
        }

        final int _id = id;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mAllList == null)
                {
                    getDownloadListProc();
                }

                if(mAllList != null)
                {
                    int count = mAllList.size();
                    ResBase res;
                    for(int i = 0; i < count; i++)
                    {
                        res = mAllList.get(i);
                        if(res.id == _id)
                        {
                            if(downloadThumb(res) && downloadRes(res, null))
                            {
                                addRes(res);
                                saveRes();
                            }
                            return;
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 顺序下载资源
     * @param ress 要下载的资源
     */
    public void downloadResources(ResBase[] ress)
    {
        // Each item is marked waiting before pushTask, which then skips any item whose id is
        // already queued.
        int length = ress.length;
        for (int i = 0; i < length; i++)
        {
            ress[i].status = ResBase.STATUS_WAIT;
            pushTask(ress[i]);
        }
    }
    public void downloadResources(ResBase ress)
    {
        ress.status = ResBase.STATUS_WAIT;
        pushTask(ress);
    }
    /**
     * Returns a copy, so callers can iterate it while the worker adds and removes tasks.
     */
    public ResBase[] getDownloadQueue()
    {
        return mDownloadQueue.toArray(new ResBase[mDownloadQueue.size()]);
    }

    /**
     * Starts the poster and package passes in parallel; each checks mAllList before taking
     * mDLSyncObj, so both may fetch the catalogue and the later assignment wins.
     */
    public void bgUpdate()
    {
        // 更新海报
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                bgUpdatePosterProc();
            }
        }).start();

        // 更新资源包
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                bgUpdateProc();
            }
        }).start();
    }

    /**
     * Null listeners are ignored; additions lock the list that the progress callback also locks.
     */
    public void addDownloadListener(OnDownloadListener l)
    {
        if(l != null)
        {
            synchronized(this.mDownloadListeners)
            {
                this.mDownloadListeners.add(l);
            }
        }
    }

    public void removeDownloadListener(OnDownloadListener l)
    {
        synchronized(mDownloadListeners)
        {
            mDownloadListeners.remove(l);
        }
    }

    /**
     * res.thumb must hold a String: either a remote relative name or, after a successful call, the
     * local path; containing the local icon directory means it was already fetched. For thumb
     * icons/a.png the URL is mIconUrl plus icons/a.png and the file is icons/a.img in the icon
     * folder, downloaded first to icons/a.img_ and then renamed.
     */
    public boolean downloadThumb(ResBase res)
    {
        boolean result = false;
        if(res != null)
        {
            if(((String)res.thumb).indexOf(mLocalIconDir) != -1)
            {
                result = true;
            }
            else
            {
                String strPic = (String)res.thumb;
                String strUrl = mIconUrl + strPic;
                String strFile;
                String strTmp;
                {
                    int pos = strPic.lastIndexOf('.');
                    if(pos != -1)
                    {
                        strFile = mLocalIconDir + strPic.substring(0, pos) + ".img";
                        strTmp = mLocalIconDir + strPic.substring(0, pos) + ".img_";
                    }
                    else
                    {
                        strFile = mLocalIconDir + strPic + ".img";
                        strTmp = mLocalIconDir + strPic + ".img_";
                    }
                }
                // Both paths are checked before any network access, so a name such as ../x.png
                // that resolves outside the icon folder is rejected without downloading.
                boolean retag = isInsideDir(mLocalIconDir, strFile) && isInsideDir(mLocalIconDir, strTmp) && downloadFile(strUrl, strTmp, null);
                if(retag)
                {
                    if(FileUtils.isExistFiles(strTmp))
                    {
                        if(FileUtils.renameToNewFile(strTmp, strFile))
                        {
                            // Replacing thumb with the local path makes later calls return true
                            // without downloading again.
                            res.thumb = strFile;
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same temp-then-rename scheme as downloadThumb but under the poster folder; res.sharePos is
     * left unchanged, so every call downloads again or compares file sizes.
     */
    public boolean downloadPoster(ResBase res)
    {
        boolean result = false;
        if(res != null && res.sharePos != null)
        {
            String strPic = res.sharePos;
            String strUrl = mPosUrl + strPic;
            String strFile;
            String strTmp;
            int pos = strPic.lastIndexOf('.');
            if(pos != -1)
            {
                strFile = mlocalPosDir + strPic.substring(0, pos) + ".img";
                strTmp = mlocalPosDir + strPic.substring(0, pos) + ".img_";
            }
            else
            {
                strFile = mlocalPosDir + strPic + ".img";
                strTmp = mlocalPosDir + strPic + ".img_";
            }
            if(strTmp != null && isInsideDir(mlocalPosDir, strFile) && isInsideDir(mlocalPosDir, strTmp))
            {
                if(downloadFile(strUrl, strTmp, null))
                {
                    if (FileUtils.isExistFiles(strTmp))
                    {
                        if (FileUtils.renameToNewFile(strTmp, strFile)) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works on the range from start up to start plus count, clipped to the array length; each
     * result is posted to the main thread separately, with a 50 ms pause between items, and the
     * listener is read when each post runs.
     */
    public void downloadThumb(final ResBase[] ress, final int start, final int count)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int end = start + count;
                if(end > ress.length)
                {
                    end = ress.length;
                }
                for(int i = start; i < end; i++)
                {
                    final int index = i;
                    final boolean isOk = downloadThumb(ress[i]);
                    SystemClock.sleep(50);
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(mOnDownThumbListener != null)
                            {
                                mOnDownThumbListener.onDownload(isOk, ress[index], index);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 下载资源文件
     * @param url 远程url
     * @param localfile 保存的文件名
     * @param progressCb 下载进度
     * @return
     */
    public boolean downloadFile(String url, String localfile, ProgressCallback progressCb)
    {
        // Returns true without transferring when the local file already exists with exactly the
        // server's Content-Length, for example 2048 bytes locally and 2048 reported; an unknown
        // length of -1 never matches, so the file is downloaded again. Non-200 responses and
        // exceptions give false, leaving any partly written file in place.
        boolean result = false;
        if (url != null && localfile != null)
        {
            boolean bSameExist = false;
            long sameLength = 0;
            {
                File tempFile = new File(localfile);
                if (tempFile.exists())
                {
                    bSameExist = true;
                    sameLength = tempFile.length();
                }
            }
            try
            {
                URL _url = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(30000);
                conn.setDoInput(true);
                conn.connect();
                if (conn.getResponseCode() == 200)
                {
                    int contentLength = conn.getContentLength();
                    result = true;
                    if (!bSameExist || sameLength != contentLength)
                    {
                        result = false;
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[10240];
                        int l = 0;
                        int downloadSize = 0;
                        FileOutputStream fos = null;
                        try
                        {
                            // Opening the stream truncates an existing file, so a partial earlier
                            // download is overwritten from the start rather than resumed.
                            fos = new FileOutputStream(localfile);
                            while ((l = is.read(buffer, 0, buffer.length)) != -1)
                            {
                                downloadSize += l;
                                fos.write(buffer, 0, l);
                                if (progressCb != null)
                                {
                                    // The percentage is the bytes read so far against
                                    // Content-Length, for example 5120 of 10240 bytes gives 50.
                                    int p = downloadSize * 100 / contentLength;
                                    progressCb.onProgress(p);
                                }
                            }
                            outStream.close();
                        }
                        finally
                        {
                            try
                            {
                                if (fos != null) fos.close();
                            }
                            finally
                            {
                                is.close();
                            }
                        }
                        result = true;
                    }
                }
            }
            catch (Exception ex)
            {
                PLog.out(ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Canonicalises both paths and requires the target to equal the base or start with the base
     * plus a separator, so /data/icons2/x is not treated as inside /data/icons; a null dir means
     * the current directory and an IOException yields false.
     */
    private static boolean isInsideDir(String dir, String path)
    {
        try
        {
            String basePath = new File(dir != null ? dir : ".").getAbsoluteFile().getCanonicalPath();
            String targetPath = new File(path).getAbsoluteFile().getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        }
        catch(IOException e)
        {
            return false;
        }
    }

    /**
     * A 200 response reads the stream's available byte count, giving 1 when positive and 2
     * otherwise; 201, 204, 205 and 206 return 1 at once, any other status gives 2, and an
     * exception gives 0. available() only estimates bytes readable without blocking, so 2 can also
     * mean data has not arrived yet.
     */
    private int IsConnectData()   //检测是否联网：0 异常，1 正常，2 无数据
    {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        int bf=0;
        try {
            url = new URL("http://www.connectivity.example");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            conn.connect();
            //如果返回值正常，数据在网络中返回
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                bf=1;
            }
            else if (conn.getResponseCode() == HttpURLConnection.HTTP_CREATED || conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT || conn.getResponseCode() == 205) {
                bf=1;
                return bf;
            }
            else if (conn.getResponseCode() == 206) {
                bf=1;
                return bf;
            }
        }
        catch (Exception e)
        {
            bf=0;
            return bf;
        }
        if(is !=null)
        {
            try
            {
                int n = 0;
                n = is.available();
                is.close();
                if(n>0)
                {
                    bf=1;
                }
                else
                {
                    bf=2;
                }
            }
            catch(IOException ex)
            {
                bf=2;
            }
        }
        else
        {
            bf=2;
        }
        return bf;
    }

    /**
     * Returns null without fetching if the icon folder cannot be created; otherwise the fetch
     * happens under mDLSyncObj with a second null check, so threads that waited on the lock reuse
     * the first result instead of fetching again.
     */
    private ResBase[] getDownloadListProc()
    {
        ResBase[] result = null;

        File file = new File(mLocalIconDir);
        if(file.exists() || file.mkdirs())
        {
            synchronized(mDLSyncObj)
            {
                if(this.mAllList == null)
                {
                    ArrayList<ResBase> alBundle = null;
                    try
                    {
                        // A random query parameter makes each request URL distinct, so cached
                        // responses are not reused.
                        URL url = new URL(mJsonUrl + "?random=" + Math.random());
                        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setDoInput(true);
                        conn.connect();
                        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                        {
                            InputStream is = conn.getInputStream();
                            alBundle = parseJson(is, false);
                            is.close();
                        }
                    }
                    catch(Exception e)
                    {

                    }
                    // A failed or non-200 fetch stores null, so the next caller tries again.
                    this.mAllList = alBundle;
                }
            }
            result = getDownloadListFast();
        }
        return result;
    }

    /**
     * Returns null only when no catalogue is loaded, otherwise a possibly empty array. A catalogue
     * item is kept when any local item with its id is not available, when it passes the filter,
     * and when its own isResAvailable is true; with catalogue ids 1, 2, 3 where local 1 is
     * available and local 2 is not, id 1 is dropped and ids 2 and 3 go on to the other checks.
     */
    public ResBase[] getDownloadListFast()
    {
        ResBase[] result = null;
        if(this.mAllList != null)
        {
            ArrayList<ResBase> resList = (new ArrayList<ResBase>());
            int total = this.mAllList.size();
            if(total > 0)
            {
                ResBase[] locals = getLocalResources(this.mFilter);
                if(locals != null)
                {
                    int localTotal = locals.length;
                    for(int src = 0; src < total; src++)
                    {
                        boolean add = true;
                        ResBase res = this.mAllList.get(src);
                        if(add)
                        {
                            for(int dst = 0; dst < localTotal; dst++)
                            {
                                if(res.id == locals[dst].id)
                                {
                                    add = !locals[dst].isResAvailable();
                                    break;
                                }
                            }
                        }
                        if(add && !filtered(res, this.mFilter))
                        {
                            if(res.isResAvailable())
                            {
                                if(res.status == ResBase.STATUS_OK)
                                {
                                    // Items kept for the list lose an OK status and are shown as
                                    // needing no action.
                                    res.status = ResBase.STATUS_NOACTION;
                                }
                                resList.add(res);
                            }
                        }
                    }
                }
            }
            result = resList.toArray(new ResBase[resList.size()]);
            if(mDownListSize != result.length)
            {
                mDownListSize = result.length;
                onDownloadListChange(result);
            }
        }
        return result;
    }


    /**
     * Holds mDLSyncObj for the whole transfer; the response is written to localPath, then copied
     * into the app's bundle data folder under the same file name and the local copy is deleted.
     * Any exception is only logged.
     */
    private void bgUpdateJson(Context context, String netUrl, String localPath)
    {
        if(this.mAllList != null && netUrl != null)
        {
            String jsurl = netUrl;
            synchronized(mDLSyncObj)
            {
                try
                {

                    URL url = new URL(jsurl + "?random=" + Math.random());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.setDoInput(true);
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        File mLocalFile = new File(localPath);
                        if (mLocalFile.getParentFile().exists() || mLocalFile.getParentFile().mkdirs()) {
                            FileOutputStream fos = null;
                            try
                            {
                                fos = new FileOutputStream(localPath);
                                byte[] buf = new byte[4096];
                                int len;
                                while((len = is.read(buf)) != -1){
                                    fos.write(buf,0,len);
                                }
                            }
                            finally
                            {
                                try
                                {
                                    if(fos != null){
                                        fos.close();
                                    }
                                }
                                finally
                                {
                                    if(is != null){
                                        is.close();
                                    }
                                }
                            }
                            if(mLocalFile.exists()){   //文件存在时将SD卡里的json存入data目录
                                String name = mLocalFile.getName();
                                FileUtils.copySDFile2DataCustom(context,mLocalFile.getPath(),"bundle",name);
                                mLocalFile.delete();
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    PLog.outEro(TAG, "ReadNetJsonEro" + e); //设备问题，用户网络问题 无法联网
                }
            }
        }
    }

    /**
     * Loads the catalogue with bUpdate true if needed, then picks candidates by matching zip names
     * against local items, so every catalogue and local zip must be non-null. An item with a local
     * match is picked only when its icon is unavailable; a type 1 item is then also required to
     * have an icon available, so matched type 1 items are never picked and unmatched ones only
     * with an icon.
     */
    private void bgUpdateProc()
    {
        File file = new File(mLocalIconDir);
        if(file.exists() || file.mkdirs())
        {
            if(this.mAllList == null)
            {
                String jsurl = mJsonUrl;
                ArrayList<ResBase> alBundle = null;
                synchronized(mDLSyncObj)
                {
                    try
                    {
                        URL url = new URL(jsurl + "?random=" + Math.random());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setDoInput(true);
                        conn.connect();
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();
                            alBundle = parseJson(is, true);
                            this.mAllList = alBundle;
                            is.close();
                        }
                    }
                    catch(Exception e)
                    {
                        PLog.outEro(TAG, "ReadNetJsonEro" + e); //设备问题，用户网络问题 无法联网
                    }
                }
            }
            if(this.mAllList == null) return;

            reorder(mAllList);
            ArrayList<ResBase> update = new ArrayList<ResBase>();
            ResBase[] local = getLocalResources(null);
            int total = mAllList.size();
            int localTotal = local.length;
            for(int i = 0; i < total; i++)
            {
                boolean add = true;
                ResBase res = mAllList.get(i);
                if(add)
                {
                    for(int j = 0; j < localTotal; j++)
                    {
                        if(res.zip.equals(local[j].zip))
                        {
                            add = !res.isIconAvailable();
                            break;
                        }
                    }
                }
                if(add)
                {
                    if(res.type == 1)
                    {
                        add = res.isIconAvailable();
                    }
                    if(add)
                    {
                        update.add(res);
                    }
                }
            }

            total = update.size();
            for(int i = 0; i < total; i++)
            {
                ResBase res = update.get(i);

                // Type 1 candidates get a thumbnail and then a package and are added only if both
                // succeed; type 2 candidates not reported deleted need only a thumbnail. saveRes
                // is not called here.
                if(res.type == 1)
                {
                    if(downloadThumb(res))
                    {
                        if(downloadRes(res, null))
                        {
                            addRes(res);
                        }
                    }
                }
                if(res.type == 2 && !isResDeleted(res.id))
                {
                    if(downloadThumb(res))
                    {
                        addRes(res);
                        res.icotype = 0;
                    }
                }
            }
            // The completion hook receives every candidate, not only those whose downloads
            // succeeded.
            final ResBase[] resources = update.toArray(new ResBase[update.size()]);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onBgUpdateComplete(resources);
                }
            });
        }
    }
    /**
     * Same catalogue load as bgUpdateProc, then picks items with a sharePos. When a local item has
     * the same zip and its iap is free, the item is never picked and, if the local poster is
     * available, the copy in a fixed poster folder under the SD path is deleted; for other matches
     * it is picked only when the local poster is unavailable.
     */
    private void bgUpdatePosterProc()
    {
        File file = new File(mlocalPosDir);
        if(file.exists() || file.mkdirs())
        {
            if(this.mAllList == null)
            {
                String jsurl = mJsonUrl;
                ArrayList<ResBase> alBundle = null;
                synchronized(mDLSyncObj)
                {
                    try
                    {
                        URL url = new URL(jsurl + "?random=" + Math.random());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setDoInput(true);
                        conn.connect();
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();
                            alBundle = parseJson(is, true);
                            this.mAllList = alBundle;
                            is.close();
                        }
                    }
                    catch(Exception e)
                    {
                        PLog.outEro(TAG, "ReadNetJsonEro" + e); //设备问题，用户网络问题 无法联网
                    }
                }
            }
            if(this.mAllList == null) return;
            ArrayList<ResBase> update = new ArrayList<ResBase>();
            ResBase[] local = getLocalResources(null);

            int total = mAllList.size();
            int localTotal = local.length;
            for(int i = 0; i < total; i++)
            {
                boolean add = true;
                ResBase res = mAllList.get(i);
                if(add)
                {
                    if(res.sharePos != null)
                    {
                        for(int j = 0; j < localTotal; j++)
                        {
                            if(res.zip.equals(local[j].zip))
                            {
                                if(local[j].iap.equals("free"))
                                {
                                    if(local[j].isPosAvailable())
                                    {
                                        String Posterimg = FileUtils.getSDPath()+"PhotoMix/poster"+ "/" + JSONParser.changeImgFileType(res.sharePos); //删掉SD卡里这个免费海报的图片
                                        // The guard keeps the deletion inside the poster folder
                                        // even if the converted poster name contains path
                                        // segments.
                                        if(isInsideDir(FileUtils.getSDPath()+"PhotoMix/poster", Posterimg) && FileUtils.isExistFiles(Posterimg))
                                        {
                                            FileUtils.deleteFile(Posterimg);
                                        }
                                    }
                                    add=false;
                                }
                                else
                                {
                                    add = !local[j].isPosAvailable();
                                }
                                break;
                            }
                        }
                    }
                    else
                    {
                        add = false;
                    }
                }
                if(add)
                {
                    // Unmatched type 1 items are picked only when their poster is already
                    // available, mirroring the icon rule in bgUpdateProc.
                    if(res.type == 1)
                    {
                        add = res.isPosAvailable();
                    }
                    if(add)
                    {
                        if(res.sharePos != null)
                            update.add(res);
                    }
                }
            }

            total = update.size();
            for(int i = 0; i < total; i++)
            {
                ResBase res = update.get(i);
                // For type 1 the package download runs after a successful poster download but its
                // result is ignored; neither branch calls saveRes or any completion hook.
                if(res.type == 1 )
                {
                    if(downloadPoster(res))
                    {
                            downloadRes(res, null);
                            res.postype = 0;
                    }
                }
                if(res.type == 2  && !isResDeleted(res.id))
                {
                    if(downloadPoster(res))
                    {
                        res.postype = 0;
                    }
                }
            }
        }
    }

    /**
     * Removes only the first match, which is enough because pushTask never queues two tasks with
     * the same id.
     */
    private void removeTask(int id)
    {
        synchronized(this.mDownloadQueue)
        {
            int total = this.mDownloadQueue.size();
            for(int i = 0; i < total; i++)
            {
                ResBase res = this.mDownloadQueue.get(i);
                if(res.id == id)
                {
                    this.mDownloadQueue.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first waiting task in insertion order, skipping the one being loaded; null tells
     * the worker there may be nothing left.
     */
    private ResBase nextTask()
    {
        ResBase result = null;
        synchronized(this.mDownloadQueue)
        {
            int count = this.mDownloadQueue.size();
            if(count > 0)
            {
                for(int i = 0; i < count; i++)
                {
                    ResBase res = this.mDownloadQueue.get(i);
                    if(res.status == ResBase.STATUS_WAIT)
                    {
                        result = res;
                        break;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Duplicates by id are ignored, and their status is not touched here. Setting bRunning under
     * the queue lock before starting the thread, together with the worker clearing it under the
     * same lock only after finding no waiting task, means a push during wind-down is either picked
     * up by the running worker or starts a new one.
     */
    private void pushTask(ResBase track)
    {
        boolean found = false;
        synchronized(this.mDownloadQueue)
        {
            int count = this.mDownloadQueue.size();
            for(int i = 0; i < count; i++)
            {
                ResBase res = this.mDownloadQueue.get(i);
                if(track.id == res.id)
                {
                    found = true;
                    break;
                }
            }
            if(!found)
            {
                track.status = ResBase.STATUS_WAIT;
                this.mDownloadQueue.add(track);
                mTotal += 1;
            }
            if(!found && !this.mDownloadRunnable.bRunning)
            {
                // Recounts the queue when a run starts; while a run is active each new push only
                // increments, so two pushes during a run move mTotal from 1 to 3.
                this.mTotal = this.mDownloadQueue.size();
                this.mDownloadRunnable.bRunning = true;
                (new Thread(this.mDownloadRunnable)).start();
            }
        }
    }
    /**
     * 下载完成通知
     * @param key 下载完成的资源的key
     */
    public void UpdateOnDownloadedOne(String key)
    {
        // The key must exist in DataOperate.listBundles, since the entry is dereferenced; the
        // status change happens on the caller's thread and the listeners are notified on the main
        // thread.
        Bundles bundle = DataOperate.listBundles.get(key);
        bundle.status = ResBase.STATUS_OK;
        final ResBase finalBundle = bundle;
        mHandler.post(new Runnable(){
            @Override
            public void run()
            {
                int length = mDownloadListeners.size();
                for(int i = 0; i < length; i++)
                {
                    OnDownloadListener l = mDownloadListeners.get(i);
                    l.onDownloadedOne(finalBundle);
                }
            }
        });
    }
    /**
     * 解压文件
     * @param str_Path
     * @param bDeleteZip
     */
    private void UnZipFilesPro(String str_Path, boolean bDeleteZip, ZipUtils.OnChangeUnZipFileTypeListener changeUnZipFileTypeListener)
    {
        // A directory has each regular file inside it unzipped into that directory; any other path
        // is treated as one archive extracted beside it. With bDeleteZip each archive is deleted
        // after extraction.
        File src = new File(str_Path);
        if(str_Path != null && src.isDirectory())
        {
            File[]files = src.listFiles(); //files用来将datafile下的所有文件名保存到文件数组里
            for(File f:files)   //循环取出每一个文件 解压到当前目录
            {
                if(!f.isDirectory())
                {
                    ZipUtils.UnZipFile(f.getPath(),str_Path,true,changeUnZipFileTypeListener);
                    if(bDeleteZip)
                    {
                        f.delete();
                    }
                }
            }
        }
        else
        {
            ZipUtils.UnZipFile(src.getPath(),src.getParent(),true,changeUnZipFileTypeListener);
            if(bDeleteZip)
            {
                src.delete();
            }
        }
    }
    /**
     * 资源下载监听
     */
    public interface OnDownloadListener
    {
        /**
         * Posted to the main thread when the worker picks up an item.
         */
        void onDownloadBegin(ResBase bundle);

        /**
         * Called directly on the downloading thread with the run total and the number of items
         * finished before the current one.
         */
        void onDownloadProgress(ResBase bundle, int total, int count);

        /**
         * Posted after a successful download, three seconds after a failed one, and from
         * UpdateOnDownloadedOne.
         */
        void onDownloadedOne(ResBase bundle);

        /**
         * Posted once per worker run, after the subclass's onDownloadComplete.
         */
        void onDownloadComplete(ResBase[] list, int total);

        void onDownloadConnectEro();//添加网络中途断线的回调
    }

    public interface OnGetDownloadListListener
    {
        /**
         * Receives null when the catalogue could not be fetched.
         */
        void onGetDownloadList(ResBase[] list);
    }

    public interface OnDownThumbListener
    {
        /**
         * nth is the item's index within the array given to the batch downloadThumb.
         */
        void onDownload(boolean success, ResBase bundle, int nth);
    }

    /**
     * Non-static, so each instance belongs to a downloader; data carries the item being downloaded
     * so one shared callback can attribute progress.
     */
    public abstract class ProgressCallback
    {
        public abstract void onProgress(int percent);

        public Object data;
    }

    /**
     * Processes queued tasks one at a time until nextTask finds none, then posts one completion
     * for the run.
     */
    private class DownloadRunnable implements Runnable
    {
        public boolean bRunning = false;

        @Override
        public void run()
        {
            bRunning = true;
            // mIndex restarts at zero each run so progress counts match the run's mTotal.
            mIndex = 0;
            int runTotal = 0;
            ArrayList<ResBase> result = new ArrayList<ResBase>();
            while(true)
            {
                final ResBase res = nextTask();
                if(res != null)
                {
                    // Marking the task as loading keeps it in the queue for the id check while
                    // nextTask skips it.
                    res.status = ResBase.STATUS_LOADING;
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int length = mDownloadListeners.size();
                            for(int i = 0; i < length; i++)
                            {
                                OnDownloadListener l = mDownloadListeners.get(i);
                                l.onDownloadBegin(res);
                            }
                        }
                    });
                    // Set before the transfer so progress from mProgressCb is recorded on the
                    // right item.
                    mProgressCb.data = res;
                    PLog.out("down", "OnDownloadListener+1");
                    boolean ok = downloadRes(res, mProgressCb);
                    // Replaces the loading status with one of two numeric codes depending on the
                    // outcome.
                    res.status = ok ? 3 : 4;
                    // Removed only after the transfer, so pushes of the same id during the
                    // download are ignored.
                    removeTask(res.id);
                    mIndex++;
                    if(ok)
                    {
                        result.add(res);
                        addRes(res);
                        // The archive is expected in a fixed bundle folder under the SD path,
                        // named by res.zip; the path check skips zip names that resolve outside
                        // that folder, and the archive is deleted after extraction.
                        String filepath = FileUtils.getSDPath()+"PhotoMix/bundle"+ "/" + res.zip;
                        if(isInsideDir(FileUtils.getSDPath()+"PhotoMix/bundle", filepath))
                        {
                            UnZipFilesPro(filepath, true, changeUnzipFileType);
                        }
                    }
                    if (ok)
                    {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                int length = mDownloadListeners.size();
                                for (int i = 0; i < length; i++)
                                {
                                    OnDownloadListener l = mDownloadListeners.get(i);
                                    l.onDownloadedOne(res);
                                }
                            }
                        });
                    }
                    else
                    {
                        // Failures are reported after a 3000 ms delay, each listener getting
                        // onDownloadConnectEro followed by onDownloadedOne.
                        mHandler.postDelayed(new Runnable()//3秒后执行代码
                        {
                            @Override
                            public void run()
                            {
                                int length = mDownloadListeners.size();
                                for (int i = 0; i < length; i++)
                                {
                                    OnDownloadListener l = mDownloadListeners.get(i);
                                    l.onDownloadConnectEro();
                                    l.onDownloadedOne(res);
                                }
                            }
                        }, 3000);


                    }
                }
                else
                {
                    // Checking again under the queue lock closes the gap with pushTask: a task
                    // added after the first empty check is found here instead of being left with
                    // no worker.
                    synchronized(mDownloadQueue)
                    {
                        if(nextTask() == null)
                        {
                            runTotal = mTotal;
                            mTotal = 0;
                            bRunning = false;
                            break;
                        }
                    }
                }
            }
            final ResBase[] fs = result.toArray(new ResBase[result.size()]);
            final int total = runTotal;
            // Delayed failure notices posted with postDelayed can still arrive after this
            // completion post.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the main thread after all per-item posts. It refreshes the list,
                    // saves, and reports the run total.
                    getDownloadListFast();
                    saveRes();
                    onDownloadComplete(fs, total);
                    int length = mDownloadListeners.size();
                    for(int i = 0; i < length; i++)
                    {
                        OnDownloadListener l = mDownloadListeners.get(i);
                        l.onDownloadComplete(fs, total);
                    }
                }
            });
        }
    }

    /**
     * Runs on the thread performing the transfer; it stores the percentage on the current item and
     * notifies listeners synchronously while holding the listener lock, so listeners must not add
     * or remove themselves from inside onDownloadProgress on another thread that waits for it.
     */
    private ProgressCallback mProgressCb = new ProgressCallback()
    {
        @Override
        public void onProgress(int percent)
        {
            ResBase res = null;
            if(this.data != null)
            {
                res = (ResBase)this.data;
                res.progress = percent;
            }
            synchronized(mDownloadListeners)
            {
                int length = mDownloadListeners.size();
                for(int i = 0; i < length; i++)
                {
                    OnDownloadListener l = mDownloadListeners.get(i);
                    l.onDownloadProgress(res, mTotal, mIndex);
                }
            }
        }
    };
}
