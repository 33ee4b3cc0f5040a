/*
 * Reads the bundled province and city list from the app's assets with Gson, on the caller's
 * thread.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.bean.mine.LocationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/** The provinces, with their cities, shipped with the library (assets/sociality_locations.json). */
public class LocationDataLoader {
    private final Context context;

    public LocationDataLoader(Context context) { this.context = context; }

    /**
     * Never returns null: an empty file, a missing asset and a parse error all give an empty list,
     * so callers cannot tell them apart.
     */
    public ArrayList<LocationInfo> loadLocations() {
        try (Reader in = new InputStreamReader(context.getAssets().open("sociality_locations.json"), "UTF-8")) {
            ArrayList<LocationInfo> list = new Gson().fromJson(in, new TypeToken<ArrayList<LocationInfo>>() { }.getType());
            return list == null ? new ArrayList<LocationInfo>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
