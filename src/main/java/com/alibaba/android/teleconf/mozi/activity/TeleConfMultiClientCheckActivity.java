/*
 * Shows a multi-client check dialog inside a bare activity before joining a conference. start
 * packs the JoinConfIntent into an extra, and once the activity is created the dialog is shown.
 * The confirm action navigates to the join flow with pre-join turned off and then closes the
 * activity. Transitions are suppressed on entry and exit.
 */
package com.alibaba.android.teleconf.mozi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.mozisdk.utils.DDLog;

import taurus.MultiClientCheckDialog;
import taurus.VideoConfNavigator;

public class TeleConfMultiClientCheckActivity extends Activity {

    private static final String TAG = "TeleConfMultiClientCheckActivity";

    private static final String JOIN_INTENT_EXTRA = "join_intent";

    /**
     * A null context is ignored. A non-Activity context, such as an application or service, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, JoinConfIntent joinIntent) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TeleConfMultiClientCheckActivity.class);
        intent.putExtra(JOIN_INTENT_EXTRA, joinIntent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero animations on entry, matched by the override in finish, so the activity appears
        // without a visible transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showMultiClientDialog();
    }

    private void showMultiClientDialog() {
        Intent intent = getIntent();
        final JoinConfIntent joinIntent = intent.getParcelableExtra(JOIN_INTENT_EXTRA);
        // Without a join intent there is nothing to confirm, so the activity closes at once.
        if (joinIntent == null) {
            finish();
            return;
        }
        DDLog.d(TAG, "show MultiClientConfDialog");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Pre-join is turned off because the user has already confirmed through this
                // dialog.
                joinIntent.needPreJoin = false;
                VideoConfNavigator.getInstance().navToJoinConf(TeleConfMultiClientCheckActivity.this, joinIntent);
                finish();
            }
        };

        MultiClientCheckDialog.showChangeClientDialog(this, joinIntent.extInfo, runnable);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
