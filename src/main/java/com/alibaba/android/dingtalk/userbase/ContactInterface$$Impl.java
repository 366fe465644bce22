/*
 * Concrete ContactInterface that keeps every inherited behavior and adds a RawConfig slot with
 * setter and getter, null until set. It also keeps the contact module's JSON store: text stored by
 * key (the web pages' local and domain storage, the user profile cache) in a preference file of its
 * own, so that getJsonContentByKey reads back what insertOrReplaceJson wrote. navToChoosePage
 * opens the contact picker (ContactSelectLauncher) with what the call, meeting and chat pages ask
 * for, and hands the picked people back as UserIdentityObjects the way those pages read them: to
 * the request's result handler when it has one, else as the local broadcast
 * com.workapp.choose.people.from.contact with the request's choose_mode and activity_identify.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ServiceLocator2;

public class ContactInterface$$Impl
extends ContactInterface
implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

    private static final String JSON_STORE = "contact_json_content";

    private SharedPreferences jsonStore() {
        return ServiceLocator2.getApplication().getSharedPreferences(JSON_STORE, Context.MODE_PRIVATE);
    }

    /** The text stored under key, null when none is. */
    @Override
    public String getJsonContentByKey(String key) {
        return key == null ? null : jsonStore().getString(key, null);
    }

    /** Stores json under key, replacing what was there; 1 when written, 0 otherwise. */
    @Override
    public int insertOrReplaceJson(String key, String json) {
        if (key == null) {
            return 0;
        }
        return jsonStore().edit().putString(key, json).commit() ? 1 : 0;
    }

    /** Removes what is stored under key; 1 when something was removed, 0 otherwise. */
    @Override
    public int deleteJsonContentByKey(String key) {
        if (key == null || !jsonStore().contains(key)) {
            return 0;
        }
        return jsonStore().edit().remove(key).commit() ? 1 : 0;
    }

    /**
     * The pages' Bundle form: title, count_limit, choose_mode, activity_identify, conversation_id,
     * the members already in (key_request_select_user_list or seleced_members) and those that may
     * not be picked (unchecked_users); a bundle that carries a whole request opens that request.
     */
    @Override
    public void navToChoosePage(Activity activity, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        Object request = args.getSerializable("intent_key_contact_choose_request");
        if (request instanceof ContactChooseRequest) {
            navToChoosePage(activity, (ContactChooseRequest) request);
            return;
        }
        List<UserIdentityObject> picked = args.getParcelableArrayList("key_request_select_user_list");
        if (picked == null) {
            picked = args.getParcelableArrayList("seleced_members");
        }
        List<UserIdentityObject> fixed = args.getParcelableArrayList("unchecked_users");
        openPicker(activity, args.getString("title"), args.getInt("count_limit"), args.getInt("choose_mode"),
                args.getString("activity_identify"), args.getString("conversation_id"), picked, fixed, null);
    }

    @Override
    public void navToChoosePage(Activity activity, ContactChooseRequest request) {
        if (request != null) {
            openPicker(activity, request.getTitle(), request.getChooseCountLimit(), request.getChooseMode(),
                    request.getIdentifyFlag(), request.getConversationId(), request.getSelectedUserList(),
                    request.getUnCheckUserList(), request.getChooseResultHandler());
        }
    }

    /** The chat entries' form: a title and a count limit given beside the Bundle (one is a single pick). */
    @Override
    public void navToChoosePage(Activity activity, String title, int requestCode, int maxCount, int type, boolean option, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        if (title != null) {
            args.putString("title", title);
        }
        args.putInt("count_limit", maxCount);
        if (!args.containsKey("choose_mode")) {
            args.putInt("choose_mode", maxCount == 1 ? 1 : 0);
        }
        navToChoosePage(activity, args);
    }

    /**
     * Choose mode 1 picks one person, the others (0, or the invite pages' flags) many; the
     * members already in come to the picker as chosen, the fixed ones as disabled.
     */
    private void openPicker(final Activity activity, String title, int maxCount, final int chooseMode,
            final String identify, String conversationId, List<UserIdentityObject> picked,
            List<UserIdentityObject> fixed, final ActivityLogicInjecter resultHandler) {
        if (activity == null) {
            return;
        }
        new ContactSelectLauncher.Builder()
                .setTitle(title)
                .setMaxCount(maxCount)
                .setMultiple(chooseMode != 1)
                .setConversationId(conversationId)
                .setRequiredUsers(uids(picked))
                .setDisabledUsers(uids(fixed))
                .setOnSelectListener(model -> {
                    ArrayList<UserIdentityObject> users = new ArrayList<>();
                    for (ContactSelectModel.ContactSelectObject contact : model.getContactObjects()) {
                        try {
                            UserIdentityObject user = new UserIdentityObject();
                            user.uid = Long.parseLong(contact.getUserId());
                            user.nick = contact.getName();
                            user.alias = contact.getMemoName();
                            user.displayName = TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
                            user.mediaId = contact.getAvatar();
                            // the picker lists accounts, so whoever is picked has one
                            user.isActive = true;
                            users.add(user);
                        } catch (NumberFormatException e) {
                            // an account id that is no uid is left out
                        }
                    }
                    Intent result = new Intent("com.workapp.choose.people.from.contact")
                            .putExtra("choose_mode", chooseMode)
                            .putExtra("activity_identify", identify)
                            .putParcelableArrayListExtra("choose_user_identities", users);
                    if (resultHandler != null) {
                        // the handler goes on from the picker page (on top now) and closes it
                        resultHandler.doLogic(ActivityUtils.getTopActivity(), new Object[]{result});
                        return true;
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(result);
                    return false;
                })
                .build()
                .start(activity);
    }

    private static List<String> uids(List<UserIdentityObject> users) {
        List<String> uids = new ArrayList<>();
        if (users != null) {
            for (UserIdentityObject user : users) {
                if (user != null) {
                    uids.add(String.valueOf(user.uid));
                }
            }
        }
        return uids;
    }
}
