/*
 * Translucent entry activity that routes each incoming intent by action, both at launch and
 * through onNewIntent. View links and action-less intents go to deep-link handling. System share
 * intents go to a share chooser or to message forwarding. Three app-specific shortcut actions go
 * to ShortcutHelper, some behind a confirmation dialog. Before routing, channel and source data on
 * the intent URI is reported to Tracker2. Closing goes through the overridden finish, which waits
 * until the app context reports its onCreate done. A routing exception is logged and closes the
 * activity, or is rethrown in debug mode.
 */
package com.alibaba.android.dingtalk.navigator.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.navigator.utils.UrlUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.IntentExtras;
import taurus.Logger3;
import taurus.MainThreadHandler3;
import taurus.R;
import taurus.ShareHelper;
import taurus.ShortcutHelper;
import taurus.StringUtils2;
import taurus.Tracker2;

public class BokuiActivity extends Activity {
    /**
     * Intent extra keys read by reportApnClick; the bizType value is also put in the reported
     * event under this same key.
     */
    public static final String BIZ_TYPE_KEY = "bizType";
    public static final String BIZ_DATA_KEY = "bizData";
    private static final String NAV_FROM_SOURCE_KEY = "nav_from_source";
    private static final String XUEXI_PACKAGE_NAME = "cn.xuexi.android";
    /**
     * Item indices in the share chooser list: index 0 forwards as a message, index 1 opens the
     * ding page.
     */
    private static final int CODE_ZERO = 0;
    private static final int CODE_ONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is on the window before the base class sets
        // anything up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        try {
            Intent data = getIntent();
            handleIntent(data);
        } catch (Throwable e) {
            // A routing failure is logged with its stack trace; debug mode rethrows it, other
            // modes just close the activity.
            Logger3.logError("dingtalkbase", StringUtils2.getStackTrace(e));
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            }
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        try {
            // A reused instance routes the new intent exactly as onCreate does, with the same
            // failure handling.
            handleIntent(data);
        } catch (Throwable e) {
            Logger3.logError("dingtalkbase", StringUtils2.getStackTrace(e));
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            }
            finish();
        }
    }

    /**
     * A null intent, or an action matched by none of the branches below, closes the activity.
     */
    private void handleIntent(Intent data) {
        if (data != null) {
            String action = data.getAction();
            Uri itemUri = data.getData();
            if (itemUri != null) {
                /**
                 * 记录跳转钉钉的来源渠道与设备信息 BEGIN
                 */
                String channelFrom = itemUri.getQueryParameter("channel_from");
                String deviceInfo = itemUri.getQueryParameter("device_info");
                // Either parameter alone is enough to send the event; a missing one is stored as a
                // null value in the map.
                if (!TextUtils.isEmpty(channelFrom) || !TextUtils.isEmpty(deviceInfo)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("channel_from", channelFrom);
                    params.put("device_info", deviceInfo);
                    Tracker2.getInstance().ctrlClicked("launch_jumpservice_source_info", params);
                }
                /**
                 * 记录跳转钉钉的来源渠道与设备信息 END
                 */
                try {
                    // Kept in its own try so a failure in this tracking cannot stop the routing
                    // below; only the URI host is reported, and only when the nav_from_source
                    // extra equals XUEXI_PACKAGE_NAME.
                    String xuexiPackageName = data.getStringExtra(NAV_FROM_SOURCE_KEY);
                    if (XUEXI_PACKAGE_NAME.equals(xuexiPackageName)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("jump_url_host", itemUri.getHost());
                        Tracker2.getInstance().ctrlClicked("dt_qiangguo_jump_to_dingtalk", params);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // An intent with a null or empty action is routed the same way as ACTION_VIEW.
            if (TextUtils.equals(action, "android.intent.action.VIEW")
                    || TextUtils.isEmpty(action)) {
                handleDeepLink(data);
            } else if (TextUtils.equals(action, "android.intent.action.SEND")
                    || TextUtils.equals(action, "android.intent.action.SEND_MULTIPLE")) {
                String type = data.getType();
                // Every SEND and SEND_MULTIPLE intent is passed to ShareHelper before the UI is
                // chosen.
                ShareHelper.handleShare(data);
                if ((TextUtils.equals(type, "text/plain")
                        && !TextUtils.isEmpty(IntentExtras.getString(data,
                        Intent.EXTRA_TEXT))) || (!TextUtils.isEmpty(type) &&
                        type.startsWith("image/"))) {
                    showShareChooser(getString(R.string.android_native_share_title),
                            getResources().getStringArray(R.array.android_native_share_ways),
                            getString(R.string.cancel), data);
                } else {
                    navToMsgForwardPage(data);
                }
            } else if ("com.alibaba.android.rimet.ShortCutChat".equals(action)) {
                // 个人资料快捷方式直接发送，其余先弹窗确认
                if (data.getBooleanExtra("intent_key_profile_short_cut", false)) {
                    ShortcutHelper.getInstance().sendToChat(this, data);
                } else {
                    // Not cancelable, so the user must tap a button: cancel finishes the activity
                    // and confirm sends through ShortcutHelper.sendToChat.
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                            .Builder(this);
                    builder.setMessage(R.string.and_msg_send_confirm);
                    builder.setPositiveButton(R.string.sure, new DialogInterface
                            .OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            ShortcutHelper.getInstance().sendToChat(BokuiActivity.this,
                                    data);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface
                            .OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            } else if ("com.alibaba.android.rimet.ShortCutSelect".equals(action)) {
                ShortcutHelper.getInstance().selectShortcut(this, data);
                finish();
            } else if ("com.alibaba.android.rimet.SEND".equals(action)) {
                // Same non-cancelable confirmation as the chat shortcut, but confirming calls
                // ShortcutHelper.send, and no extra flag skips the dialog.
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
                builder.setMessage(R.string.and_msg_send_confirm);
                builder.setPositiveButton(R.string.sure, new DialogInterface
                        .OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        ShortcutHelper.getInstance().send(BokuiActivity.this, data);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface
                        .OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Lists shareList as tappable items: index CODE_ZERO or CODE_ONE navigates, and any other
     * index only closes. Cancel, the back key and dismissal each finish the activity, so closing
     * the dialog in any way ends it.
     */
    private void showShareChooser(String title, String[] shareList,
                                  String cancel, final Intent data) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(shareList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing fires the dismiss listener below, which finishes the activity; the
                // chosen navigation still runs in this handler.
                dialog.dismiss();
                switch (which) {
                    case CODE_ZERO:
                        navToMsgForwardPage(data);
                        break;

                    case CODE_ONE:
                        navToDingPage(data);
                        break;

                    default:
                        break;
                }
                BokuiActivity.this.finish();
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed here and finishes the activity; other keys return false and get
                // the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    BokuiActivity.this.finish();
                    return true;
                }
                return false;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BokuiActivity.this.finish();
            }
        });
        builder.show();
    }

    private void navToMsgForwardPage(Intent data) {
        // Hands over all intent extras as a Bundle, plus the original action and MIME type.
        // Launches with CLEAR_TOP and NEW_TASK, then closes this activity.
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(this,
                IntentExtras.toBundle(data), data.getAction(),
                data.getType(), Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
        BokuiActivity.this.finish();
    }

    private void navToDingPage(Intent data) {
        // Same hand-off as navToMsgForwardPage, but sent to DingInterface's ding page.
        Bundle extras = IntentExtras.toBundle(data);
        DingInterface.getInterfaceImpl().nav2DingPage(this,
                extras, data.getAction(), data.getType(),
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        BokuiActivity.this.finish();
    }

    /**
     * Reports push-click data first, then lets UrlUtils act on the URI, then decides whether this
     * activity stays open.
     */
    private void handleDeepLink(Intent data) {
        if (data != null) {
            final Uri uri = data.getData();
            reportApnClick(data);
            UrlUtils.handleUrl(this, uri, data);

            try {
                // The activity stays open only for these nine paths; any other path finishes it
                // right after UrlUtils.handleUrl has run.
                if (!"/page/yunpan".equals(uri.getPath()) &&
                        !"/page/createorg".equals(uri.getPath()) &&
                        !"/action/message_to_ding".equals(uri.getPath()) &&
                        !"/action/focus_ding".equals(uri.getPath()) &&
                        !"/action/jumprobot".equals(uri.getPath()) &&
                        !"/action/change_ent_group".equals(uri.getPath()) &&
                        !"/action/sendmsg".equals(uri.getPath()) &&
                        !"/page/createorg_v4_add_member".equals(uri.getPath()) &&
                        !"/action/open_preview_combo_message".equals(uri.getPath())) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * Sends dt_apn_click only when both the bizType and the bizData extras are non-empty. Next to
     * bizType, it adds the top-level string values from the bizData JSON object whose keys are
     * non-empty.
     */
    private void reportApnClick(Intent data) {
        if (data != null) {
            String bizType = data.getStringExtra(BIZ_TYPE_KEY);
            if (TextUtils.isEmpty(bizType)) {
                return;
            }

            String bizData = data.getStringExtra(BIZ_DATA_KEY);
            if (TextUtils.isEmpty(bizData)) {
                return;
            }

            Map<String, String> extras = new HashMap<>();
            extras.put(BIZ_TYPE_KEY, bizType);
            try {
                JSONObject jsonObject = new JSONObject(bizData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only String values are copied. For example, {"id":"42","n":5} adds id=42 and
                    // skips n because it is a number. A JSON key named bizType replaces the
                    // extra's value.
                    if (!TextUtils.isEmpty(key) && jsonObject.get(key) instanceof String) {
                        extras.put(key, jsonObject.optString(key));
                    }
                }
            } catch (JSONException e) {
                // Malformed bizData is printed, and the event is still sent below with bizType
                // alone.
                e.printStackTrace();
            }
            Tracker2.getInstance().ctrlClicked("dt_apn_click", extras);
        }
    }

    @Override
    public void finish() {
        // While the app context does not yet report onCreate done, finish is retried every 100 ms
        // on the main thread, so an early call is delayed rather than dropped. Once it reports
        // done, the activity finishes at once.
        if (AppContextHolder.getInstance().getContext().isOnCreateDone()) {
            super.finish();
        } else {
            MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        }
    }
}
