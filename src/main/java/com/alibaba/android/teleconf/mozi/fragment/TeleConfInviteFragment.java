/*
 * Runs a phone-number invite page. Tapping the add-number row shows a limit toast once ten
 * invitees are listed; otherwise it opens the add-invitee page through the navigator. Numbers sent
 * back through startCall are appended to the base fragment's shared adapter, unless the first
 * number's mobile is already among the current invitees. startCall does nothing until that adapter
 * exists.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.view.View;
import android.widget.Toast;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

import taurus.AppResources4;
import taurus.ClickReporter;
import taurus.CollectionUtils2;
import taurus.StringUtils2;

public class TeleConfInviteFragment extends TeleConfInviteBaseFragment {
    public static final String TAG = "TeleConfInviteFragment";

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.layout_conf_tele_invite_page;
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        root.findViewById(AppResources4.ViewIds.add_invitee_number_container).setOnClickListener(this);
    }

    @Override
    public void startCall(final List<UserIdentityObject> pstnUsers) {
        // Returns early when the base class has not built the adapter yet, so invitees delivered
        // before setup are dropped.
        if (adapter == null) {
            return;
        }

        // pstnUsers must be non-empty, or get(0) throws. Only this first entry is compared, but
        // when it passes, every entry in pstnUsers is appended.
        UserIdentityObject user = pstnUsers.get(0);
        List<UserIdentityObject> invitees = adapter.getItems();
        // 拨号PSTN用户列表中是否已经包含该号码
        if (isDuplicateUser(invitees, user)) {
            DtToastTool.show(getString(AppResources4.StringIds.tele_conf_invite_dup_list_user_toast), Toast.LENGTH_SHORT);
        } else {
            adapter.addItems(pstnUsers);
        }
    }

    /**
     * Uses exact string equality on mobile, so the same number in two formats counts as two users.
     * Invitees without a mobile are skipped and never match.
     */
    private boolean isDuplicateUser(List<UserIdentityObject> invitees, UserIdentityObject user) {
        if (CollectionUtils2.isEmpty(invitees)) return false;

        boolean dup = false;
        for (UserIdentityObject invitee : invitees) {
            if (!StringUtils2.isEmpty(invitee.mobile) && invitee.mobile.equals(user.mobile)) {
                dup = true;
                break;
            }
        }
        return dup;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == AppResources4.ViewIds.add_invitee_number_container) {
            // 添加电话拨出
            ClickReporter.reportClick("addTeleNumber");
            // The limit is ten: with 9 invitees the tap navigates, and with 10 or more it only
            // shows the toast.
            if (adapter.getItems().size() >= 10) {
                DtToastTool.show(getString(AppResources4.StringIds.tele_conf_invite_limit_10_toast), Toast.LENGTH_SHORT);
            } else {
                String url = "https://qr.dingtalk.com/page/teleConfAddInvitee";
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(getActivity())
                    .to(url);
            }
        }
    }
}
