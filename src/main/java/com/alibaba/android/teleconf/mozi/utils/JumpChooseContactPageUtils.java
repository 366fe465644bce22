/*
 * Opens the shared contact picker for the teleconference invite flows and carries the picked users
 * on to the invite page. jumpToChooseContact builds a ContactChooseRequest, reusing one found in
 * extData when present, and tunes it by bizType. It then attaches a JumpFromUserContactLogic
 * carrying the same bizType. When that injecter's doLogic is invoked with the result intent, it
 * forwards the selected identities to the next page under the bizType as extra key and finishes
 * the picker activity.
 */
package com.alibaba.android.teleconf.mozi.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;

import taurus.AppResources4;
import taurus.CollectionUtils2;
import taurus.ContactUtils;
import taurus.Logger3;
import taurus.ResourceKt;

public class JumpChooseContactPageUtils {
    /**
     * Bundle key under which callers pass the already selected users; it is read only for
     * search_invite.
     */
    public static final String SELECTED_USER_LIST_KEY = "selected_user_list_key";
    public static final String COMMON_ORG_CONTACT_FRAGMENT = "CommonOrgContactFragment";
    public static final String LOCAL_CONTACT_FRAGMENT = "LocalContactFragment";

    public static void jumpToChooseContact(Activity activity, String bizType, Bundle extData) {
        if(activity == null){
            return;
        }

        // extData must be non-null here. An existing request is turned back into a builder so its
        // settings survive and only the fields set below are overwritten.
        ContactChooseRequest existRequest = (ContactChooseRequest) extData.getSerializable("intent_key_contact_choose_request");
        ContactChooseRequest.Builder builder = existRequest != null? existRequest.builder() : new ContactChooseRequest.Builder();
        // search_invite opens the organization tab (index 0) with prior selections, and
        // tele_invite opens the local contact tab (index 1) without them. Any other bizType keeps
        // whatever tab, title and selection the builder already had.
        if ("search_invite".equals(bizType)) {
            builder.initFragmentKey(COMMON_ORG_CONTACT_FRAGMENT);
            builder.defaultTabIndex(0);
            builder.title(ResourceKt.getString3(AppResources4.StringIds.title_tele_conf_invite));
            builder.selectedUserList((ArrayList) extData.getSerializable(SELECTED_USER_LIST_KEY));
        } else if ("tele_invite".equals(bizType)) {
            builder.initFragmentKey(LOCAL_CONTACT_FRAGMENT);
            builder.defaultTabIndex(1);
            builder.title(ResourceKt.getString3(AppResources4.StringIds.dt_conference_local_contact));
        }
        // These settings apply to every bizType and override values carried over from an existing
        // request.
        builder.filterEnabled(true);
        // choose mode flags
        builder.chooseMode(1 | 2 | 8);
        builder.entryVisible(false);
        // The bizType becomes the injecter's tag, which later picks the target page and names the
        // extra that carries the result.
        builder.chooseResultHandler(new JumpFromUserContactLogic(bizType));

        Bundle bundle = new Bundle();
        // A fresh bundle holds only the built request, stored under the same key it was read from.
        bundle.putSerializable("intent_key_contact_choose_request", builder.build());
        ContactUtils.navToChoosePageWithBundle(activity, bundle);
    }

    public static class JumpFromUserContactLogic implements ActivityLogicInjecter {
        private static final String TAG = "JumpFromUserContactLogic";

        private String mTag;

        /**
         * jumpToChooseContact passes its bizType here, so mTag holds values such as search_invite
         * or tele_invite.
         */
        public JumpFromUserContactLogic(String receiveMsgCid) {
            this.mTag = receiveMsgCid;
        }

        @Override
        public void doLogic(final Activity activity, Object[] args) {
            if (activity == null) {
                return;
            }

            // Expects exactly one argument, the result Intent; any other shape is ignored
            // silently.
            if (args == null || args.length != 1 || !(args[0] instanceof Intent)) {
                return;
            }

            Intent intent = (Intent) args[0];

            Bundle bundle = intent.getExtras();
            final ArrayList userData = bundle.getParcelableArrayList("choose_user_identities");
            Logger3.info("tele_invite_pstn", TAG, "doLogic(), userData = " + userData);
            // A null or empty selection does nothing, so the activity stays open. Otherwise it
            // navigates first and then finishes the activity.
            if (!CollectionUtils2.isEmpty(userData)) {
                // tele_invite goes to the add-invitee page, and every other tag goes to the invite
                // page.
                String pageName = "tele_invite".equals(mTag) ? "https://qr.app.example/page/teleConfAddInvitee" : "https://qr.app.example/page/teleConfInvite";
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(pageName, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The tag doubles as the extra key, so the user list arrives under the
                        // bizType string.
                        intent.putExtra(mTag, userData);
                        return intent;
                    }
                });
                activity.finish();
            }

        }

        @Override
        public void onDestroy() {
        }
    }
}
