/*
 * Turns a remote-control push message given as JSON into a dialog, then runs the action tied to
 * whichever button is pressed. Text is parsed and wrapped into a map keyed by sequence number.
 * showFromMap reads the "ui" block, parses its buttons into DialogButton values, picks either a
 * MultiActionDialog or a themed alert dialog, and shows it now or at a later elapsed-realtime
 * moment. Every click goes through onButtonClicked, which logs, runs handleAction, dismisses, and
 * releases the page hold token if one was taken. A next-popup action shows another entry of the
 * same map, so messages can chain.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziUpgradeLicenseResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActionInfo;
import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ClickReporter;
import taurus.CollectionUtils6;
import taurus.ConfBizUtils;
import taurus.ConfButtonListData;
import taurus.ConferenceFeatureFlags;
import taurus.DialogThemes;
import taurus.JsonUtils6;
import taurus.Logger6;
import taurus.MainThreadHandler;
import taurus.RemoteConfigDialogHelper;
import taurus.ReleaseGuard;
import taurus.StringResolver;
import taurus.StringUtils2;
import taurus.TeleThemeProvider;
import taurus.ToastProvider;
import taurus.Tracker2;

/**
 * 远程控制推送消息弹框
 */
public class ConfPushNotificationDialog {
    private static final String TAG = "ConfPushNotificationDialog";
    /**
     * Key of the button field holding a JSON string that becomes the RPC attribute map; it is read
     * only while the over-use alert flag is on.
     */
    public static final String attributesKey = "attributes";
    /**
     * Together with commercialKey, picks the multi-action layout when alertStyle equals
     * "commercial".
     */
    private static final String alertStyleKey = "alertStyle";
    private static final String commercialKey = "commercial";

    /**
     * Returns false only for blank text. Once the text is non-blank it returns true even if
     * parsing fails; in that case the error is logged and nothing is shown.
     */
    public static boolean showMessage(final Activity context, IConfSession confSession, String text) {
        Logger6.log(TAG, "show message=" + text);
        if (StringUtils2.isBlank(text)) {
            Logger6.log(TAG, "show message is blank");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            showMessageObject(context, confSession, jsonObject);
        } catch (JSONException e) {
            DDLog.b(TAG, "show JSONException: " + e.getMessage());
        }
        return true;
    }

    /**
     * Wraps a single message as sequence 0. A next-popup button in it can therefore only reach
     * sequence 0 again; any other sequence finds no entry, and showFromMap returns false.
     */
    public static boolean showMessageObject(final Activity activity, final IConfSession session,
                                            final JSONObject object) {
        HashMap<Integer, JSONObject> map = new HashMap<>();
        map.put(0, object);

        return showFromMap(activity, session, map, 0);
    }

