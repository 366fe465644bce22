/*
 * Shared string constants, keys for latitude, longitude, location and search fields plus one
 * action string, so senders and readers use identical spellings.
 */
package taurus

object LocationKeys {


    const val LATITUDE: String = "latitude"
    const val LONGITUDE: String = "longitude"

    const val LOCATION: String = "location"
    const val SEARCH_RADIUS: String = "search_radius"
    const val IS_SEARCH_IN_SCOPE: String = "is_search_in_scope"
    const val SEARCH_RESULT: String = "search_result"
    const val TITLE_POINT: String = "title_point"

    const val SHOW_MORE_POI_ITEM: String = "show_more_poi_item"
    const val ACTION: String = "com.alibaba.taurus.action.location"
}
