package com.elnenor.frame.callback;

import android.content.Context;

import com.elnenor.frame.storage.StorageManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash log writer: an uncaught exception is written to a file in the crash folder, the file's
 * path is handed to the callback, and the exception then goes on to the default handler.
 */
public class AppHelper implements Thread.UncaughtExceptionHandler {

    private static AppHelper instance;
    private ResultCallback callback;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private AppHelper(ResultCallback callback) {
        this.callback = callback;
    }

    /** The one writer; a later call hands it the newer callback. */
    public static synchronized AppHelper getInstance(ResultCallback callback) {
        if (instance == null) instance = new AppHelper(callback);
        instance.callback = callback;
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String path = writeLog(ex);
        if (callback != null && path != null) callback.onResult(path);
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }

    /** Writes the stack trace to crash_<time>.log; returns its path, or null. */
    public String writeLog(Throwable ex) {
        String dir = StorageManager.crashDir != null ? StorageManager.crashDir
                : context.getFilesDir().getAbsolutePath();
        new File(dir).mkdirs();
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        File file = new File(dir, name);
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
