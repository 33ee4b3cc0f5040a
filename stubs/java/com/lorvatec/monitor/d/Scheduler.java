/*
 * Stand-in for the monitor SDK's scheduler (its internals are not in the tree): saves the recorded
 * events to a file of the app, one JSON line each, and clears them.
 */
package com.lorvatec.monitor.d;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Scheduler {
    private static final Scheduler INSTANCE = new Scheduler();

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public static synchronized void save(Context context) {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "lorvatec_records.log"), true)) {
            for (JSONObject record : Recorder.RECORDS) {
                out.write(record + "\n");
                Recorder.RECORDS.remove(record);
            }
        } catch (IOException e) {
            Logger.print("Scheduler", String.valueOf(e));
        }
    }
}
