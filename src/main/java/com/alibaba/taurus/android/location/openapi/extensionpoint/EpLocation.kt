/*
 * Declares the location extension point that a plugin subclasses. Only the availability check must
 * be implemented. Single fixes, reverse geocoding and continuous updates do nothing by default, so
 * their callbacks never run unless a subclass overrides them.
 */
package com.alibaba.taurus.android.location.openapi.extensionpoint

import android.content.Context
import com.alibaba.taurus.android.location.openapi.model.LocatingParams
import com.alibaba.taurus.android.location.openapi.model.Location
import taurus.ResultCallback9

/**
 * 位置内置ep
 */
abstract class EpLocation {

	companion object {
		const val SLOT_ID = "location"
		const val CONTAINER_ID = "location_container"
	}

	abstract fun isPluginAvailable(context: Context): Boolean


	open fun getSingleLocation(params: LocatingParams?, callback: ResultCallback9<Location>) {

	}

	open fun reGeoSearchWithLocation(latitude: Double, longitude: Double, searchInScope: Float?, callback: ResultCallback9<Location>) {

	}

	open fun startUpdatingLocation(params: LocatingParams?, callback: ResultCallback9<Location>) {

	}

	/**
	 * The counterpart of startUpdatingLocation. By default there is no state to stop.
	 */
	open fun stopUpdatingLocation() {

	}
}
