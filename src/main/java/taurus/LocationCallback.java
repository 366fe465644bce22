/*
 * Result of a location request: onSuccess with the location found, onError with the location
 * object that carries the error code and message.
 */
package taurus;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {

    void onSuccess(AMapLocation location);

    void onError(AMapLocation location);
}
