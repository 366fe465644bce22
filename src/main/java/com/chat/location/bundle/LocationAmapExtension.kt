/*
 * Provides one-shot location, continuous updates and reverse geocoding through the AMap SDK as an
 * extension for the location target. One-shot requests and reverse geocoding run on the IO
 * executor, where a new client is blocked on a latch until the first fix arrives or ten seconds
 * pass, and is then released. Continuous updates keep their client in the locationClient field,
 * which startUpdatingLocation fills and stopUpdatingLocation stops and destroys. Both paths copy
 * SDK fields one by one into the Location model and report through the ResultCallback9.
 */
package com.chat.location.bundle

import android.content.Context

import com.alibaba.android.dingtalk.extension.service.ThreadService
import com.alibaba.dingtalk.extension.annotation.Extension
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpLocation
import com.alibaba.taurus.android.location.openapi.model.LocatingParams
import com.alibaba.taurus.android.location.openapi.model.Location
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeRoad

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import taurus.ResultCallback9
import taurus.ServiceLocator

@Extension(id = "dingding_qzt_location_extension", target = "location")
open class LocationAmapExtension : EpLocation() {

    private val tag: String = "LocationAmapImpl"
    private var locationClient: AMapLocationClient? = null

    override fun getSingleLocation(params: LocatingParams?, callback: ResultCallback9<Location>) {

        // Runs off the calling thread because requestSingleLocation blocks for up to ten seconds;
        // when no ThreadService is found nothing runs and the callback is never called.
        ServiceLocator.getInstance().getService(ThreadService::class.java)?.runInIOExecutor {
            requestSingleLocation(this, callback)
        }
    }

    private fun requestSingleLocation(
        extension: LocationAmapExtension,
        callback: ResultCallback9<Location>,
    ) {
        // Uses its own client instead of the locationClient field, so a one-shot request does not
        // touch continuous updates.
        val client = AMapLocationClient(ServiceLocator.getInstance().getContext())
        val option = AMapLocationClientOption().apply {
            // This 30000 ms HTTP timeout is longer than the 10000 ms latch wait in locateOnce, so
            // the wait can end before a network request times out.
            httpTimeOut = 30000
            isOnceLocation = true
            isOnceLocationLatest = true
            isNeedAddress = true
        }
        client.setLocationOption(option)

        val location = extension.locateOnce(option, client)
        // Releases the one-shot client before reporting the result or an error.
        client.stopLocation()
        client.onDestroy()
        if (location == null) {
            callback.onError("-1", "no location received")
            return
        }
        // A non-zero errorCode is reported with the code turned into text and the SDK's errorInfo
        // as the message.
        if (location.errorCode != 0) {
            callback.onError(
                location.errorCode.toString(),
                location.errorInfo
            )
            return
        }

        val locationReal = Location()
        locationReal.longitude = location.longitude
        locationReal.latitude = location.latitude
        locationReal.accuracy = location.accuracy
        locationReal.address = location.address
        locationReal.province = location.province
        locationReal.city = location.city
        locationReal.district = location.district
        // Here the street fills road, while reGeoSearch fills road from the first RegeocodeRoad.
        locationReal.road = location.street
        locationReal.isFromMock = location.isMock
        locationReal.provider = location.provider
        locationReal.locationType = location.locationType

        callback.onResult(locationReal)
    }

    /**
     * Turns the listener-based client into a blocking call: the listener stores the location and
     * counts the latch down, and the caller waits at most 10000 ms. An interrupt ends the wait
     * early, and the method returns whatever the listener had stored by then, or null if nothing.
     */
    private fun locateOnce(
        locationClientOption: AMapLocationClientOption,
        locationClient: AMapLocationClient,
    ): AMapLocation? {
        val latch = CountDownLatch(1)
        val reference = AtomicReference<AMapLocation>()

        locationClient.setLocationOption(locationClientOption)
        locationClient.setLocationListener { location ->
            reference.set(location)
            latch.countDown()
        }

        locationClient.stopLocation()
        locationClient.startLocation()

        try {
            latch.await(10000, TimeUnit.MILLISECONDS)
        } catch (ignored: InterruptedException) {
        }
        return reference.get()
    }

