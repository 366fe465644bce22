/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: one page of places found by a search.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final PoiSearch.Query query;
    private final int pageCount;
    private final ArrayList<PoiItem> pois;

    public PoiResult(PoiSearch.Query query, int pageCount, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pageCount = pageCount;
        this.pois = pois;
    }

    public PoiSearch.Query getQuery() { return query; }
    public int getPageCount() { return pageCount; }
    public ArrayList<PoiItem> getPois() { return pois; }
}
