/*
 * Keeps two registries and drives card updates from them. One maps each space code to the view
 * requests registered by addView, and findViewEntry searches those requests by tag. The other
 * holds built Card objects from putView, keyed by makeKey(spaceCode, viewKey), and updateView and
 * destroyView reuse that key. Every map is a plain HashMap with no locking. Cards, containers,
 * callbacks and contexts are held only through SoftReference, so any of them can be cleared by the
 * garbage collector while its map entry stays.
 */
package com.alipay.android.phone.businesscommon.ucdp.control.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.android.phone.businesscommon.ucdp.util.UcdpLog;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.UCDPService;
import com.alipay.android.phone.businesscommon.ucdp.data.model.convert.ModelConverter;
import com.alipay.android.phone.businesscommon.ucdp.data.model.convert.PositionConverter;
import com.alipay.android.phone.businesscommon.ucdp.data.model.PositionData;
import com.alipay.android.phone.businesscommon.ucdp.data.model.SdkModel;
import com.alipay.android.phone.businesscommon.ucdp.data.DataModel;
import com.alipay.android.phone.businesscommon.ucdp.data.converter.ConverterHolder;
import com.alipay.android.phone.businesscommon.ucdp.data.basic.position.PositionDataManager;
import com.alipay.mobile.fortunealertsdk.dmanager.util.AlertUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.Card;

/**
 * view manager,to find card by tag
 */
public final class ViewManager {

    /**
     * Keyed by the concatenated key from makeKey. A card whose soft reference was cleared makes
     * updateView return false and is skipped by destroyView.
     */
    Map<String, SoftReference<Card>> viewRefs = new HashMap<>();

    /**
     * Outer key is the space code and inner key is the view key. Adding the same view key again in
     * a space replaces the earlier entry.
     */
    Map<String, Map<String, ViewEntry>> viewEntries = new HashMap<>();

    public void addView(Context context, String spaceCode, String viewKey,
                        List<String> tags, ViewGroup container, UCDPService.IGetMultiViewCallback callback) {

        ViewEntry entry = new ViewEntry();
        entry.tags = tags;
        entry.key = viewKey;
        entry.container = new SoftReference<>(container);
        entry.callback = new SoftReference<>(callback);
        entry.context = new SoftReference<>(context);

        // The inner map is created the first time a space code is registered.
        Map<String, ViewEntry> entryMap = viewEntries.get(spaceCode);
        if (null == entryMap) {
            entryMap = new HashMap<>();
            viewEntries.put(spaceCode, entryMap);
        }
        entryMap.put(viewKey, entry);
    }

    public boolean updateView(DataModel model, String spaceCode,
                              String viewKey, PositionInfo info) {

        // Only both being empty is rejected; with one empty, the key is just the other part.
        if (TextUtils.isEmpty(spaceCode) && TextUtils.isEmpty(viewKey)) {
            return false;
        }

        String key = makeKey(spaceCode, viewKey);
        SoftReference<Card> cardRef = viewRefs.get(key);
        if (cardRef == null || cardRef.get() == null) {
            return false;
        }

        try {
            Card card = cardRef.get();
            // A null info throws here and lands in the catch below, which returns false.
            PositionData data = PositionDataManager.getInstance().getPositionData(info.positionCode);
            ModelConverter modelConverter = ConverterHolder.modelConverter;
            PositionConverter positionConverter = ConverterHolder.positionConverter;
            // The position data is converted first and then merged with the incoming model into
            // one SdkModel.
            final SdkModel model1 = modelConverter.convert(model, positionConverter.convert(data));
            // Binding is posted to the UI thread, so true means only that the update was
            // scheduled; failures while binding are logged and never reach the caller.
            AlertUtils.runOnUiThread(() -> {
                try {
                    card.getDataProcessor().bindSdkOriginModel(model1);
                    card.getCardTemplate().onNotifyUpdate(card.getDataProcessor().getCardBeanModel());
                } catch (Exception e) {
                    UcdpLog.error("UCDPViewManager", "updateView error", e);
                }
            });
            return true;
        } catch (Exception e) {
            UcdpLog.error("UCDPViewManager", "updateView error", e);
            return false;
        }
    }

    public ViewEntry findViewEntry(String spaceCode, String tag) {

        if (null == viewEntries.get(spaceCode)) {
            return null;
        }

        Map<String, ViewEntry> entryMap = viewEntries.get(spaceCode);
        if (null != entryMap) {
            // HashMap order is unspecified, so if several entries in a space carry the same tag,
            // any one of them may be returned.
            for (Map.Entry<String, ViewEntry> entoryEntry : entryMap.entrySet()) {
                if (null == entoryEntry || null == entoryEntry.getValue()) {
                    continue;
                }

                ViewEntry entry = entoryEntry.getValue();
                if (entry.tags != null && entry.tags.contains(tag)) {
                    return entry;
                }

            }
        }
        return null;
    }

    public void putView(String spaceCode, String viewKey, Card card) {
        // Follows updateView's rule: a call is ignored only when both codes are empty or the card
        // is null.
        if ((TextUtils.isEmpty(spaceCode) && TextUtils.isEmpty(viewKey)) || card == null) {
            return;
        }

        String key = makeKey(spaceCode, viewKey);
        SoftReference<Card> ref = new SoftReference<>(card);
        viewRefs.put(key, ref);
    }

    public void destroyView(String spaceCode, String viewKey) {
        if (TextUtils.isEmpty(viewKey) && TextUtils.isEmpty(spaceCode)) {
            UcdpLog.debug("UCDPViewManager", "onDestroy but tag is empty!");
            return;
        }

        String key = makeKey(spaceCode, viewKey);
        if (TextUtils.isEmpty(key)) {
            UcdpLog.debug("UCDPViewManager", "onDestroy but tag is empty!");
            return;
        }

        // Only the entry stored under exactly this key is removed and its card released.
        SoftReference<Card> cardRef = viewRefs.remove(key);
        if (cardRef != null && cardRef.get() != null) {
            UcdpLog.info("UCDPViewManager", "onDestroy: " + viewKey + " - " + spaceCode);
            cardRef.get().onRelease();
        }
    }

    /**
     * The registration built by addView. Soft references keep this registry from holding the
     * container, callback or context alive, so each get() may return null.
     */
    public static final class ViewEntry {
        public String key;
        public SoftReference<ViewGroup> container;
        public SoftReference<UCDPService.IGetMultiViewCallback> callback;
        public List<String> tags;
        public SoftReference<Context> context;
    }

    /**
     * Parts are joined with no separator, and null or empty parts are skipped. For example, "A"
     * and "B" give "AB", "A" and null give "A", and two empties give "".
     */
    private static String makeKey(String spaceCode, String viewKey) {
        String key = "";
        if (!TextUtils.isEmpty(spaceCode)) {
            key = key + spaceCode;
        }

        if (!TextUtils.isEmpty(viewKey)) {
            key = key + viewKey;
        }
        return key;
    }
}
