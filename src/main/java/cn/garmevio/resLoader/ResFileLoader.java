/*
 * Copies bundled asset resources out to a storage directory on background threads and unpacks
 * archives found there. CopyFlile2SD hands a list of FileBundle entries to a CopyFileRunnable. For
 * each entry, the runnable picks a path by copyType: either copy through CopyAssertPro and then
 * unzip, or copy directly through FileUtils. During copying and unzipping, the two listener fields
 * rename outputs so that most files end in ".img". Completion is posted to a Handler on the main
 * looper, so the callback runs on the UI thread. CopyAssertFile2Data is a separate path that
 * copies assets by name only when that name is not already listed.
 */
package cn.garmevio.resLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.AssertManagerUtils;
import cn.garmevio.utils.FileBundle;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ZipUtils;

import java.io.File;
import java.util.List;

public class ResFileLoader {
    private static final String TAG = "ResFileLoader";
    /**
     * Built on the main looper in the constructor, so any Runnable posted here runs on the UI
     * thread, whichever worker thread posts it.
     */
    protected Handler mHandler = null;

    public ResFileLoader() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Rename rule applied while copying from assets: ".zip" and ".json" paths keep their name, so
     * archives can still be found and unzipped afterwards. Any other path has its last extension
     * replaced by ".img", or gets ".img" appended if it has no dot. For example, "bundle/2/a.png"
     * becomes "bundle/2/a.img".
     */
    private AssertManagerUtils.OnChangeCopyFileTypeListener changeCopyFileType = new AssertManagerUtils.OnChangeCopyFileTypeListener() {

        @Override
        public String onChangeFileType(String filePathAssets) {
            String strFile = null;
            if (!(filePathAssets.endsWith(".zip") || filePathAssets.endsWith(".json"))) {
                int pos = filePathAssets.lastIndexOf(".");
                if (pos != -1) {
                    strFile = filePathAssets.substring(0, pos) + ".img";
                } else {
                    strFile = filePathAssets + ".img";
                }
            } else {
                strFile = filePathAssets;
            }

            return strFile;
        }
    };


    public interface OnCopyFileListener {
        /**
         * Called once per CopyFlile2SD call, on the main thread, after every entry in the list has
         * been processed.
         */
        void onCopyFileComplete();
    }

    /**
     * @param context   上下文
     * @param FilePaths assert资源目录
     */
    public void CopyFlile2SD(Context context, String sdDirPath, List<FileBundle> FilePaths, OnCopyFileListener l) {
        // Each call starts its own thread with no queueing, so two calls can copy at the same
        // time; l may be null.
        new Thread(new CopyFileRunnable(context, sdDirPath, FilePaths, l)).start();
    }

    public void CopyAssertFile2Data(Context context, String sdDirPath, List<String> FilePaths) {
        // Has no completion callback; every path in FilePaths must start with sdDirPath, because
        // that prefix is cut off to get the asset path.
        new Thread(new CopyAssertFile2DataRunnable(context, sdDirPath, FilePaths)).start();
    }

    /**
     * @category 复制文件线程
     */
    class CopyFileRunnable implements Runnable {
        private Context mContext;
        private List<FileBundle> FilePaths;
        private String sdDirPath;
        private OnCopyFileListener l;

        public CopyFileRunnable(Context context, String sdDirPath, List<FileBundle> FilePaths, OnCopyFileListener l) {
            mContext = context;
            this.sdDirPath = sdDirPath;
            this.FilePaths = FilePaths;
            this.l = l;
        }