    /**
     * index picks the entry to show. Returns false when that entry is missing or the activity is
     * not safe, and true otherwise, even when a required key is missing: a missing "ui" or
     * "buttons" throws JSONException, which is caught and logged below.
     */
    public static boolean showFromMap(final Activity activity, final IConfSession session,
                                      final Map<Integer, JSONObject> objectMap, int index) {
        final JSONObject object = objectMap.get(index);
        if (object == null || !ActivityUtils.isActivitySafe(activity)) {
            Logger6.log(TAG, "show activity not safe or msgObject is null");
            return false;
        }
        Logger6.log(TAG, "show message=" + object.toString());
        // Declared outside the try so the catch can release a token that was acquired before a
        // parse failure.
        ReleaseGuard.Token lockConfPage = null;
        try {
            // "timing" is later subtracted from SystemClock.elapsedRealtime(), so it must be in
            // that time base. When absent it defaults to 0, which always shows at once.
            long timing = object.has(timingKey) ? object.getLong(timingKey) : 0L;
            JSONObject ui = object.getJSONObject(uiKey);
            boolean holdOnAfterConfClosed = object.has(holdOnAfterConfClosedKey) && object.getBoolean(holdOnAfterConfClosedKey);
            String title = ui.has(titleKey) ? ui.getString(titleKey) : null;
            String content = ui.has(contentKey) ? ui.getString(contentKey) : null;
            // The page hold is taken only when holdOnAfterConfClosed is true and ReleaseGuard.get
            // returns a guard. The token is released by the first button click in onButtonClicked,
            // or by the catch below.
            final ReleaseGuard releaseGuard = holdOnAfterConfClosed ? ReleaseGuard.get(session) : null;
            if (releaseGuard != null) {
                lockConfPage = releaseGuard.acquire("hold_conf_page");
            }

            // The whole map is handed on so next-popup buttons can reach later entries of the
            // chain.
            final List<DialogButton> buttons = parseButtons(ui.getJSONArray(buttonsKey), object, objectMap);

            final Runnable runnable;

            // The multi-action layout needs three things: the over-use alert flag, alertStyle
            // "commercial", and at least three buttons left after parsing. Buttons skipped for
            // blank labels count against that minimum. Anything else falls back to the alert
            // dialog.
            if (ConferenceFeatureFlags.isEnableConfOverUseAlert() && commercialKey.equals(object.optString(alertStyleKey)) &&
                    buttons.size() >= 3) {
                final MultiActionDialog.Builder builder = new MultiActionDialog.Builder(activity);
                if (!StringUtils2.isBlank(title)) {
                    builder.setTitle(title);
                }
                if (!StringUtils2.isBlank(content)) {
                    builder.setMessage(content);
                }
                // Reorders by positionOf keys. Example: for [primary, secondary, hyperlink] the
                // keys are 3, 0 and 2.
                CollectionUtils6.sortBy(buttons, (b) -> positionOf(buttons, b));
                // Here buttons are bound by list position, not by type, and the resulting clicks
                // pass a null builder, so onButtonClicked does not call dismiss for this layout.
                bindButtons(activity, releaseGuard != null ? lockConfPage : null, builder, buttons, session, objectMap);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                };

            } else {
                final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
                // Not cancelable, so the dialog can only be left through a button, which is also
                // where the hold token is released.
                builder.setCancelable(false);
                if (!StringUtils2.isBlank(title)) {
                    builder.setTitle(title);
                }
                if (!StringUtils2.isBlank(content)) {
                    builder.setMessage(content);
                }
                bindButtons(activity, releaseGuard != null ? lockConfPage : null, builder, buttons, session, objectMap);
                // Colors are applied from an on-show listener, where getButton can return the
                // dialog's actual button views.
                applyButtonStyles(builder.create(), buttons);

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                };
            }


