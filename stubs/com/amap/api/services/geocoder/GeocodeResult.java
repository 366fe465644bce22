/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: the answer to a geocoding request (address to points).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
