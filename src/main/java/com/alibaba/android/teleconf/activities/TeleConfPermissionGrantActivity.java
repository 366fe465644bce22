/*
 * Explains the use of call-log access and lets the user agree, change the permission choice or
 * postpone. On creation it hides either the granted or the ungranted section, depending on whether
 * READ_CALL_LOG is already held. Agreeing and modifying both log a click, start contact matching,
 * refresh the network monitor and close. Cancelling only logs and closes. openPermissionGrant is
 * the entry point and opens this page through the navigator.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import taurus.ContactUtils;
import taurus.NetworkMonitor;
import taurus.PermissionHelper;
import taurus.ResourceIds;
import taurus.Tracker2;

/**
 * 说明：权限使用提示对话框
 */
public class TeleConfPermissionGrantActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private TextView agreeAndGrantView;
    private TextView cancelView;
    private TextView modifyPermissionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.activity_teleconf_permission_grant);

        if (mActionBar != null) {
            this.mActionBar.setTitle(ResourceIds.StringIds.dt_conference_call_permission);
        }

        initViews();
    }

    private void initViews() {
        agreeAndGrantView = (TextView) findViewById(ResourceIds.ViewIds.agree_and_grant);
        cancelView = (TextView) findViewById(ResourceIds.ViewIds.cancel);
        modifyPermissionView = (TextView)findViewById(ResourceIds.ViewIds.modify_permission);
        agreeAndGrantView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        modifyPermissionView.setOnClickListener(this);

        // When the permission is held the ungranted section is hidden, otherwise the granted one,
        // so exactly one section stays visible.
        if (PermissionHelper.hasPermissions((Context) this, new String[]{"android.permission.READ_CALL_LOG"})) {
            findViewById(ResourceIds.ViewIds.ungranted_layout).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.ViewIds.granted_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.ViewIds.agree_and_grant) {
            Tracker2.getInstance().ctrlClicked("call_record_contact_match_agree_click");
            ContactUtils.matchContact2();
            NetworkMonitor.refresh();
            finish();
        } else if (view.getId() == ResourceIds.ViewIds.modify_permission) {
            Tracker2.getInstance().ctrlClicked("call_record_contact_match_modify_click");
            ContactUtils.matchContact2();
            NetworkMonitor.refresh();
            finish();
        } else if (view.getId() == ResourceIds.ViewIds.cancel){
            Tracker2.getInstance().ctrlClicked("call_record_contact_match_later_click");
            finish();
        }
    }

    public static void openPermissionGrant(Context context) {
        // A null context is ignored and no navigation happens.
        if (context == null) {
            return;
        }

        String url = "https://qr.app.example/page/permissionGrant";
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                .to(url, new IntentRewriter(){
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // If the target already runs in the task, the activities above it are
                        // closed, so it ends up on top without a second copy on the stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
    }
}
