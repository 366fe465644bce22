/*
 * Wraps one call-management card with the id and name of its organisation, built either from a
 * card model or from the JSON string that toJson writes. Both constructors set itemType through
 * updateItemType, marking the card as an ad card or an info card. convertMediaUrls rewrites media
 * ids inside the card into HTTP URLs in place and starts image preloads. The static helpers open a
 * card's jump target and decide red-dot visibility from one process-wide policy plus the read
 * marks kept in PreferenceStore.
 */
package com.alibaba.android.teleconf.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardBottomModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardTopModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageJumpModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageRedPolicyTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageReddotModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageSuffixModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.Tracker2;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.WebViewNavigator;
import taurus.Logger6;
import taurus.ImageCacheManager;

public class TeleConfFunctionObject {
    public static final String TAG = "TeleConfFunctionObject";

    private static final String KEY_ORG_ID = "org_id";
    private static final String KEY_ORG_NAME = "org_name";
    private static final String KEY_ORG_CARD = "org_card";

    /**
     * Shared by every instance and starts at TYPE_SHOW_NONE, so shouldShowReddot returns false for
     * all cards until setRedPolicyType sets TYPE_SHOW_ALL.
     */
    private static CallManageRedPolicyTypeEnum redPolicyType = CallManageRedPolicyTypeEnum.TYPE_SHOW_NONE;

    public TeleConfFunctionObject(CallManageCardModel cm) {
        this.cardModel = cm;
        updateItemType(this.cardModel);
    }