        @Override
        public void run() {
            FileBundle tmp = null;
            String filePath = "";
            // Entries are handled strictly in list order on this worker thread; one entry's copy
            // and unzip finish before the next entry starts.
            for (int i = 0; i < FilePaths.size(); i++) {
                tmp = FilePaths.get(i);
                filePath = tmp.filePath;

                switch (tmp.copyType) {
                    case ResType.STATIC_UNZIP:
                        if (filePath != null) {
                            // The File keeps the full destination path, taken before the prefix is
                            // stripped, so the isDirectory and unzip checks below look at the
                            // copied result on storage.
                            File file = new File(filePath);//com.data/bundle/2/year-8-1
                            // Strips sdDirPath to get the asset-relative path, e.g. "/sdcard/app/"
                            // plus "bundle/2/a.zip" gives "bundle/2/a.zip"; a filePath shorter
                            // than the prefix makes substring throw.
                            filePath = filePath.substring(sdDirPath.length(), filePath.length());
                            PLog.out(TAG, "FilePath2:" + filePath);
                            // The copy must run before the isDirectory check, since that check
                            // reads the destination, which exists only once copied.
                            CopyAssertPro(mContext, sdDirPath, filePath);
                            if (file.isDirectory()) {//如果是目录
                                // Only copied directories whose relative path contains "bundle"
                                // have their zips extracted; other directories are left as copied.
                                if (filePath.contains("bundle")) {//若包含bundle字样则解压目录中的zip
                                    UnZipFilesPro(file.getPath(), true, changeUnzipFileType);
                                }
                            } else {
                                String FPath = file.getPath();
                                // contains rather than endsWith, so ".zip" anywhere in the path
                                // triggers extraction; the archive is deleted afterwards because
                                // isDel is true.
                                if (FPath.contains(".zip")) {
                                    UnZipFilesPro(FPath, true, changeUnzipFileType);
                                }
                            }
                        }
                        break;
                    case ResType.STATIC:
                        if (filePath != null) {
                            // Takes the text after the last slash; with no slash, lastIndexOf
                            // gives -1 and the whole path is used as the name.
                            String tempFilePath = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                            FileUtils.copyCustomDataFile2SD(mContext, "bundle", tempFilePath, filePath);
                        }
                        break;
                    // DYNAMIC and unknown types are skipped with no copy, yet the completion
                    // callback below still fires.
                    case ResType.DYNAMIC:
                        break;
                    default:
                        break;
                }
            }

            if (l != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        l.onCopyFileComplete();
                    }
                });
            }
        }
    }

    class CopyAssertFile2DataRunnable implements Runnable {
        private Context mContext;
        private List<String> FilePaths;
        private String sdDirPath;

        public CopyAssertFile2DataRunnable(Context context, String sdDirPath, List<String> FilePaths) {
            mContext = context;
            this.sdDirPath = sdDirPath;
            this.FilePaths = FilePaths;
        }

        @Override
        public void run() {
            String filePath = null;
            String fileName = null;
            if (FilePaths != null) {
                for (int i = 0; i < FilePaths.size(); i++) {
                    filePath = FilePaths.get(i);
                    filePath = filePath.substring(sdDirPath.length(), filePath.length());
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    // The listing is fetched again for each entry, so a file copied earlier in
                    // this loop counts as present for later entries.
                    String[] datas = FileUtils.findAllFileList(mContext);
                    boolean flag = false;
                    if (datas != null) {
                        for (String data : datas) {
                            // Matching is by bare file name, so an asset whose name already
                            // exists, even from another asset directory, is not copied.
                            if (fileName.equals(data)) {
                                flag = true;
                                break;
                            }
                        }
                    }

                    if (!flag) {
                        AssertManagerUtils.copyAssert2Data(mContext, filePath);
                    }
                }
            }
        }
    }

    public void CopyAssertPro(Context context, String sdDirPath, String filePath) {
        // The choice rests only on whether a dot appears anywhere in the relative path: dotted
        // paths go to copyData2SD, others to copyAllData2SD. Both apply changeCopyFileType for
        // renaming.
        if (filePath.contains(".")) {
            AssertManagerUtils.copyData2SD(context, sdDirPath, filePath, changeCopyFileType);
        } else {
            AssertManagerUtils.copyAllData2SD(context, sdDirPath, filePath, changeCopyFileType);
        }
    }

    /**
     * @category 检测resLoader中的filePath是否存在于data目录中
     * @param context
     * @param fileName
     * @return boolean
     */
    public static boolean isExitInData(Context context, String fileName) {
        // Checks the app's private files directory via Context.fileList(); a null context or an
        // empty listing yields false, and names must match exactly.
        String[] datas = null;
        boolean flag = false;
        if (context != null)
            datas = context.fileList();

        if (datas != null) {
            for (String data : datas) {
                if (fileName.equals(data)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * @category 把文件从SD卡中解压缩到指定目录
     * @param filePath
     * @param isDel
     * @param l        压缩文件类型返回监听
     */
    private void UnZipFilesPro(String filePath, boolean isDel, ZipUtils.OnChangeUnZipFileTypeListener l) {
        File file = new File(filePath);

        // For a directory, subdirectories are handled first by recursion, always with deletion on
        // and changeUnzipFileType, whatever isDel and l were given. Each ".zip" is then extracted
        // into the directory being scanned. The listing is taken before extraction, so files that
        // come out of an archive are not scanned again in this pass.
        if (filePath != null && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File tfile : files) {
                    if (tfile.isDirectory()) {
                        UnZipFilesPro(tfile.getPath(), true, changeUnzipFileType);
                    }
                    if (tfile.getPath().endsWith(".zip")) {
                        ZipUtils.UnZipFile(tfile.getPath(), filePath, true, l);
                        if (isDel)
                            tfile.delete();
                    }
                }
            }
        } else {
            // A single archive is extracted beside itself, into its parent directory.
            ZipUtils.UnZipFile(file.getPath(), file.getParent(), true, l);
            if (isDel)
                file.delete();
        }
    }


    /**
     * Rename rule for extracted entries: ".json" and ".bak" keep their name, and everything else
     * becomes ".img". Unlike the copy rule, ".zip" is not kept, so "x/inner.zip" inside an archive
     * becomes "x/inner.img" and is never extracted again.
     */
    private ZipUtils.OnChangeUnZipFileTypeListener changeUnzipFileType = new ZipUtils.OnChangeUnZipFileTypeListener() {

        @Override
        public String onChangeFileType(String fileName) {
            String strFile = null;
            if (!(fileName.endsWith(".json") || fileName.endsWith(".bak"))) {
                int pos = fileName.lastIndexOf(".");
                if (pos != -1) {
                    strFile = fileName.substring(0, pos) + ".img";
                } else {
                    strFile = fileName + ".img";
                }
            } else {
                strFile = fileName;
            }

            return strFile;
        }
    };

    /**
     * @category 获取文件的最后一段文件名
     */
    private String getLastFileName(String filePath) {
        String FileName = null;
        if (filePath != null) {
            int index = filePath.lastIndexOf("/");
            if (index != -1) {
                FileName = filePath.substring(index + 1, filePath.length());
            }
        }

        return FileName;
    }

}
