/*
 * The server's POI search service for light apps, reached through the RPC ServiceFactory: places
 * near a point that match the keywords.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.PoiSearchRequestModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchResponseModel;

import taurus.IdlService;
import taurus.LoadCallback;

public interface PoiService extends IdlService {

    void searchV2(PoiSearchRequestModel request, LoadCallback<PoiSearchResponseModel> callback);
}
