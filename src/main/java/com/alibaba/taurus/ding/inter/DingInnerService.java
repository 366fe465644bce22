/*
 * The ding server operations the ding screens and JS APIs use: sending, modifying and withdrawing
 * dings, marking them read or deleted, and querying the list pages, one ding's detail, who has read
 * it and the read counters of the user's dings, plus creating a ding from a JS API request.
 * Results arrive on the callbacks. getDingDetail/getDingModel, deleteDing and recallDing are the
 * names the screens use for queryDingDetail, markDeleted and withdrawDing.
 */
package com.alibaba.taurus.ding.inter;

import android.content.Context;

import com.alibaba.taurus.im.base.model.ding.DingListModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingReadCountInfo;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;

import org.json.JSONObject;

import java.util.List;

import taurus.ResultCallback;

public interface DingInnerService {

    void sendDing(DingSendModel dingSendModel, ResultCallback<Boolean> callback);

    void modifyDing(DingSendModel dingSendModel, ResultCallback<Boolean> callback);

    void sendDing4JsApiV2(DingSendModel dingSendModel, ResultCallback<Boolean> callback);

    void markReadAll(String userId, ResultCallback<Boolean> callback);

    void markReadAllDingComment(String userId, ResultCallback<Boolean> callback);

    void queryDingList(String tab, String startCursor, String type, ResultCallback<DingListModel> callback);

    /** Delivers a DingReadInfoModel. */
    void queryDingReadInfo(String dingId, ResultCallback callback);

    void queryDingReadCountInfo(String queryStartIndex, int pageSize, ResultCallback<List<DingReadCountInfo>> callback);

    void withdrawDing(String dingId, ResultCallback<Boolean> callback);

    void markDeleted(String dingId, ResultCallback<Boolean> callback);

    void queryDingDetail(String dingId, ResultCallback<DingModel> callback);

    void createJsApiDing(Context activity, JSONObject param, ResultCallback<JSONObject> callback, int from);

    default void getDingDetail(String dingId, ResultCallback<DingModel> callback) {
        queryDingDetail(dingId, callback);
    }

    @SuppressWarnings("unchecked")
    default void getDingModel(String dingId, ResultCallback callback) {
        queryDingDetail(dingId, callback);
    }

    default void deleteDing(String dingId, ResultCallback<Boolean> callback) {
        markDeleted(dingId, callback);
    }

    default void recallDing(String dingId, ResultCallback<Boolean> callback) {
        withdrawDing(dingId, callback);
    }
}
