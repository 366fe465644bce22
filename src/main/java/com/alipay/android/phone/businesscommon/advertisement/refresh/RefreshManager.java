/*
 * Turns a sync push into per-space ad refreshes. handleSyncMessage filters the message type and
 * unwraps the "pl" JSON payload. For the UPDATE_SPACE_BY_RPC command it turns the payload's
 * spaceInfoList into SpaceItem objects via refreshSpaces. refreshSpaceList can also be called
 * directly with prebuilt items; it issues one batch query per space code through AdExcutorService,
 * sends an event for each returned SpaceInfo, and collects the results by space code for a single
 * UpdateAdSync call. The config flag read by isRpcSyncClosed can switch off the query step while
 * the message is still reported as handled.
 */
package com.alipay.android.phone.businesscommon.advertisement.refresh;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.android.phone.businesscommon.advertisement.biz.transport.AdExcutorService;
import com.alipay.android.phone.businesscommon.advertisement.event.AdEventNames;
import com.alipay.android.phone.businesscommon.advertisement.event.AdEventSender;
import com.alipay.android.phone.businesscommon.advertisement.support.CommonUtil;
import com.alipay.android.phone.businesscommon.advertisement.support.JsonUtil2;
import com.alipay.android.phone.businesscommon.advertisement.util.AdLog;
import com.alipay.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.base.config.SimpleConfigGetter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *  刷新控制类
 *  收到同步消息时，收集需要更新的spaceCode，按spaceCode重新请求并更新广告位。
 */
public class RefreshManager {
    private static RefreshManager instance;