            // Example: timing equal to the current elapsedRealtime plus 5000 gives delta 5000, so
            // the show is posted to the main handler 5000 ms later. A timing of 0 or in the past
            // gives delta ≤ 0, and the dialog is shown right away on the calling thread.
            long delta = timing - SystemClock.elapsedRealtime();
            if (delta <= 0) {
                runnable.run();
            } else {
                final ReleaseGuard.Token heldToken = lockConfPage;
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivitySafe(activity)) {
                            runnable.run();
                        } else if (heldToken != null) {
                            heldToken.release();
                        }
                    }
                }, delta);
            }

        } catch (JSONException e) {
            // No button exists yet to release the token on this path, so it is released here or
            // the page would stay held.
            if (lockConfPage != null) {
                lockConfPage.release();
            }
            DDLog.b(TAG, "show JSONException: " + e.getMessage());
        }
        return true;
    }

    /**
     * Sort key: a primary button gets the list size, a "hyperlink" button the size minus one, and
     * every other style 0. Primary therefore ranks above hyperlink, both rank above the rest, and
     * the rest tie.
     */
    private static Integer positionOf(List<DialogButton> buttons, DialogButton b) {
        if (DialogButton.STYLE_PRIMARY.equals(b.style)) {
            return buttons.size();
        } else if ("hyperlink".equals(b.style)) {
            return buttons.size() - 1;
        }
        return 0;
    }

    private static List<DialogButton> parseButtons(JSONArray array, JSONObject jsonObject,
                                                   Map<Integer, JSONObject> objectMap)
            throws JSONException {
        boolean primarySeen = false;
        boolean negativeSeen = false;
        List<DialogButton> result = new ArrayList<>();
        // Buttons come out in array order; ones with a blank or missing label are dropped and
        // leave no slot behind.
        for (int i = 0; i < array.length(); i++) {
            JSONObject button = array.getJSONObject(i);
            String label = button.optString(DialogButton.LABEL_KEY, "");
            if (StringUtils2.isBlank(label)) {
                Logger6.log(TAG, "buildDialogButtons button label is empty");
                continue;
            }
            // A missing clickAction means ACTION_NONE. Values outside 0..ACTION_RPC are reset too:
            // for example 9 becomes 0, and that button only closes the dialog.
            int action = button.optInt(DialogButton.CLICK_ACTION_KEY, DialogButton.ACTION_NONE);
            if (action < DialogButton.ACTION_NONE ||
                    action > DialogButton.ACTION_RPC) {
                Logger6.log(TAG, "buildDialogButtons clickAction not valid");
                action = DialogButton.ACTION_NONE;
            }
            boolean hasStyle = button.has(DialogButton.STYLE_KEY);
            // Without a style key the style string defaults to "primary", but the type still comes
            // from the action in resolveType. A style-less ACTION_NONE button is thus Negative
            // while keeping "primary" for sorting and coloring.
            String sty = button.has(DialogButton.STYLE_KEY) ? button.getString(DialogButton.STYLE_KEY) : DialogButton.STYLE_PRIMARY;
            Type type = resolveType(hasStyle, sty, action);

            // 只保留第一个正向/负向按钮，其余归为中性按钮
            if (type == Type.Positive) {
                if (!primarySeen) {
                    primarySeen = true;
                } else {
                    type = Type.Neutral;
                }
            } else if (type == Type.Negative) {
                if (!negativeSeen) {
                    negativeSeen = true;
                } else {
                    type = Type.Neutral;
                }
            }
            // The url is kept only for actions 1 and 2, and the next-popup sequence only for
            // action 4; for other actions they stay null even when the keys are present.
            String url = button.has(DialogButton.URL_KEY)
                    && (action == DialogButton.ACTION_OPEN_DINGTALK_URL
                    || action == DialogButton.ACTION_OPEN_SYSTEM_URL) ? button.getString(DialogButton.URL_KEY) : null;
            Integer nextSequenceNum = button.has(DialogButton.NEXT_POPUP_SEQUENCE_KEY) && action == DialogButton.ACTION_NEXT_POPUP
                    ? button.getInt(DialogButton.NEXT_POPUP_SEQUENCE_KEY) : null;
            String eventName = button.has(DialogButton.EVENT_NAME_KEY) ? button.getString(DialogButton.EVENT_NAME_KEY) : null;
            String rpcName = null;
            Map<String, String> rpcAttributes = null;

            // With the flag off, rpcName and rpcAttributes stay null, so the RPC branch in
            // handleAction cannot be reached either.
            if (ConferenceFeatureFlags.isEnableConfOverUseAlert()) {
                rpcName = button.optString(DialogButton.RPC_NAME_KEY);
                rpcAttributes = JsonUtils6.jsonStringToMap(button.optString(ConfPushNotificationDialog.attributesKey));
            }
            DialogButton b = new DialogButton(type,
                    sty, label, action, url, eventName, objectMap, nextSequenceNum, rpcName, rpcAttributes);
            result.add(b);
        }
        return result;
    }

    private static final String timingKey = "timing";
    private static final String uiKey = "ui";
    private static final String holdOnAfterConfClosedKey = "holdOnAfterConfClosed";
    private static final String titleKey = "title";
    private static final String contentKey = "content";
    private static final String buttonsKey = "buttons";

    /**
     * An explicit style decides alone; otherwise the action does. Examples: style "secondary"
     * gives Negative, style "hyperlink" gives Positive, and no style with clickAction 2 gives
     * Positive.
     */
    private static Type resolveType(boolean hasStyle, String sty, int action) {
        Type type;
        if (hasStyle) {
            type = DialogButton.STYLE_SECONDARY.equals(sty) ? Type.Negative : Type.Positive;
        } else {
            type = action == DialogButton.ACTION_NONE ? Type.Negative : Type.Positive;
        }
        return type;
    }

    /**
     * Selects which alert dialog slot a button is bound to and how it is colored; the multi-action
     * path ignores it and binds by position.
     */
    enum Type {
        Positive,
        Neutral,
        Negative
    }


    /**
     * Each button goes to the slot matching its type. After parseButtons there is at most one
     * Positive and one Negative, but there may be several Neutral buttons, each bound to the
     * neutral slot in turn.
     */
    private static void bindButtons(final Activity activity, final ReleaseGuard.Token token, final DDAppCompatAlertDialog.Builder builder,
                                    final List<DialogButton> buttons, final IConfSession session,
                                    final Map<Integer, JSONObject> objectMap) {
        for (final DialogButton button : buttons) {
            if (button.type == Type.Positive) {
                builder.setPositiveButton(button.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButtonClicked(activity, token, builder, button, session, objectMap);
                    }
                });
            } else if (button.type == Type.Negative) {
                builder.setNegativeButton(button.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger6.log(TAG, "negative button clicked");
                        onButtonClicked(activity, token, builder, button, session, objectMap);
                    }
                });
            } else {
                builder.setNeutralButton(button.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger6.log(TAG, "neutral button clicked");
                        onButtonClicked(activity, token, builder, button, session, objectMap);
                    }
                });
            }
        }
    }

    /**
     * Only the first button after sorting gets the blue color as its code; the rest keep the
     * dialog's default.
     */
    private static void bindButtons(final Activity context, final ReleaseGuard.Token token, final MultiActionDialog.Builder builder,
                                    final List<DialogButton> buttons, final IConfSession session,
                                    final Map<Integer, JSONObject> objectMap) {
        List<ActionInfo> actions = new ArrayList<>();
        for (int i = 0; i < buttons.size(); i++) {
            final DialogButton button = buttons.get(i);
            ActionInfo act = new ActionInfo();
            act.text = button.text;

            if (i == 0) {
                act.code = StringResolver.getColor(AppResources4.ColorIds.ui_common_blue1_color);
            }
            act.action = new Runnable() {
                @Override
                public void run() {
                    onButtonClicked(context, token, null, button, session, objectMap);
                }
            };
            actions.add(act);
        }
        builder.setActions(actions);
    }

    /**
     * Order is log, action, dismiss, release. A next-popup action therefore shows the following
     * dialog before this one is dismissed and before this message's hold token is released.
     */
    private static void onButtonClicked(final Activity activity, final ReleaseGuard.Token token,
                                        final DDAppCompatAlertDialog.Builder builder, final DialogButton button,
                                        final IConfSession session,
                                        final Map<Integer, JSONObject> objectMap) {
        logButtonClick(button.eventName, button.clickAction);
        handleAction(activity, button.clickAction, button.url, session, objectMap, button.nextSequence,
                button.rpcName, button.rpcAttributes);
        if (builder != null) {
            builder.dismiss();
        }
        if (token != null) {
            token.release();
        }
    }

    /**
     * Only a non-blank event name is passed to ClickReporter; a blank one is logged together with
     * its action number.
     */
    private static void logButtonClick(String eventName, int action) {
        if (StringUtils2.isBlank(eventName)) {
            Logger6.log(TAG, "logButtonClick eventName empty action: " + action);
        } else {
            Logger6.log(TAG, "logButtonClick eventName=" + eventName + " action=" + action);
            ClickReporter.reportClick(eventName);
        }
    }

    /**
     * Checks run in a fixed order: no action, upgrade check, next popup (only with the chain
     * flag), RPC (only with the over-use flag), and finally URL opening.
     */
    private static void handleAction(final Activity activity, int action, String urlText,
                                     IConfSession session, Map<Integer, JSONObject> objectMap, Integer nextSequence,
                                     String rpcName, Map<String, String> attributes) {
        if (action == DialogButton.ACTION_NONE) {
            Logger6.log(TAG, "openUrlInDingtalk do nothing");
            return;
        }
        if (action == DialogButton.ACTION_UPGRADE_CHECK) {
            Tracker2.from(activity).to("dingtalk://qr.dingtalk.com/about.html?conf_action=conf_action_check_upgrade");
            return;
        }
        if (ConferenceFeatureFlags.isEnableChainDialogPushHandling()) {
            if (action == DialogButton.ACTION_NEXT_POPUP) {
                // Without a sequence number the chain ends here and nothing more is shown.
                if (nextSequence == null) {
                    Logger6.log(TAG, "no seq number for next in chain");
                    return;
                }
                showFromMap(activity, session, objectMap, nextSequence);
                return;
            }
        }

        if (ConferenceFeatureFlags.isEnableConfOverUseAlert()) {
            if (action == DialogButton.ACTION_RPC) {
                Logger6.log(TAG, "perform rpc action: " + rpcName);
                // Only the upgradeLicense RPC is acted on; any other RPC name does nothing but
                // still returns, so it never reaches the URL code.
                if (DialogButton.UPGRADE_LICENSE_RPC.equals(rpcName)) {
                    ConfBizUtils.upgradeLicense(session, attributes, new Callback3<MoziUpgradeLicenseResultModel>() {
                        @Override
                        public void onSuccess3(MoziUpgradeLicenseResultModel model) {
                            Logger6.log(TAG, "updateLicenseInfo success: " + JSON.toJSONString(model));
                            ToastProvider.getProvider().showToast(AppResources4.StringIds.dt_conf_limit_card_use_success);
                        }

                        @Override
                        public void onFailure(CallResult result) {
                            Logger6.log(TAG, "updateLicenseInfo failed: " + CallResult.toText(result));
                            boolean handled = false;
                            // The dialog helper is tried only for this one code text and only
                            // while the activity is still safe. The failure toast is shown when
                            // the helper reports the failure unhandled, or for any other failure.
                            if ("50488".equals(result.getCodeText()) && ActivityUtils.isActivitySafe(activity)) {
                                handled = RemoteConfigDialogHelper.show(activity, new ConfButtonListData(result.getMessage()),
                                        null, null, null);
                            }
                            if (!handled) {
                                ToastProvider.getProvider().showToast(AppResources4.StringIds.dt_conf_limit_card_use_failed);
                            }
                        }
                    });

                }

                return;
            }

        }
        // The scheme is trimmed before the checks. A null or blank scheme matches neither check,
        // so actions 1 and 2 stop there.
        if (urlText == null) {
            DDLog.b(TAG, "handleAction url is null");
            return;
        }
        Uri uri = Uri.parse(urlText);
        String scheme = uri.getScheme();
        if (!StringUtils2.isBlank(scheme)) {
            scheme = scheme.trim();
        }
        // A DingTalk URL action accepts dingtalk, http or https, while a system URL action accepts
        // only http or https; both checks ignore case.
        if (action == DialogButton.ACTION_OPEN_DINGTALK_URL) {
            if (!isDingtalkScheme(scheme)) {
                DDLog.b(TAG, "openUrlInDingtalk url not valid");
                return;
            }
        } else if (action == DialogButton.ACTION_OPEN_SYSTEM_URL) {
            if (!isHttpScheme(scheme)) {
                DDLog.b(TAG, "openUrlInSystem url not valid");
                return;
            }
        }
        Tracker2.from(activity).to(urlText);
    }

    private static boolean isDingtalkScheme(String scheme) {
        return "dingtalk".equalsIgnoreCase(scheme) || isHttpScheme(scheme);
    }

    private static boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * When the dialog shows, each button's style is applied to the slot its type maps to. Only
     * "secondary" buttons are recolored; other styles keep the theme's default color.
     */
    private static void applyButtonStyles(final AlertDialog dialog, final List<DialogButton> buttons) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface i) {
                Button b1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button b2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button b3 = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                for (final DialogButton button : buttons) {
                    if (button.type == Type.Positive) {
                        applySecondaryColor(b1, button.style);
                    } else if (button.type == Type.Negative) {
                        applySecondaryColor(b2, button.style);
                    } else {
                        applySecondaryColor(b3, button.style);
                    }
                }
            }
        });
    }

    private static void applySecondaryColor(Button button, String style) {
        // A slot may have no button bound to it, in which case getButton gave null.
        if (button == null) {
            return;
        }
        if (DialogButton.STYLE_SECONDARY.equals(style)) {
            button.setTextColor(TeleThemeProvider.getThemeColor(button.getContext(), AppResources4.TeleAttrs.tele_ui_attr_common_level1_base, AppResources4.ColorIds.final_common_level1_base_color));
        }
    }

    /**
     * Immutable value for one parsed button, holding the fields parseButtons read from its JSON.
     */
    static class DialogButton {
        public DialogButton(Type type, String sty, String text, int clickAction, String url, String eventName,
                            Map<Integer, JSONObject> jsonMap, Integer nextSequenceNum,
                            String rpcName, Map<String, String> rpcAttributes) {
            this.type = type;
            this.style = sty;
            this.text = text;
            this.clickAction = clickAction;
            this.url = url;
            this.eventName = eventName;
            this.jsonMap = jsonMap;
            nextSequence = nextSequenceNum;
            this.rpcName = rpcName;
            this.rpcAttributes = rpcAttributes;
        }

        static final String STYLE_PRIMARY = "primary";
        static final String STYLE_SECONDARY = "secondary";
        static final String LABEL_KEY = "label";
        static final String CLICK_ACTION_KEY = "clickAction";
        /**
         * The clickAction codes read from JSON. parseButtons accepts 0 through ACTION_RPC and maps
         * anything outside that range to ACTION_NONE.
         */
        static final int ACTION_NONE = 0;
        static final int ACTION_OPEN_DINGTALK_URL = 1;
        static final int ACTION_OPEN_SYSTEM_URL = 2;
        static final int ACTION_UPGRADE_CHECK = 3;
        static final int ACTION_NEXT_POPUP = 4;
        static final String URL_KEY = "url";
        static final String EVENT_NAME_KEY = "eventName";
        static final String NEXT_POPUP_SEQUENCE_KEY = "nextPopUpSequenceNum";

        static final int ACTION_RPC = 5;
        static final String RPC_NAME_KEY = "rpcName";
        static final String ATTRIBUTES_KEY = "attributes";
        static final String STYLE_KEY = "style";
        static final String UPGRADE_LICENSE_RPC = "upgradeLicense";


        final Type type;
        final String style;
        final String text;
        final int clickAction;
        final String url;
        final String eventName;
        final Map<Integer, JSONObject> jsonMap;
        final Integer nextSequence;
        final String rpcName;
        final Map<String, String> rpcAttributes;


    }

}
