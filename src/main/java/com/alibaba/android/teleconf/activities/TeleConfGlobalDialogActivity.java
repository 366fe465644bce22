/*
 * Hosts a modal dialog that other code can open or close from any context, in three kinds: a VoIP
 * call prompt, a floating-window permission prompt and a plain notice. Each static show method
 * navigates to this activity with the type, button texts and message as extras, and call prompts
 * also carry the callee and a network hint. The matching close methods send a local broadcast that
 * carries only the type. onCreate reads the extras and registers a receiver that finishes the
 * activity when a close broadcast names its own type, and onResume builds the dialog. The positive
 * button finishes first and then acts by type, and onDestroy unregisters the receiver.
 */
package com.alibaba.android.teleconf.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import taurus.AppLogger;
import taurus.CallLauncher;
import taurus.ContactUtils;
import taurus.Logger3;
import taurus.Logger6;
import taurus.PermissionHelper;
import taurus.ResourceIds4;

public class TeleConfGlobalDialogActivity extends DingtalkBaseActivity {
    private static final String tag = TeleConfGlobalDialogActivity.class.getSimpleName();

    private static final String EXTRA_POSITIVE_BTN = "global_dialog_positive_btn";
    private static final String EXTRA_NEGATIVE_BTN = "global_dialog_negative_btn";

    /**
     * Values carried in the global_dialog_type extra. readIntent treats any negative value,
     * including the -1 default, as invalid.
     */
    private static final int TYPE_CALL = 1;
    private static final int TYPE_FLOAT_WINDOW = 2;
    private static final int TYPE_NOTICE = 3;

    private String positiveText;
    private String negativeText;
    private String message;

    /**
     * Also read by the close receiver, so broadcasts meant for another dialog kind are ignored.
     */
    private int dialogType;
    private UserIdentityObject callUser;
    private String voipOtherNet;

    /**
     * Created once and reused, and set back to null after it is unregistered.
     */
    private BroadcastReceiver closeReceiver;

    /**
     * The dialog showDialog last built; while it is showing, a later resume keeps it instead of
     * building another.
     */
    private AlertDialog dialog;

