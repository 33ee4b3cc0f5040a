/*
 * Copies bundled asset files out of the app package, either into app-private storage or under a
 * caller-given storage path, and can also read an asset into a String or test whether an asset
 * path opens as a file. The static methods each fetch an AssetManager from the passed Context,
 * while instances hold their own AssetManager, which only isDirectory uses. copyAllData2SD walks
 * the asset tree through AssetManager.list and hands each entry to copyData2SD, which builds the
 * target path and leaves the writing to FileUtils.write2SDFromInput. An optional listener can
 * rename each target.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import cn.garmevio.pMix.PLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Assets工具类
 *
 */
public class AssertManagerUtils {
  /**
   * Taken from the context in the constructor, replaceable through the setter, and read by
   * isDirectory.
   */
  private AssetManager assetManager;
  private Context mContext;

  public AssetManager getAssetManager() {
    return assetManager;
  }

  public AssertManagerUtils(Context context) {
    mContext = context;
    assetManager = mContext.getAssets();
  }

  public void setAssetManager(AssetManager assetManager) {
    this.assetManager = assetManager;
  }

  /**
   * Delegates to copyAssert2DataCustom with a null listener, so the copy goes into the private
   * "bundle" directory.
   */
  public static boolean copyAssert2Data(Context context, String filePathAsset) {
    return copyAssert2DataCustom(context, filePathAsset, null);
  }

  public static boolean copyAssert2Data(Context context, String filePathAsset,
      OnChangeCopyFileTypeListener listener) {
    if (filePathAsset == null)
      return false;
    // Only the part after the last slash names the target, so "fonts/a.ttf" is written as "a.ttf".
    int iIndex = filePathAsset.lastIndexOf("/");
    String strFileName = null;
    if (iIndex != -1) {
      strFileName = filePathAsset.substring(iIndex + 1, filePathAsset.length());
    } else {
      strFileName = filePathAsset;
    }
    if (strFileName == null) {
      return false;
    }
    AssetManager assetManager = context.getAssets();
    try {
      InputStream in = assetManager.open(filePathAsset);
      // openFileOutput with MODE_PRIVATE creates or truncates the file now, so an early
      // false return can leave an empty file behind.
      FileOutputStream out = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
      int iLength = in.available();
      // The copy runs only when external storage reports "mounted" and the asset's available byte
      // count is below FileUtils.getSDAvailableSize(); otherwise the method returns false.
      if (Environment.getExternalStorageState().equals("mounted"))
      {
        if (iLength < FileUtils.getSDAvailableSize()) {
          BufferedInputStream bufferedIn = new BufferedInputStream(in);
          BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
          byte[] b = new byte[2 * 1024];
          // Copies in 2 KB chunks until read returns -1 at end of stream.
          while (true) {
            int iCount = bufferedIn.read(b);
            if (iCount == -1) {
              break;
            }
            bufferedOut.write(b, 0, iCount);
          }
          bufferedOut.flush();

          if (bufferedIn != null) {
            bufferedIn.close();
          }

          if (bufferedOut != null) {
            bufferedOut.close();
          }
          return true;
        }
      }
      return false;
    } catch (FileNotFoundException e) {
      PLog.outEro("AssertEx", "FileNotFoundException" + e);
      return false;
    } catch (IOException e1) {
      PLog.outEro("AssertEx", "IOException" + e1);
      return false;
    }
  }

  public static boolean copyAssert2DataCustom(Context context, String filePathAsset,
      OnChangeCopyFileTypeListener listener) {
    if (filePathAsset == null)
      return false;
    int iIndex = filePathAsset.lastIndexOf("/");
    String strFileName = null;
    if (iIndex != -1) {
      strFileName = filePathAsset.substring(iIndex + 1, filePathAsset.length());
    } else {
      strFileName = filePathAsset;
    }
    if (strFileName == null) {
      return false;
    }

    AssetManager assetManager = context.getAssets();
    try {
      InputStream in = assetManager.open(filePathAsset);
      // getDir creates the private "bundle" directory if it is missing, so the target's parent
      // always exists.
      File directory = context.getDir("bundle", Context.MODE_PRIVATE);
      String strPath = directory.getAbsolutePath();
      String strFilePath = strPath + File.separator + strFileName;
      int iLength = in.available();
      // Same mounted and size checks as copyAssert2Data; if either fails, nothing is written and
      // false is returned.
      if (Environment.getExternalStorageState().equals("mounted"))
      {
        if (iLength < FileUtils.getSDAvailableSize()) {
          BufferedInputStream bufferedIn = new BufferedInputStream(in);
          BufferedOutputStream bufferedOut =
              new BufferedOutputStream(new FileOutputStream(strFilePath));
          byte[] b = new byte[2 * 1024];
          while (true) {
            int iCount = bufferedIn.read(b);
            if (iCount == -1) {
              break;
            }
            bufferedOut.write(b, 0, iCount);
          }
          bufferedOut.flush();

          if (bufferedIn != null) {
            bufferedIn.close();
          }

          if (bufferedOut != null) {
            bufferedOut.close();
          }
          return true;
        }
      }
      return false;
    } catch (FileNotFoundException e) {
      PLog.outEro("AssertEx", "FileNotFoundException" + e);
      return false;
    } catch (IOException e1) {
      PLog.outEro("AssertEx", "IOException" + e1);
      return false;
    }
  }

