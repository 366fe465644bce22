/*
 * Hears each location fix that a LocationCollector receives while it collects.
 */
package taurus

import com.alibaba.taurus.android.location.openapi.model.Location

interface LocationListener {

    fun onLocationChanged(location: Location)
}
