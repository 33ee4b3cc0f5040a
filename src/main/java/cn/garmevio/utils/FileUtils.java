package cn.garmevio.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the legacy pages: the SD card root and the app folder on it, the app's private
 * folders ("data custom", Context.getDir), copying between the two, reading text and free space.
 */
public class FileUtils {

    public static final String APP_DIR = "PhotoMix";

    /** The external storage root, ending with a separator. */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** The app's folder on external storage, ending with a separator. */
    public static String getDefaultPath() {
        String path = getSDPath() + APP_DIR + File.separator;
        new File(path).mkdirs();
        return path;
    }

    /** A folder under the app's folder, made when missing. */
    public File getDefaultFilePath(String dirName) {
        File dir = new File(getDefaultPath() + dirName);
        dir.mkdirs();
        return dir;
    }

    public static long getSDAvailableSize() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isExistFiles(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean renameToNewFile(String from, String to) {
        File target = new File(to);
        if (target.exists()) target.delete();
        return new File(from).renameTo(target);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteFile(String dir, String name) {
        return delete(new File(dir, name));
    }

    private static boolean delete(File file) {
        if (!file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    public static String ReadFile2String(String path) {
        try {
            return inputStream2String(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static String inputStream2String(InputStream in) {
        if (in == null) return null;
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(input, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean write2SDFromInput(String path, InputStream in) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes in to the file name in the folder dir, relative to external storage. */
    public static boolean write2SDFromInput(String dir, String name, InputStream in) {
        return write2SDFromInput(new File(getSDPath() + dir, name).getPath(), in);
    }

    public static boolean isExitInDataCustom(Context context, String dir, String name) {
        return new File(context.getDir(dir, Context.MODE_PRIVATE), name).exists();
    }

    /** Copies a file into the app's private folder dir under name. */
    public static boolean copySDFile2DataCustom(Context context, String srcPath, String dir, String name) {
        try {
            return write2SDFromInput(new File(context.getDir(dir, Context.MODE_PRIVATE), name).getPath(),
                    new FileInputStream(srcPath));
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies name from the app's private folder dir to destPath. */
    public static boolean copyCustomDataFile2SD(Context context, String dir, String name, String destPath) {
        try {
            return write2SDFromInput(destPath,
                    new FileInputStream(new File(context.getDir(dir, Context.MODE_PRIVATE), name)));
        } catch (IOException e) {
            return false;
        }
    }

    /** Names of the files in the app's private "bundle" folder. */
    public static String[] findAllFileList(Context context) {
        return context.getDir("bundle", Context.MODE_PRIVATE).list();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
    }
}
