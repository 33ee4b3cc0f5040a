/*
 * Finds the newest last-known fix among the enabled location providers and looks up a city name
 * for it with the Geocoder. Both are reported to the callback before startLocation returns, and
 * all of it runs on the caller's thread. No location updates are requested.
 */
package com.elnenor.socialitylib.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known position and its city name. The result code is 0 on success and -1
 * when no position is known.
 */
public class LocationHelper {
    public static abstract class LocationCallback {
        /** By default passes on to the form without the address. */
        public void onLocationResult(double lng, double lat, String address, int result) { onLocationResult(lat, lng, result); }

        public void onLocationResult(double lat, double lng, int code) { }
    }

    @SuppressLint("MissingPermission")
    public void startLocation(Context context, LocationCallback callback) {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Keeps the fix with the latest time; a SecurityException ends the scan with
                // whatever was found before it.
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException ignored) {
        }
        if (best == null) {
            callback.onLocationResult(0, 0, "", -1);
            return;
        }
        String city = "";
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            // Falls back to the admin area when the locality is missing; the null check in the
            // callback call covers both being null.
            if (list != null && !list.isEmpty()) city = list.get(0).getLocality() != null ? list.get(0).getLocality() : list.get(0).getAdminArea();
        } catch (Exception ignored) {
        }
        callback.onLocationResult(best.getLongitude(), best.getLatitude(), city == null ? "" : city, 0);
    }

    public void release() { }
}
