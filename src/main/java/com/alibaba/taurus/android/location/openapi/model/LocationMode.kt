/*
 * What a map page is opened for (LocationParams.locationMode): CHOOSE lets the user pick a
 * location and hands it back.
 */
package com.alibaba.taurus.android.location.openapi.model

enum class LocationMode {
    CHOOSE
}
