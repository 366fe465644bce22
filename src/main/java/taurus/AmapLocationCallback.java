/*
 * Receives the result of a location request made through the map SDK's location client: the fix
 * on success, or the location object carrying the error code and info on failure.
 */
package taurus;

import com.amap.api.location.AMapLocation;

public interface AmapLocationCallback {
    void onSuccess(AMapLocation location);

    void onError(AMapLocation location);
}
