/*
 * Runnable that saves a user-supplied location to preferences: the state flag, the coordinates as
 * one string, the time of saving and a marker that the location came from the user.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.util.PrefsUtil;

final class LocationTask implements Runnable {
    final Context context;
    final boolean locationState;
    final String latitude;
    final String longitude;

    LocationTask(Context context, boolean locationState, String latitude, String longitude) {
        this.context = context;
        this.locationState = locationState;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        PrefsUtil.put(this.context, "location_state", Boolean.valueOf(this.locationState));
        // Stored as latitude&longitude in one string, e.g. 31.2&121.5; a null input becomes the
        // text null.
        PrefsUtil.put(this.context, "user_lat_lon", this.latitude + "&" + this.longitude);
        PrefsUtil.put(this.context, "user_lat_lon_time", Long.valueOf(System.currentTimeMillis()));
        PrefsUtil.put(this.context, "location_type", "location_type_user");
    }
}
