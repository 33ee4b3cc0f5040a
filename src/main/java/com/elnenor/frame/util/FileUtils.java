package com.elnenor.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the frame: folders, deleting, writing a stream to a file, reading text.
 */
public class FileUtils {

    public static boolean createDirs(String dir) {
        if (dir == null) return false;
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean createDir(String dir) {
        return createDirs(dir);
    }

    public static boolean mkdirs(String dir) {
        return createDirs(dir);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete();
    }

    public static boolean deleteRecursively(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    /** Empties a folder; the folder itself is deleted too when deleteSelf is set. */
    public static void clearDir(String dir, boolean deleteSelf) {
        if (dir == null) return;
        File folder = new File(dir);
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        if (deleteSelf) folder.delete();
    }

    /** Writes the stream to the file (its folder is made) and closes the stream. */
    public static boolean writeStream(String path, InputStream in) {
        if (path == null || in == null) return false;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) out.write(buffer, 0, len);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "writeStream: e = " + e);
            return false;
        }
    }

    public static boolean saveStream(String path, InputStream in) {
        return writeStream(path, in);
    }

    public static boolean writeToFile(String path, InputStream in) {
        return writeStream(path, in);
    }

    public static boolean copyToFile(String path, InputStream in) {
        return writeStream(path, in);
    }

    /** The whole stream as UTF-8 text; null when it can't be read. */
    public static String readString(InputStream in) {
        if (in == null) return null;
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) out.write(buffer, 0, len);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readString(String path) {
        try {
            return readString(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The last part of a path or URL, without its extension. */
    public static String getFileName(String url) {
        if (url == null) return null;
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean writeFile(String path, InputStream in) {
        return writeStream(path, in);
    }

    public static String readFile(String path) {
        return readString(path);
    }

    /** Writes the bitmap into dir/name, as PNG when the name ends in .png, else as JPEG. */
    public static boolean saveBitmap(android.graphics.Bitmap bitmap, String dir, String name) {
        if (bitmap == null || dir == null || name == null) return false;
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            return bitmap.compress(name.toLowerCase().endsWith(".png") ? android.graphics.Bitmap.CompressFormat.PNG
                    : android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves each entry of the folder from into the folder to (made if missing). */
    public static boolean moveFiles(String from, String to) {
        File[] children = new File(from).listFiles();
        if (children == null) return false;
        File target = new File(to);
        target.mkdirs();
        boolean ok = true;
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (dest.exists()) deleteRecursively(dest);
            ok &= child.renameTo(dest);
        }
        return ok;
    }
}
