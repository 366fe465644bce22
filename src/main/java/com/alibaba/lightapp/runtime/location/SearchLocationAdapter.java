/*
 * Runs a paged place search near a coordinate and hands the outcome to a Callback as a
 * LocationSearchResult. When AMap has data for the coordinate, the search goes through the AMap
 * PoiSearch SDK and drops results beyond the radius. Otherwise it goes to PoiServiceImpl, and the
 * server models are turned into PoiItem objects. The static search method stores its query in a
 * new adapter and returns it. queryPage can then repeat the query for another page, and
 * updateRadius can change the radius first. Every request and outcome is traced and counted
 * through traceSearchParams and traceSearchResult.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.idl.model.DingTalkPoiModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchRequestModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchResponseModel;
import com.alibaba.lightapp.runtime.location.statistic.GeolocationStatistic;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.rpc.PoiServiceImpl;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.DataCallback;
import taurus.LongParser;
import taurus.StringUtils2;
import taurus.Logger3;

/**
 * 详细说明: 搜索定位适配器.
 */

public class SearchLocationAdapter {

    /**
     * Result passed to the callback. The same shape is built from both the SDK path and the server
     * path.
     */
    public static class LocationSearchResult {

        /**
         * On the SDK path this is taken from PoiResult. On the server path it is ceil(count /
         * pageSize); for example, 45 results with a page size of 20 give 3.
         */
        public int pageCount;

        /**
         * Left null when the SDK returned no items or the server sent no pois list, so callers
         * must check for null.
         */
        public List<PoiItem> poiItems;
    }

    /**
     * The query parameters below are kept so queryPage can rerun the same search. The page number
     * is not kept, because each queryPage call passes its own.
     */
    private int mRadius;
    private String mKeywords;
    private double mLatitude;
    private double mLongitude;
    private int mPageSize;
    private String mType;
    private String mCity;
    private String mBizType;
    private String mStatisticSource;
    private Context mContext;

    /**
     * Passes a null bizType. On the server path, the debug running mode then throws, and other
     * modes send "unknown".
     */
    @Deprecated
    public static SearchLocationAdapter search(final Context context, final String keywords, final double latitude, final double longitude, int radius, int pageNumber, int pageSize, String type, String city, final Callback<LocationSearchResult> callback) {
        return search(context, keywords, latitude, longitude, radius, pageNumber, pageSize, type, city, null, callback);
    }

    /**
     * Passes "unknown" as both subSource and statistic source. Because that source is not empty,
     * the traced and counted bizType becomes "unknown" as well.
     */
    @Deprecated
    public static SearchLocationAdapter search(final Context context, final String keywords, final double latitude, final double longitude, int radius, int pageNumber, int pageSize, String type, String city, String bizType, final Callback<LocationSearchResult> callback) {

        return search(context, keywords, latitude, longitude, radius, pageNumber, pageSize, type, city, bizType, "unknown", "unknown", callback);
    }