    private RefreshManager() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from building two instances.
     */
    public static RefreshManager getInstance() {
        if (null == instance) {
            synchronized (RefreshManager.class) {
                if (null == instance) {
                    instance = new RefreshManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the message is recognised as a space-update command, whether or not a
     * refresh is actually started; false means the type, payload or command did not match.
     */
    public boolean handleSyncMessage(JSONObject joMsg, String msgType) {
        if (!TextUtils.equals(msgType, AdEventNames.REFRESH_MSG_TYPE)
            && !TextUtils.equals(msgType, AdEventNames.REFRESH_MSG_TYPE_ALT)) {
            return false;
        }

        if (!CommonUtil.isJsonObjectNotEmpty(joMsg)) {
            return false;
        }

        // The payload is itself a JSON string nested inside the message, so it is parsed a second
        // time below.
        String pl = joMsg.getString("pl");
        if (TextUtils.isEmpty(pl)) {
            return false;
        }

        boolean supportPl = false;

        try {
            JSONObject joPl = JSONObject.parseObject(pl);

            // Any other command, or a missing cmd, returns false at once.
            if ("UPDATE_SPACE_BY_RPC".equals(joPl.getString("cmd"))) {
                supportPl = true;
            } else {
                return false;
            }

            // With the switch closed, the message still counts as supported (true), but no query
            // is sent.
            if (isRpcSyncClosed()) {
                return supportPl;
            }

            JSONArray jaSpaceInfoList = joPl.getJSONArray("spaceInfoList");
            if (CommonUtil.isJsonArrayNotEmpty(jaSpaceInfoList)) {
                Map<String, String> ext = new HashMap<String, String>();
                // Marks these requests as sync-triggered; these entries override same-named keys
                // from getRequestInfo.
                ext.put("updateType", "isSync");
                refreshSpaces(jaSpaceInfoList, ext, "102454");
            }
        } catch (Throwable e) {
            // ignore
        }

        // If parsing "pl" throws, supportPl is still false; a failure after the command check
        // still returns true.
        return supportPl;
    }

    /**
     * Example: a list [{"spaceCode":"A"}, 5, {}] yields only item A, because the number is not a
     * JSONObject and the empty object has no spaceCode, so fromJson returns null for it.
     */
    private void refreshSpaces(JSONArray jaSpaceInfoList, Map<String, String> ext, String pid) {
        List<SpaceItem> pendingRefreshSpaces = new LinkedList<SpaceItem>();
        for (Object oSpaceInfo : jaSpaceInfoList) {
            if (!(oSpaceInfo instanceof JSONObject)) {
                continue;
            }
            SpaceItem spaceItem = SpaceItem.fromJson((JSONObject) oSpaceInfo);
            if (null == spaceItem) {
                continue;
            }
            pendingRefreshSpaces.add(spaceItem);
        }
        refreshSpaceList(pendingRefreshSpaces, ext, pid);
    }

    //需要关注的spaceCode以及补偿的请求设置
    public void refreshSpaceList(List<SpaceItem> pendingRefreshSpaces, Map<String, String> ext, String pid) {
        // Without the advertisement service, nothing is queried or recorded.
        AdvertisementService advertisementService = (AdvertisementService) CommonUtil.findService(AdvertisementService.class.getName());
        if (advertisementService == null) {
            return;
        }
        // Shared by all callbacks below and keyed by space code; if one query returns several
        // SpaceInfo objects, the last one put wins.
        final Map<String, SpaceInfo> updated = new HashMap<String, SpaceInfo>();

        // Each space gets its own one-element query and its own transId, so a failure for one code
        // does not touch the others.
        for (final SpaceItem spaceItem : pendingRefreshSpaces) {
            if (null == spaceItem || TextUtils.isEmpty(spaceItem.spaceCode)) {
                continue;
            }
            String transId = AdLog.getLocalTraceIDForSync(spaceItem.spaceCode);
            Map<String, String> extParams = advertisementService.getRequestInfo(spaceItem.spaceCode);
            if (null != ext && !ext.isEmpty()) {
                extParams.putAll(ext);
            }

            List<String> pending = new LinkedList<String>();
            pending.add(spaceItem.spaceCode);

            // The SpaceSyncHelper.record step is skipped when no pid is given.
            if (!TextUtils.isEmpty(pid)) {
                SpaceSyncHelper.record(pid, spaceItem.spaceCode);
            }

            AdvertisementService.IAdGetSpaceInfoCallBack spaceCallBack = new AdvertisementService.IAdGetSpaceInfoCallBack() {
                @Override
                public void onSuccess(List<SpaceInfo> spaces) {
                    // A null or empty result sends no event and adds nothing to updated.
                    if (!CommonUtil.isCollectionNotEmpty(spaces)) {
                        return;
                    }
                    AdLog.d("AdRefreshManager.handleRefresh onSuccess : " + spaceItem.spaceCode);
                    for (SpaceInfo spaceInfo : spaces) {
                        if (null == spaceInfo) {
                            continue;
                        }
                        AdEventSender.send(
                            "UPDATE_SPACE_BY_RPC",
                            spaceInfo, null, null);
                        updated.put(spaceItem.spaceCode, spaceInfo);
                    }
                }

                @Override
                public void onFail(List<String> failedKeys) {
                    // Failure is only logged; nothing is added to updated for this code.
                    AdLog.d("AdRefreshManager.handleRefresh onFail : " + spaceItem.spaceCode);
                }
            };

            AdExcutorService.getInstance().batchQueryBySpaceCode(
                transId, pending, null, null, null, extParams, false, spaceCallBack);
        }

        // Only entries the callbacks have placed in updated by the time the loop ends are passed
        // on; if there are none, UpdateAdSync is not called.
        if (!updated.isEmpty()) {
            advertisementService.UpdateAdSync(updated);
        }
    }

    /**
     * Only the exact string "true" closes the RPC path; a missing value or any other text leaves
     * it open.
     */
    public static boolean isRpcSyncClosed() {
        return TextUtils.equals(SimpleConfigGetter.INSTANCE.getConfig("CDP_SYNC_RPC_CLOSED"), "true");
    }

    /**
     * Carries only a space code; both factories return null for an empty code, so every item they
     * build has a non-empty spaceCode.
     */
    public static class SpaceItem {
        private String spaceCode;

        public static SpaceItem fromJson(JSONObject joSpaceItem) {
            if (null == joSpaceItem) {
                return null;
            }

            String spaceCode = JsonUtil2.getString(joSpaceItem, "spaceCode");

            if (TextUtils.isEmpty(spaceCode)) {
                return null;
            }

            SpaceItem item = new SpaceItem();
            item.spaceCode = spaceCode;

            return item;
        }

        public static SpaceItem fromSpaceCode(String spaceCode) {
            if (TextUtils.isEmpty(spaceCode)) {
                return null;
            }

            SpaceItem item = new SpaceItem();
            item.spaceCode = spaceCode;

            return item;
        }
    }
}
