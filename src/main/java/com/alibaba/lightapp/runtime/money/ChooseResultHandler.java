/*
 * Handles the result of a contact picker opened for a money request. It converts the chosen user
 * identities into RequestMoneyUser entries, broadcasts them locally with the callback id given at
 * construction, and then closes the picker activity. A broadcast is always sent, even when nothing
 * was chosen or the arguments are malformed; in that case the list is empty.
 */
package com.alibaba.lightapp.runtime.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.lightapp.runtime.util.UriUtils;

import java.util.ArrayList;

import taurus.AppContextHolder;
import taurus.ActivityUtils;

public class ChooseResultHandler implements ActivityLogicInjecter {

    private static final long serialVersionUID = 1416838510248600700L;

    /**
     * Echoed back as extra_callback_id so the receiver can tell which pending request this result
     * belongs to.
     */
    private String mCallbackId;

    public ChooseResultHandler(String callbackId) {
        mCallbackId = callbackId;
    }

    @Override
    public void doLogic(Activity activity, Object[] args) {
        ArrayList<RequestMoneyUser> result = new ArrayList<>();

        // Only a non-null activity whose first argument is an Intent is read; any other shape
        // falls through with an empty result list.
        if (activity != null && args != null && args.length >= 1 && args[0] instanceof Intent) {
            Intent resultIntent = (Intent) args[0];
            ArrayList<UserIdentityObject> data = (ArrayList<UserIdentityObject>) resultIntent.getSerializableExtra("choose_user_identities");
            if (data != null && !data.isEmpty()) {
                // Read once per call with a default of true; it decides whether each mediaId is
                // converted to a URL or stored raw as avatarURL.
                boolean processChoosedUrl = ConfigInterface.getInstance().getBooleanValue(ConfigKey.JSAPI_MEDIA_ID_TO_URL_ENABLE, true);
                for (UserIdentityObject itemData : data) {
                    if (itemData == null)
                        continue;
                    RequestMoneyUser user = new RequestMoneyUser();
                    user.uid = itemData.uid;
                    user.nick = itemData.nick;
                    String avatarUrl = itemData.mediaId;
                    if (processChoosedUrl) {
                        avatarUrl = UriUtils.mediaIdtoUrl(avatarUrl);
                    }
                    user.avatarURL = avatarUrl;
                    result.add(user);
                }
            }
        }

        Application context = AppContextHolder.getInstance().getApplication();
        Intent intent = new Intent("action_request_money_pick_result_contact")
                .putExtra("extra_contact_list", result)
                .putExtra("extra_callback_id", mCallbackId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Finishing happens only after the broadcast is sent, and is skipped when the activity is
        // null or ActivityUtils reports it invalid.
        if (activity != null && ActivityUtils.isActivityValid(activity)) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
    }
}