    /**
     * An empty or null string leaves every field at its default (orgId 0; orgName, cardModel and
     * itemType null). Invalid JSON fails in the JSONObject constructor before any field is
     * assigned, so the same defaults remain and only a log entry is written.
     */
    public TeleConfFunctionObject(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject j = new JSONObject(jsonStr);
                this.orgId = j.optLong(KEY_ORG_ID);
                this.orgName = j.optString(KEY_ORG_NAME);

                // The card is stored as a nested JSON string, not an object, mirroring toJson.
                this.cardModel = new CallManageCardModel().fromJsonStr(j.optString(KEY_ORG_CARD));
                updateItemType(this.cardModel);
            } catch (JSONException ex) {
                Logger6.logException(TAG, ex);
            }
        }
    }

    /**
     * A non-empty mediaId gives an ad card even when details are also present; no middle section,
     * or neither details nor mediaId, gives an info card. Example: details is an empty list and
     * mediaId is empty, so no branch assigns and itemType stays null after construction;
     * ItemUnknown is never assigned here. A null model also leaves itemType untouched.
     */
    private void updateItemType(CallManageCardModel cm) {
        if (cm == null) {
            return;
        }

        if (cm.middleModel == null) {
            this.itemType = ItemType.ItemInfoCard;
            return;
        } else if (cm.middleModel.details == null && TextUtils.isEmpty(cm.middleModel.mediaId)) {
            this.itemType = ItemType.ItemInfoCard;
            return;
        }

        if (!TextUtils.isEmpty(cm.middleModel.mediaId)) {
            this.itemType = ItemType.ItemAdCard;
        } else if (cm.middleModel.details != null && !cm.middleModel.details.isEmpty()) {
            this.itemType = ItemType.ItemInfoCard;
        }
    }

    /**
     * Returns null if building the object throws. A null orgName leaves the key out, since
     * JSONObject.put removes a mapping given null, and the JSON constructor then reads it back as
     * an empty string.
     */
    public String toJson() {
        try {
            JSONObject j = new JSONObject();

            j.put(KEY_ORG_ID, this.orgId);
            j.put(KEY_ORG_NAME, this.orgName);
            if (this.cardModel != null) {
                j.put(KEY_ORG_CARD, this.cardModel.toJsonStr());
            }
            return j.toString();
        } catch (JSONException ex) {
            Logger6.logException(TAG, ex);
        }
        return null;
    }

    public enum ItemType {
        ItemUnknown,
        ItemAdCard,
        ItemInfoCard,
    }

    public ItemType itemType;

    public CallManageCardModel cardModel;

    public long orgId;

    public String orgName;


    /**
     * Returns null for an empty id and also when MediaIdManager rejects it, because the encoding
     * exception is swallowed. Only a non-empty URL not already in the image cache is preloaded.
     */
    private String convertMediaToUrl(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }

        String ret = null;
        try {
            ret = MediaIdManager.transferToHttpUrl(mediaId);
        } catch (MediaIdEncodingException e) {
        }

        if (!TextUtils.isEmpty(ret) && !ImageCacheManager.getInstance().hasCache(ret)) {
            ImageCacheManager.getInstance().preload(ret, null);
        }

        return ret;
    }

    /**
     * After this call the top icon, middle mediaId and each detail's suffix iconMediaId hold URLs,
     * or null where conversion failed or the top or middle id was empty. Details with a null
     * entry, remarks or suffix are skipped.
     */
    public void convertMediaUrls() {
        if (this.cardModel == null) {
            return;
        }

        if (this.cardModel.topModel != null) {
            this.cardModel.topModel.icon = convertMediaToUrl(this.cardModel.topModel.icon);
        }

        if (this.cardModel.middleModel != null) {
            this.cardModel.middleModel.mediaId = convertMediaToUrl(this.cardModel.middleModel.mediaId);

            List<CallManageCardMiddleDetailModel> infoList = this.cardModel.middleModel.details;
            if (infoList != null && !infoList.isEmpty()) {
                for (CallManageCardMiddleDetailModel model : infoList) {
                    if (model == null || model.remarks == null || model.remarks.suffixContent == null) {
                        continue;
                    }

                    CallManageSuffixModel suffix = model.remarks.suffixContent;
                    if (!TextUtils.isEmpty(suffix.iconMediaId)) {
                        suffix.iconMediaId = convertMediaToUrl(suffix.iconMediaId);
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a jump URL; a present nextJumpUrl is joined onto jumpUrl with
     * StringUtils2.concat before parsing.
     */
    public static void jump(Activity fragActivity, CallManageJumpModel jumpModel) {
        if (jumpModel == null || TextUtils.isEmpty(jumpModel.jumpUrl)) {
            return;
        }

        String url = jumpModel.jumpUrl;

        if (!TextUtils.isEmpty(jumpModel.nextJumpUrl)) {
            url = StringUtils2.concat(jumpModel.jumpUrl, jumpModel.nextJumpUrl);
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }

        String schema = uri.getScheme();
        // The scheme is trimmed before comparing with the fixed scheme literal; matching URLs go
        // through the Navigator artifact, and everything else, including URLs with no scheme,
        // opens in the web view from the given activity.
        if (!TextUtils.isEmpty(schema) && TextUtils.equals("dingtalk", schema.trim())) {
            Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            String oriReturn = url.trim();
            // Navigation starts from the application context, and Android requires
            // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity context, hence
            // the rewriter.
            nav.from(AppContextHolder.getInstance().getContext()).to(oriReturn, new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            });
        } else {
            WebViewNavigator.navigate(fragActivity, url, null);
        }

        // Tracking happens after navigation starts, and only when the model has a tag.
        if (!TextUtils.isEmpty(jumpModel.tag)) {
            Tracker2.getInstance().ctrlClicked(null, jumpModel.tag, null);
        }
    }

    public static void setRedPolicyType(CallManageRedPolicyTypeEnum type) {
        redPolicyType = type;
    }

    /**
     * A null showReddot counts as false, and an empty reddotKey hides the dot because the read
     * mark is looked up by that key.
     */
    public static boolean shouldShowReddot(CallManageReddotModel reddotModel) {
        if (reddotModel == null) {
            return false;
        }

        return redPolicyType == CallManageRedPolicyTypeEnum.TYPE_SHOW_ALL
                && reddotModel.showReddot != null
                && reddotModel.showReddot
                && !TextUtils.isEmpty(reddotModel.reddotKey);
    }

    /**
     * Short-circuit order means shouldShowReddot has already confirmed reddotModel is non-null
     * before its key is read for the read-mark check.
     */
    public static boolean hasTopReddot(CallManageCardTopModel topModel) {
        return topModel != null
                && topModel.btnModel != null
                && shouldShowReddot(topModel.btnModel.reddotModel)
                && !PreferenceStore.isReddotRead(AppContextHolder.getInstance().getContext(), topModel.btnModel.reddotModel.reddotKey);
    }

    /**
     * Same rule as hasTopReddot, using the reddot model held directly by the bottom section.
     */
    public static boolean hasBottomReddot(CallManageCardBottomModel bottomModel) {
        return bottomModel != null
                && shouldShowReddot(bottomModel.reddotModel) && !PreferenceStore.isReddotRead(AppContextHolder.getInstance().getContext(), bottomModel.reddotModel.reddotKey);
    }
}