    /**
     * Silently does nothing unless context, callUser, message and positive text are all given; the
     * negative text and network hint may be empty. NEW_TASK lets a non-activity context start it,
     * and CLEAR_TOP with SINGLE_TOP bring an existing instance forward instead of stacking
     * another.
     */
    public static void showVoipDialog(final Context context, final String negativeBtn, final String positiveBtn,
                                      final String message,
                                      final UserIdentityObject callUser, final String voipOtherNet) {
        if (context == null || callUser == null
                || TextUtils.isEmpty(message) || TextUtils.isEmpty(positiveBtn)) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(context).to("https://qr.app.example/page/conf_dialog", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("global_dialog_type", TYPE_CALL);
                intent.putExtra(EXTRA_NEGATIVE_BTN, negativeBtn);
                intent.putExtra(EXTRA_POSITIVE_BTN, positiveBtn);
                intent.putExtra("message", message);
                // The cast selects the Parcelable overload, which readIntent reads back with
                // getParcelableExtra.
                intent.putExtra("conf_call_to_user_identity", (Parcelable) callUser);
                intent.putExtra("conf_voip_other_net", voipOtherNet);
                return intent;
            }
        });
        // The fade-in applies only when the caller is an activity; other contexts get the default
        // transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ResourceIds4.AnimRes.conf_redpacktes_alpha_in, 0);
        }
    }

    /**
     * Reaches the receiver registered in onCreate. Because it is matched by type, it leaves a
     * float-window or notice dialog open.
     */
    public static void closeVoipDialog(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.workapp.conf.globaldialog.close");
        intent.putExtra("global_dialog_type", TYPE_CALL);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same launch as showVoipDialog but with no callee, so only context, message and positive text
     * are required.
     */
    public static void showFloatWindowDialog(final Context context, final String negativeBtn, final String positiveBtn,
                                      final String message) {
        if (context == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(positiveBtn)) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(context).to("https://qr.app.example/page/conf_dialog", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("global_dialog_type", TYPE_FLOAT_WINDOW);
                intent.putExtra(EXTRA_NEGATIVE_BTN, negativeBtn);
                intent.putExtra(EXTRA_POSITIVE_BTN, positiveBtn);
                intent.putExtra("message", message);
                return intent;
            }
        });
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ResourceIds4.AnimRes.conf_redpacktes_alpha_in, 0);
        }
    }

    public static void closeFloatWindowDialog(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.workapp.conf.globaldialog.close");
        intent.putExtra("global_dialog_type", TYPE_FLOAT_WINDOW);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Carries no negative text, so showDialog adds only the positive button.
     */
    public static void showNoticeDialog(final Context context, final String positiveBtn,
                                      final String message) {
        if (context == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(positiveBtn)) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(context).to("https://qr.app.example/page/conf_dialog", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("global_dialog_type", TYPE_NOTICE);
                intent.putExtra(EXTRA_POSITIVE_BTN, positiveBtn);
                intent.putExtra("message", message);
                return intent;
            }
        });
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ResourceIds4.AnimRes.conf_redpacktes_alpha_in, 0);
        }
    }

    public static void closeNoticeDialog(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.workapp.conf.globaldialog.close");
        intent.putExtra("global_dialog_type", TYPE_NOTICE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_dialog);
        AppLogger.init("tele_conf");

        // readIntent may call finish for an invalid type, but onCreate still registers the
        // receiver, and onDestroy removes it.
        readIntent();
        registerCloseReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built here, after readIntent has filled the texts. When showDialog reports nothing to
        // show, the activity finishes instead of staying blank.
        if (!showDialog(positiveText, negativeText, message)) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerCloseReceiver in onCreate.
        unregisterCloseReceiver();
    }

    // The back key is swallowed; the dialog can only be left through its buttons.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every exit goes through here, including the buttons and the close broadcast, so each plays
     * the fade-out that matches the fade-in the show methods request.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, ResourceIds4.AnimRes.conf_redpacktes_alpha_out);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            dialogType = intent.getIntExtra("global_dialog_type", -1);
            if (dialogType < 0) {
                Logger3.log("tele_conf", tag, "Invalid dialog type");
                finish();
                return;
            }

            negativeText = intent.getStringExtra(EXTRA_NEGATIVE_BTN);
            positiveText = intent.getStringExtra(EXTRA_POSITIVE_BTN);
            message = intent.getStringExtra("message");

            // Only call dialogs carry a callee and network hint; the other types leave them null.
            if (dialogType == TYPE_CALL) {
                callUser = intent.getParcelableExtra("conf_call_to_user_identity");
                voipOtherNet = intent.getStringExtra("conf_voip_other_net");
            }
        }
    }

    /**
     * Needs a message and at least one button text, and each button is added only when its text is
     * non-empty. For example, a notice with positive "OK" and a null negative text gets a single
     * button. A dialog that is still showing from an earlier resume is kept as it is.
     */
    private boolean showDialog(String positiveBtn, String negativeBtn, String msg) {
        if ((TextUtils.isEmpty(positiveBtn) && TextUtils.isEmpty(negativeBtn)) || TextUtils.isEmpty(msg)) {
            return false;
        }
        if (dialog != null && dialog.isShowing()) {
            return true;
        }

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(positiveBtn)) {
            builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismissDialog();

                    AppLogger.debug(tag, "Confirm positive btn");
                    // The activity finishes before the type-specific action starts the call or
                    // opens settings.
                    finish();
                    if (dialogType == TYPE_CALL) {
                        if (callUser != null) {
                            // An empty hint is passed on as null.
                            if (TextUtils.isEmpty(voipOtherNet)) {
                                voipOtherNet = null;
                            }
                            Logger3.log("tele_conf", tag, "Start voip call: " + callUser.uid);
                            startVoipCall(callUser, voipOtherNet);
                        } else {
                            Logger3.log("tele_conf", tag, "Start voip call with invalid user");
                        }
                    } else if (dialogType == TYPE_FLOAT_WINDOW) {
                        Logger3.log("tele_conf", tag, "Goto floating window setting");
                        // Sends the user to the settings for the SYSTEM_ALERT_WINDOW permission
                        // through PermissionHelper.
                        PermissionHelper.openPermissionSettings(TeleConfGlobalDialogActivity.this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeBtn)) {
            builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismissDialog();
                    AppLogger.debug(tag, "Cancel negative btn");
                    finish();
                }
            });
        }
        dialog = builder.create();
        // Outside taps and cancel are disabled, which together with onKeyDown leaves only the
        // buttons to close it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        return true;
    }

    /**
     * Returns without calling for a null user or one whose uid matches the current user's.
     */
    private void startVoipCall(final UserIdentityObject callUser, final String otherNet) {
        if (callUser == null || callUser.uid == ContactUtils.getCurrentUid2()) {
            return;
        }

        CallLauncher.startVoipCallCompat(this, callUser, otherNet, true, false, null);
    }

    /**
     * The receiver compares the broadcast's type with dialogType, so a broadcast without the extra
     * (-1) never matches a valid dialog.
     */
    private void registerCloseReceiver() {
        if (closeReceiver == null) {
            closeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        int type = intent.getIntExtra("global_dialog_type", -1);
                        if (dialogType == type) {
                            finish();
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter("com.workapp.conf.globaldialog.close");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    /**
     * Any exception from unregistering is logged and swallowed so teardown continues.
     */
    private void unregisterCloseReceiver() {
        try {
            if (closeReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
        } catch (Exception e) {
            Logger6.logError(tag, e);
        }
    }
}