    override fun startUpdatingLocation(params: LocatingParams?, callback: ResultCallback9<Location>) {
        // When params or its interval is null, updates come every 3000 ms; otherwise the given
        // value is used as the interval in milliseconds.
        val locationInterval = params?.interval?.toLong() ?: 3000L
        // Each call releases any previous client, stores a new client in locationClient, and
        // stopUpdatingLocation later releases that client.
        stopUpdatingLocation()
        locationClient = AMapLocationClient(ServiceLocator.getInstance().getContext())

        val option = AMapLocationClientOption().apply {
            interval = locationInterval
            httpTimeOut = 30000
            isNeedAddress = true
        }
        val notification = params?.notification
        if (null != notification) {
            // Background location is enabled only when a notification is supplied, and
            // tag.hashCode() serves as its id, so every call uses the same id.
            locationClient!!.enableBackgroundLocation(tag.hashCode(), notification)
        }

        locationClient!!.setLocationOption(option)
        // Every fix, failed ones included, goes through dispatchLocation to this callback until
        // stopUpdatingLocation is called.
        locationClient!!.setLocationListener { aMapLocation ->
            dispatchLocation(callback, aMapLocation)
        }
        locationClient!!.stopLocation()
        locationClient!!.startLocation()
    }

    private fun dispatchLocation(
        callback: ResultCallback9<Location>,
        aMapLocation: AMapLocation,
    ) {
        // Unlike the one-shot path, errors are reported with the fixed code -1 instead of the SDK
        // code, and successful fixes also carry speed, bearing and altitude.
        if (aMapLocation.errorCode == 0) {
            val location = Location()
            location.longitude = aMapLocation.longitude
            location.latitude = aMapLocation.latitude
            location.accuracy = aMapLocation.accuracy
            location.address = aMapLocation.address
            location.province = aMapLocation.province
            location.city = aMapLocation.city
            location.district = aMapLocation.district
            location.road = aMapLocation.street
            location.isFromMock = aMapLocation.isMock
            location.provider = aMapLocation.provider
            location.locationType = aMapLocation.locationType
            location.speed = aMapLocation.speed
            location.bearing = aMapLocation.bearing
            location.altitude = aMapLocation.altitude
            callback.onResult(location)
        } else {
            callback.onError("-1", aMapLocation.errorInfo)
        }
    }

    override fun reGeoSearchWithLocation(
        latitude: Double,
        longitude: Double,
        radius: Float?,
        callback: ResultCallback9<Location>,
    ) {
        // getFromLocation blocks, so the search runs on the IO executor; with no ThreadService
        // nothing runs and the callback is never called.
        ServiceLocator.getInstance().getService(ThreadService::class.java)?.runInIOExecutor {
            reGeoSearch(latitude, longitude, radius, callback)
        }
    }

    private fun reGeoSearch(
        latitude: Double,
        longitude: Double,
        radius: Float?,
        callback: ResultCallback9<Location>,
    ) {
        val locationReal = Location()

        val geocodeSearch: GeocodeSearch = GeocodeSearch(ServiceLocator.getInstance().getContext())
        // A null radius is passed as 0f.
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), radius ?: 0f, "autonavi")
        try {
            val regeocodeAddress: RegeocodeAddress = geocodeSearch.getFromLocation(query)
            locationReal.address = regeocodeAddress.formatAddress
            locationReal.country = regeocodeAddress.country
            locationReal.province = regeocodeAddress.province
            locationReal.city = regeocodeAddress.city
            locationReal.district = regeocodeAddress.district
            // Only the first road is used, turned into text with toString; with no roads, road
            // stays unset.
            if ((regeocodeAddress.roads != null) && (regeocodeAddress.roads.size > 0)) {
                val road: RegeocodeRoad = regeocodeAddress.roads[0]
                locationReal.road = road.toString()
            }
        } catch (e: AMapException) {
            callback.onError("-1", e.errorMessage)
            return
        }
        callback.onResult(locationReal)
    }

    override fun stopUpdatingLocation() {
        // Does nothing when startUpdatingLocation was never called.
        locationClient?.apply {
            stopLocation()
            onDestroy()
        }
    }

    override fun isPluginAvailable(context: Context): Boolean {
        // Always reports the plugin as available, whatever the context.
        return true
    }
}
