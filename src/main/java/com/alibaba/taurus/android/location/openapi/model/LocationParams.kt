/*
 * Describes a map page request: mode, coordinates, place name and search scope. Instances come
 * only from Builder. Unlike LocatingParams, the fields start at CHOOSE, 0.0, an empty name and
 * 0.0F rather than null, so an untouched builder yields those values. build copies all five fields
 * onto a new instance.
 */
package com.alibaba.taurus.android.location.openapi.model

import java.io.Serializable

class LocationParams private constructor(): Serializable {

	var locationMode: LocationMode = LocationMode.CHOOSE
	var latitude: Double? = 0.0
	var longitude: Double? = 0.0
	var locationName: String? = ""
	var searchInScope: Float? = 0.0F


	class Builder {
		//默认
		private var locationMode: LocationMode = LocationMode.CHOOSE
		private var latitude: Double? = 0.0
		private var longitude: Double? = 0.0
		private var locationName: String? = ""
		private var searchInScope: Float? = 0.0F

		fun withLocationMode(chatLocationMode: LocationMode): LocationParams.Builder {
			this.locationMode = chatLocationMode
			return this
		}

		fun withLocationName(locationName: String?): LocationParams.Builder {
			this.locationName = locationName
			return this
		}

		/**
		 * This method accepts nulls, which replace the 0.0 defaults, so a built latitude or
		 * longitude can still be null.
		 */
		fun withCoordinates(latitude: Double?, longitude: Double?): LocationParams.Builder {
			this.latitude = latitude
			this.longitude = longitude
			return this
		}

		/**
		 * This takes a non-null Float, so searchInScope becomes null only if it is assigned
		 * directly after build.
		 */
		fun withSearchInScope(searchInScope: Float): LocationParams.Builder {
			this.searchInScope = searchInScope
			return this
		}

		fun build(): LocationParams {
			return LocationParams().apply {
				this.latitude = this@Builder.latitude
				this.longitude = this@Builder.longitude
				this.locationName = this@Builder.locationName
				this.locationMode = this@Builder.locationMode
				this.searchInScope = this@Builder.searchInScope
			}
		}
	}
}
