/*
 * Static helpers with no shared state; many catch their own exceptions and report failure as
 * false, null, 0 or an empty string instead of throwing. ensureDir, makeFolder and makeDirs all
 * forward to createDir, isInstalled to isAppInstalled, and openInBrowser to openUrl with a new
 * task.
 */
package cn.garmevio.tianutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * App helpers of the garmevio libraries: folders, files as bytes, digests, opening URLs and apps,
 * version, process and device facts.
 */
public class AppUtils {

    public static boolean createDir(String dir) {
        if (dir == null) return false;
        File file = new File(dir);
        // True when the folder already exists or mkdirs made it; false when a file sits at the
        // path or creation fails.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean ensureDir(String dir) {
        return createDir(dir);
    }

    public static boolean makeFolder(String dir) {
        return createDir(dir);
    }

    public static boolean makeDirs(String dir) {
        return createDir(dir);
    }

    /**
     * Reads the whole file into memory; null when it is missing or a read fails.
     */
    public static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeBytes(String path, byte[] data) {
        if (path == null || data == null) return false;
        File file = new File(path);
        // Creates the parent folders first; an existing file is overwritten.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Hex digest of the text's UTF-8 bytes with the named algorithm ("MD5", "SHA-1", ...). */
    public static String hash(String algorithm, String text) {
        try {
            // Any exception, such as an unknown algorithm or null text, gives an empty string.
            return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Hex MD5 of the stream's bytes; the stream is read to its end but not closed. */
    public static String getMd5(InputStream in) {
        // null when the stream fails to read; there is no reset, so a partly read stream gives the
        // digest of its remaining bytes.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) md.update(buffer, 0, len);
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff keeps negative bytes positive, so -1 prints as ff and each byte gives
        // exactly two digits.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    /** Opens the URL in whatever app handles it; false when none does. */
    public static boolean openUrl(Context context, String url, boolean newTask) {
        if (url == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an activity, since starting an activity from another context
        // requires a new task.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Throws ActivityNotFoundException when nothing handles the URL, which the catch turns
            // into false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openInBrowser(Context context, String url) {
        openUrl(context, url, true);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) return false;
        try {
            // Flags 0: this only checks that the package manager knows the package.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** The application's manifest meta-data, or null. */
    public static Bundle getMetaData(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // 0 when the app's own package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, which never equals the main looper, so
        // such threads give false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the running processes for the one with this pid; when none matches or the list is
        // unavailable, the package name is returned, the default name of the main process.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        return context.getPackageName();
    }

    /** The id this app reports for the device: its Android id. */
    public static String getDeviceCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: an absent id becomes an empty string.
        return id == null ? "" : id;
    }

    /** Android no longer hands these ids to apps. */
    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    /** The device's first IPv4 address that is not loopback, or "". */
    public static String getIp() {
        try {
            // A null interface list makes Collections.list throw, which the catch turns into an
            // empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) return addr.getHostAddress();
                }
            }
        } catch (Exception e) {
            // no interface
        }
        return "";
    }

    /** {rotation in degrees, flip} of a JPEG from its EXIF orientation; flip 1 is horizontal, 2 vertical. */
    public static int[] getRotationAndFlip(String path) {
        int[] out = {0, 0};
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90: out[0] = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: out[0] = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: out[0] = 270; break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: out[1] = 1; break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: out[1] = 2; break;
                // Transpose and transverse are rotations combined with a mirror, reported here as
                // 90 or 270 with flip 1.
                case ExifInterface.ORIENTATION_TRANSPOSE: out[0] = 90; out[1] = 1; break;
                case ExifInterface.ORIENTATION_TRANSVERSE: out[0] = 270; out[1] = 1; break;
                default: break;
            }
        } catch (IOException e) {
            // no EXIF: as it is
        }
        // {0, 0} when the file has no readable EXIF or its orientation is normal or not listed.
        return out;
    }
}
