/*
 * Result of a location request served by the Google location path: onSuccess with the location,
 * onError with the location record that carries the error code.
 */
package taurus;

import com.alibaba.android.dingtalkbase.amap.GMapLocation;

public interface GoogleLocationCallback {

    void onSuccess(GMapLocation location);

    void onError(GMapLocation location);
}