    /**
     * Returns at once with the adapter that holds the query. Results arrive later through the
     * callback, on the search listener or on the server DataCallback.
     */
    public static SearchLocationAdapter search(final Context context, final String keywords, final double latitude, final double longitude, int radius, int pageNumber, int pageSize, String type, String city, String bizType, final String subSource, String statisticSrouce, final Callback<LocationSearchResult> callback) {

        SearchLocationAdapter searchLocationAdapter = new SearchLocationAdapter();

        searchLocationAdapter.mContext = context;
        searchLocationAdapter.mKeywords = keywords;
        searchLocationAdapter.mLatitude = latitude;
        searchLocationAdapter.mLongitude = longitude;
        searchLocationAdapter.mRadius = radius;
        searchLocationAdapter.mPageSize = pageSize;
        searchLocationAdapter.mType = type;
        searchLocationAdapter.mCity = city;
        searchLocationAdapter.mBizType = bizType;
        searchLocationAdapter.mStatisticSource = statisticSrouce;

        //search
        if (useSDKSearch(latitude, longitude)) {
            PoiSearch.Query query = new PoiSearch.Query(keywords, type, city);
            query.setPageNum(pageNumber);
            query.setPageSize(pageSize);
            // Asks the SDK for extended result details only when this gray switch is on.
            if(GrayUtil.isSearchAddExtensionAllEnabled()) {
                query.setExtensions("all");
            }
            PoiSearch poiSearch = null;
            try {
                poiSearch = new PoiSearch(context, query);
            } catch (AMapException e) {
                Logger3.log("lightapp", "", "SearchLocationAdapter search new PoiSearch failed: " + e.getErrorMessage());
            }
            // If the PoiSearch constructor threw, the caller gets onException and no trace is
            // written.
            if (poiSearch == null) {
                callback.onException("", "poiSearch init failed");
                return  searchLocationAdapter;
            }
            // Without a positive radius, no bound is set, so the SDK query is limited only by
            // keywords, type and city.
            if (radius > 0) {
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius, false));
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    RuntimeTrace.trace("lightapp", "", StringUtils2.concat(new String[]{"onPoiSearched ", "rCode:", String.valueOf(i)}));
                    if (callback != null) {
                        // The code treats 1000 as the only success code. Any other code goes to
                        // the failure trace and a null result.
                        if (i == 1000) {
                            if (poiResult != null && poiResult.getQuery() != null) {
                                LocationSearchResult result = new LocationSearchResult();
                                result.pageCount = poiResult.getPageCount();
                                List<PoiItem> poiItemList = poiResult.getPois();
                                // Item counts before and after filterItem go into the trace. For
                                // example, 20 returned and 17 kept shows that 3 items were beyond
                                // the radius.
                                int before = getResultSize(poiItemList);
                                if (poiItemList != null && poiItemList.size() > 0) {
                                    filterItem(poiItemList, radius);
                                    result.poiItems = poiItemList;
                                }
                                int after = getResultSize(poiItemList);
                                traceSearchResult(true, true, String.valueOf(i), "", before, after);
                                callback.onSuccess(result);
                                return;
                            }
                        }
                        // A success code with no result or no query still writes a success trace,
                        // then delivers null like a failure.
                        traceSearchResult(true, i == 1000, String.valueOf(i), "", 0, 0);
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            });
            // The request is traced before the asynchronous search starts, so the trace order is
            // always params, then result.
            traceSearchParams(true,  keywords, latitude, longitude, radius, pageSize, type, city, bizType, statisticSrouce, subSource);
            // 开始搜索
            poiSearch.searchPOIAsyn();
        } else {
            PoiSearchRequestModel poiSearchRequestModel = new PoiSearchRequestModel();
            poiSearchRequestModel.keywords = keywords;
            poiSearchRequestModel.latitude = latitude;
            poiSearchRequestModel.longitude = longitude;
            // A radius that is not positive is replaced by 49999 for the server. The offset counts
            // items, not pages: page 2 with a page size of 20 gives offset 40. The page field
            // carries the page size.
            poiSearchRequestModel.radius = radius > 0 ? radius : 49999;
            poiSearchRequestModel.offset = pageNumber * pageSize;
            poiSearchRequestModel.page = pageSize;
            // In the debug running mode, an empty bizType throws right away out of search. In
            // other modes it becomes "unknown" and the request is still sent.
            if (TextUtils.isEmpty(bizType)) {
                // 调试模式下未传 bizType 直接抛异常
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    throw new IllegalArgumentException("poi search bizType is null");
                }
                bizType = "unknown";
            }
            poiSearchRequestModel.bizType = bizType;
            // This server path always sends isInChina as false.
            poiSearchRequestModel.isInChina = false;
            // The trace records the caller's radius, not the 49999 sent when the radius is not
            // positive.
            traceSearchParams(false, keywords, latitude, longitude, radius, pageSize, type, city, bizType, statisticSrouce, subSource);
            PoiServiceImpl.search(poiSearchRequestModel, new DataCallback<PoiSearchResponseModel>() {

                @Override
                public void onDataReceived(PoiSearchResponseModel poiSearchResponseModel) {
                    if (callback != null) {
                        if (poiSearchResponseModel != null) {
                            LocationSearchResult result = new LocationSearchResult();
                            // The count is divided as a float and rounded up, so a partial last
                            // page still counts as a page.
                            int count = (int) Math.ceil((float) LongParser.unbox(poiSearchResponseModel.count) / pageSize);
                            result.pageCount = count;
                            List<PoiItem> poiItemList = null;
                            if (poiSearchResponseModel.pois != null) {
                                poiItemList = new ArrayList<>();
                                CoordinateConverter coordinateConverter = new CoordinateConverter(context);
                                // Null entries are skipped, so the list can be shorter than the
                                // server's pois array.
                                for (DingTalkPoiModel dingTalkPoiModel : poiSearchResponseModel.pois) {
                                    if (dingTalkPoiModel != null) {
                                        LatLonPoint point = new LatLonPoint(LongParser.unbox(dingTalkPoiModel.latitude), LongParser.unbox(dingTalkPoiModel.longitude));
                                        // A coordinate flag of 0 makes the point go through a
                                        // GPS-to-AMap conversion. If the conversion throws, the
                                        // point keeps the server's values.
                                        if (LongParser.unbox(dingTalkPoiModel.coordinate) == 0) {
                                            try {
                                                DPoint dPoint = coordinateConverter.from(CoordinateConverter.CoordType.GPS).coord(new DPoint(point.getLatitude(), point.getLongitude())).convert();
                                                point = new LatLonPoint(dPoint.getLatitude(), dPoint.getLongitude());
                                            } catch (Exception e) {
                                                    e.printStackTrace();
                                            }
                                        }
                                        // convertNull turns every null string field into "", so
                                        // the PoiItem text fields are never null.
                                        PoiItem poiItem = new PoiItem(convertNull(dingTalkPoiModel.uid), point, convertNull(dingTalkPoiModel.name), convertNull(dingTalkPoiModel.address));
                                        poiItem.setTel(convertNull(dingTalkPoiModel.tel));
                                        poiItem.setDistance(LongParser.unbox(dingTalkPoiModel.distance));
                                        poiItem.setPostcode(convertNull(dingTalkPoiModel.postcode));
                                        poiItem.setWebsite(convertNull(dingTalkPoiModel.website));
                                        poiItem.setEmail(convertNull(dingTalkPoiModel.email));
                                        poiItem.setProvinceName(convertNull(dingTalkPoiModel.province));
                                        poiItem.setProvinceCode(convertNull(dingTalkPoiModel.pcode));
                                        poiItem.setCityName(convertNull(dingTalkPoiModel.city));
                                        poiItem.setCityCode(convertNull(dingTalkPoiModel.citycode));
                                        poiItem.setAdName(convertNull(dingTalkPoiModel.district));
                                        poiItem.setAdCode(convertNull(dingTalkPoiModel.adcode));
                                        poiItem.setDirection(convertNull(dingTalkPoiModel.direction));
                                        poiItemList.add(poiItem);
                                    }
                                }
                            }
                            result.poiItems = poiItemList;
                            // The server path does no radius filtering, so the before and after
                            // counts are always equal.
                            int after = getResultSize(poiItemList);
                            traceSearchResult(false, true, "", "", after, after);
                            callback.onSuccess(result);
                            return;
                        }
                        // A null response is traced as a success with zero items, and the callback
                        // receives a null result.
                        traceSearchResult(false, true, "", "", 0, 0);
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onException(String s, String s1) {
                    // Server errors are traced first and then passed on with their code and
                    // message unchanged.
                    traceSearchResult(false, false, s, s1, 0, 0);
                    if (callback != null) {
                        callback.onException(s, s1);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {

                }
            });
        }
        // Callers keep this adapter to fetch later pages with queryPage.
        return searchLocationAdapter;
    }

    /**
     * A non-empty statistic source replaces bizType in both the trace line and the committed
     * statistic. The request sent to the server still uses the real bizType.
     */
    private static void traceSearchParams(boolean isUseSDK, String keywords, double latitude, double longitude, int radius, int pageSize, String type, String city, String bizType, String statisticSource, String subSource) {
        if(!TextUtils.isEmpty(statisticSource)) {
            bizType = statisticSource;
        }
        DDStringBuilder dStringBuilder  = DDStringBuilderProxy.getDDStringBuilder();
        dStringBuilder.append("location search begin:").append("[").append(isUseSDK).append("]")
        .append("[").append(keywords).append("]")
        .append("[").append(latitude).append("]")
        .append("[").append(longitude).append("]")
        .append("[").append(radius).append("]")
        .append("[").append(pageSize).append("]")
        .append("[").append(type).append("]")
        .append("[").append(city).append("]")
        .append("[").append(bizType).append("]");
        RuntimeTrace.trace("lightapp", "", dStringBuilder.toString());
        GeolocationStatistic.commitLocationSearchCall(bizType, subSource);
    }

    /**
     * Writes one bracketed trace line. It then commits a statistic with the path, the success
     * flag, the code and the message. The before and after counts go only into the trace.
     */
    private static void traceSearchResult(boolean isUseSDK, boolean isSuccess, String code, String msg, int before, int after) {
        DDStringBuilder dStringBuilder  = DDStringBuilderProxy.getDDStringBuilder();
        dStringBuilder.append("location search result:").append("[").append(isUseSDK).append("]")
        .append("[").append(isSuccess).append("]")
        .append("[").append(code).append("]")
        .append("[").append(msg).append("]")
        .append("[").append(before).append("]")
        .append("[").append(after).append("]");
        RuntimeTrace.trace("lightapp", "", dStringBuilder.toString());
        GeolocationStatistic.commitLocationSearch(isUseSDK, isSuccess, code, msg);
    }

    /**
     * Null counts as zero items, so the traces work when nothing was returned.
     */
    private static int getResultSize(List<PoiItem> poiItemList) {
        return poiItemList == null ? 0 : poiItemList.size();
    }


    /**
     * Public so other code can predict which search path a coordinate will take.
     */
    public static boolean useSDKSearch(double latitude, double longitude) {
        return CoordinateConverter.isAMapDataAvailable(latitude, longitude);
    }

    /**
     * Removes, in place, each item whose distance is greater than the radius; an item exactly at
     * the radius stays. Null items are kept. If an exception occurs part way, it is ignored and
     * the removals made so far stay.
     */
    private static void filterItem(List<PoiItem> poiItemList, int radius) {
        if(poiItemList == null || poiItemList.isEmpty() || radius <= 0) {
            return;
        }
        try {
            Iterator<PoiItem> poiItemIterator = poiItemList.iterator();
            while(poiItemIterator.hasNext()){
                PoiItem poiItem = poiItemIterator.next();
                if(poiItem == null) {
                    continue;
                }
                if(poiItem.getDistance() > radius){
                    poiItemIterator.remove();
                }
            }
        }catch (Exception e){}
    }

    /**
     * Negative values are ignored. Zero is accepted: it makes the next SDK search unbounded and
     * the next server search use 49999.
     */
    public void updateRadius(int radius) {
        if(radius < 0) {
            return;
        }
        mRadius = radius;
    }

    /**
     * Older overload that reports the subSource as "unknown".
     */
    @Deprecated
    public void queryPage(int page, Callback<LocationSearchResult> callback) {
        queryPage(page, "unknown", callback);
    }

    /**
     * Reruns the static search with the stored fields and the new page number. The adapter created
     * inside is discarded, so the fields of this instance still govern later pages.
     */
    public void queryPage(int page, final String subSource, Callback<LocationSearchResult> callback) {
        search(mContext, mKeywords, mLatitude, mLongitude, mRadius, page, mPageSize, mType, mCity, mBizType, subSource, mStatisticSource, callback);
    }

    public String getKeywords() {
        return mKeywords;
    }

    /**
     * Maps null to "" for the PoiItem fields built from server models.
     */
    private static String convertNull(String value) {
        return value == null? "" : value;
    }
}
