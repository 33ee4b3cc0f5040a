/*
 * Listens for Android location updates and stores each non-null fix in preferences under
 * system_lat_lon; the status and provider callbacks do nothing.
 */
package app.tracking.support;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.PrefsUtil;

public class LocationTracker implements LocationListener {
	private static final String TAG = LocationTracker.class.getSimpleName();
    private Context context;

    public LocationTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        DeviceUtil.log(TAG, "onLocationChanged");
        if (location != null) {
            DeviceUtil.log(TAG, "onLocationChanged attain location");
            // Latitude and longitude are joined by &, each in Java's default double form; for
            // example 31.2 and 121.5 give "31.2&121.5".
            PrefsUtil.putValue(context, "system_lat_lon", location.getLatitude() + "&" + location.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
