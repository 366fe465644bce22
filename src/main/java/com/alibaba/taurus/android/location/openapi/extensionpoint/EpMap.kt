/*
 * Declares the map extension point. Subclasses must report availability. The view and choose pages
 * do nothing by default, so the choose callback never fires unless overridden. It uses the same
 * container id as EpLocation.
 */
package com.alibaba.taurus.android.location.openapi.extensionpoint

import android.content.Context
import com.alibaba.taurus.android.location.openapi.model.Location
import com.alibaba.taurus.android.location.openapi.model.LocationParams
import taurus.ResultCallback9

/**
 * 地图内置ep
 */
abstract class EpMap {

	companion object {

		const val SLOT_ID = "map"
		const val CONTAINER_ID = "location_container"
	}

	abstract fun isPluginAvailable(context: Context): Boolean

	open fun navToViewLocationPage(locationParams: LocationParams) {}

	open fun navToChooseLocationPage(locationParams: LocationParams, callback: ResultCallback9<Location>) {    }
}