  public static boolean copyData2SD(Context context, String filePathSD, String filePathAsset,
      OnChangeCopyFileTypeListener listener) {
    // Adds the separator so the appended name joins cleanly, e.g. "/sdcard/out" and "img/a.png"
    // give "/sdcard/out/img/a.png".
    if (filePathSD != null && !filePathSD.endsWith("/")) {
      filePathSD += "/";
    }
    AssetManager assetManager = context.getAssets();
    try {
      // The asset is opened before the target path is built, so an entry that can't be opened
      // returns false without calling the listener.
      InputStream input = assetManager.open(filePathAsset);
      if (listener != null) {
        String str = listener.onChangeFileType(filePathAsset);
        filePathSD += str;
      } else {
        filePathSD += filePathAsset;
      }
      return FileUtils.write2SDFromInput(filePathSD, input);

    } catch (IOException e1) {
      PLog.outEro("AssertEx", "IOException" + e1);
      return false;
    }
  }

  /**
   * Returns null when the asset can't be opened; otherwise returns whatever
   * FileUtils.inputStream2String produces.
   */
  public static String inputStream2String(Context context, String filePathAsset) {
    AssetManager asset = context.getAssets();
    InputStream input = null;
    try {
      input = asset.open(filePathAsset);
    } catch (IOException e) {
      PLog.outEro("AssertEx", "IOException" + e);
      return null;
    }
    String str = null;
    if (input != null) {
      str = FileUtils.inputStream2String(input);
    }
    return str;
  }

  /**
   * 判断assets中的路径是否为文件夹（无法作为文件打开时返回true）
   */
  public boolean isDirectory(String fileName) {
    // Any IOException counts as a directory, so a path that doesn't exist also gives true.
    boolean bt = true;
    try {
      assetManager.open(fileName);
      bt = false;
      PLog.outEro("AssertEx", "file");
    } catch (IOException e) {
      bt = true;
      PLog.outEro("AssertEx", "IOException" + e);
    }
    return bt;
  }



  public static void copyAllData2SD(Context context, String filePathSD, String filePathAsset,
      OnChangeCopyFileTypeListener listener) {
    AssetManager assetManager = context.getAssets();
    try {
      // Only an IOException from list ends the walk, and it does so silently; the results of the
      // per-entry copies are ignored.
      String fileNames[] = assetManager.list(filePathAsset);
      if (fileNames == null) {
        return;
      }
      for (String strName : fileNames) {
        // At the asset root, the "images", "sounds" and "webkit" entries are skipped.
        if (filePathAsset.length() == 0) {
          if (strName.equals("images") || strName.equals("sounds") || strName.equals("webkit")) {
            continue;
          }
        }
        // A name without a dot is treated as a folder and walked recursively, so a folder whose
        // name contains a dot is never walked.
        if (strName.contains(".") == false) {
          if (filePathAsset.length() == 0) {
            copyAllData2SD(context, filePathSD, strName, listener);
          } else {
            copyAllData2SD(context, filePathSD, filePathAsset + File.separator + strName, listener);
          }
        }
        // Every entry, including ones just recursed into, is also passed to copyData2SD; at the
        // root the bare name is used so the path gains no leading separator.
        if (filePathAsset.length() == 0) {
          copyData2SD(context, filePathSD, strName, listener);
        } else {
          copyData2SD(context, filePathSD, filePathAsset + File.separator + strName, listener);
        }
      }
    } catch (IOException e) {
      return;
    }

  }

  public interface OnChangeCopyFileTypeListener {
    /**
     * Receives the full asset path and returns the relative path that copyData2SD appends to the
     * target directory in place of that asset path.
     */
    public String onChangeFileType(String filePathAsset);
  }
}
