/*
 * Bridges a hosted light app's JavaScript calls to native device-notification features: alert,
 * confirm, prompt and modal dialogs, action sheets, toasts, a loading indicator, vibration, and
 * reading or opening the notification settings. Each @PluginAction method reads the
 * ActionRequest's args JSON and posts any UI work to the main thread. Async actions return
 * furtherResponse at once and later report through success, fail or callback, keyed by the
 * request's callbackId. Most UI actions first pass isCurrentRuntimeVisible, which refuses them
 * when the host activity's tab is not an allowed one. The instance keeps the last toast and
 * progress dialog so the hide actions can close what the show actions opened, and one static
 * proxy, installed once per process, reroutes Toast's service calls on older Android versions.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuGridDialog;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheet;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.globaldialog.GlobalDialogManager;
import com.alibaba.lightapp.runtime.activity.globaldialog.GlobalDialogTypeEnum;
import com.alibaba.lightapp.runtime.feature.RuntimeConfigSwitchManager;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.module.manager.ModuleConfig;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.GridMenuClickListener;
import taurus.GridMenuItem;
import taurus.ActivityUtils;
import taurus.AppConfig;
import taurus.Logger3;
import taurus.ActionSheetAdapter;
import taurus.DefaultActionSheetCallback;
import taurus.StringResolver;
import taurus.MainThreadHandler3;

public class Notification extends Plugin {
    /**
     * Toast短时间展示
     */
    private static final int TOAST_DURATION_SHORT = 0;
    /**
     * Toast长时间展示
     */
    private static final int TOAST_DURATION_LONG = 1;

    /**
     * Fetched once in onCreate; when it is null, vibrate skips all work.
     */
    private Vibrator mVibrator;
    /**
     * Holds the most recent toast so hideToast can cancel it. It is written and cleared only
     * inside UI-thread runnables, so toast and hideToast never touch it at the same time.
     */
    private Toast mToast;
    /**
     * Used only when the context is a plain Activity. A DingtalkBaseActivity manages its own
     * loading dialog, so this field then stays untouched.
     */
    private DDProgressDialog mProgressDialog;
    /**
     * These names are looked up by reflection in hookSystemToast. If a given Android build lacks
     * any of them, the lookup throws, the catch-all there absorbs it and Toast is left unchanged.
     */
    private static final String CLASS_NAME_NOTIFICATION_MANAGER = "android.app.INotificationManager";
    private static final String FIELD_NAME_TOAST_SERVICE = "sService";
    private static final String METHOD_NAME_TOAST_GET_SERVICE = "getService";
    private static final String METHOD_NAME_ENQUEUE_TOAST = "enqueueToast";
    private static final String METHOD_NAME_ENQUEUE_TOAST_EX = "enqueueToastEx";
    /**
     * Static, so it is shared by every instance and the hook is installed at most once per
     * process. A non-null value means the proxy was already created.
     */
    private static Object sNotificationManagerProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached here so each vibrate call can reuse it without another service lookup.
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static final String ERROR_MESSAGE_RUNTIME_NOT_VISIBLE = "Current runtime is invisible";

    /**
     * 打开一个alert弹窗
     */
    @PluginAction(async = true)
    public ActionResponse alert(final ActionRequest req) {
        // The check runs on the calling thread before anything is posted. Alert reports error code
        // 1 here, while confirm and prompt use code 3.
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        // The dialog must be built on the UI thread. The furtherResponse returned below only
        // acknowledges the call; the real result arrives later through success or fail with
        // req.callbackId.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogUtils(getContext()).popAlertDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int buttonIndex, String value) {
                        // Alert reports success with no payload, so the pressed button is not
                        // passed back.
                        success(req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * 打开一个confirm弹窗
     */
    @PluginAction(async = true)
    public ActionResponse confirm(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished between posting and running. In that case no
                // dialog is shown and no success or fail is sent for this callbackId.
                if (!ActivityUtils.isActivityValid(getContext())) {
                    return;
                }
                new DialogUtils(getContext()).popConfirmDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int buttonIndex, String value) {
                        // The pressed button index is wrapped as JSON; for example, index 1
                        // becomes {"buttonIndex":1}.
                        success(initConfrimWinCallbackValue(buttonIndex), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * 打开一个prompt弹窗
     */
    @PluginAction(async = true)
    public ActionResponse prompt(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogUtils(getContext()).popPromptDialog(req.args, new DialogUtils.DialogCallback() {

                    @Override
                    public void dialogCallbackSuccess(int buttonIndex, String value) {
                        // Both the button and the typed text go back; for example, index 0 with
                        // input "abc" becomes {"buttonIndex":0,"value":"abc"}.
                        success(initPromptWinCallbackValue(buttonIndex, value), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * 设备震动
     */
    @PluginAction(async = false)
    public ActionResponse vibrate(ActionRequest request) {
        if (mVibrator != null) {
            try {
                // When both keys are present, duration wins and pattern is ignored.
                if (request.args.has("duration")) {
                    // A non-numeric duration makes getLong throw JSONException, which turns into
                    // an error response with code 2.
                    long duration = request.args.getLong("duration");
                    mVibrator.vibrate(duration);
                    return new ActionResponse(ActionResponse.Status.OK);
                } else if (request.args.has("pattern")) {
                    // 震动模式
                    JSONArray array = request.args.getJSONArray("pattern");
                    // Following the Vibrator pattern format, the first entry is the delay before
                    // vibrating, and after that the values alternate between on and off lengths in
                    // milliseconds.
                    long[] pattern = new long[array.length()];
                    for (int index = 0; index < pattern.length; index++) {
                        pattern[index] = array.getLong(index);
                    }
                    // The value is passed unchanged as Vibrator's repeat argument, and defaults to
                    // -1 (no repeat) when absent.
                    int loopCount = request.args.optInt("repeat", -1);
                    mVibrator.vibrate(pattern, loopCount);
                    return new ActionResponse(ActionResponse.Status.OK);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
            }
        }
        // Reached when there is no vibrator or when neither "duration" nor "pattern" is given.
        return null;
    }

    /**
     * 隐藏toast
     */
    @PluginAction(async = false)
    public ActionResponse hideToast(final ActionRequest request) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        // The cancel happens later on the UI thread; OK is returned before it runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RuntimeTrace.trace("Notification", "hideToast mToast=" + mToast);

                // mToast is null before any toast is shown or after an earlier hide, and then
                // there is nothing to cancel.
                if (mToast != null) {
                    mToast.cancel();
                    // Cleared so a repeated hideToast does not cancel the same toast again.
                    mToast = null;
                }
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * 显示Toast弹窗
     */
    @PluginAction(async = false)
    public ActionResponse toast(ActionRequest request) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Current runtime is invisible"));
        }

        try {
            // A missing "text" makes getString throw, which gives error code 2. Empty text passes,
            // but no toast is shown while OK is still returned.
            final String text = request.args.getString("text");
            final String icon = request.args.optString("icon");
            int tempDuration = request.args.optInt("duration");
            // Any requested duration above 2 selects the long length. For example, 3 becomes
            // TOAST_DURATION_LONG (1) and 2 becomes TOAST_DURATION_SHORT (0), and a missing value
            // is read as 0, which gives short. These two values match Toast.LENGTH_SHORT and
            // Toast.LENGTH_LONG.
            final int duration = tempDuration > 2 ? TOAST_DURATION_LONG : TOAST_DURATION_SHORT;

            if (!TextUtils.isEmpty(text)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The reflection hook is tried only when the gray-release feature is
                            // off and the app's notifications are disabled.
                            if (!RuntimeGrayReleaseManager.getInstance()
                                    .isFeatureOpen("ra_4731x_remove_jsapi_toast_hook")) {
                                if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                                    hookSystemToast();
                                }
                            }

                            Toast toast = null;
                            // The feature defaults to on. On that path the toast is first created
                            // with null text and the text is then set; the other path passes the
                            // text to makeText directly.
                            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_new_jsapi_toast", true)) {
                                toast = Toast.makeText(getContext(), null, duration);
                                toast.setText(text);
                            } else {
                                toast = Toast.makeText(getContext(), text, duration);
                            }
                            // Places the toast in the screen centre with no offset.
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            // An icon is added only when the toast has a view to insert it into.
                            // An icon value other than "success" or "error" still inserts an
                            // ImageView, but with no image.
                            if (!TextUtils.isEmpty(icon) && toast.getView() != null) {
                                ViewGroup vg = (ViewGroup) toast.getView();
                                ImageView iconView = new ImageView(getContext());
                                if (TextUtils.equals(icon, "success")) {
                                    iconView.setImageResource(R.drawable.ding_confirmed_icon);
                                } else if (TextUtils.equals(icon, "error")) {
                                    iconView.setImageResource(R.drawable.ding_create_delete);
                                }
                                // Index 0 puts the icon before the toast's existing text child.
                                vg.addView(iconView, 0);
                            }

                            toast.show();
                            // Stored after show so that hideToast cancels this toast. The
                            // reference to any earlier toast is overwritten without cancelling
                            // that toast.
                            mToast = toast;
                            RuntimeTrace.trace("Notification", "toast mToast=" + mToast);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * 修改系统Toast的反射，绕过系统权限校验，使得在通知关闭的情况下，native通过jsapi触发的toast能显示
     */
    private static void hookSystemToast() {
        // On API 29 and above the method returns without installing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 9.0以上不再拦截系统toast
            return;
        }

        try {
            // Once the proxy exists, later calls do nothing, because Toast's static field already
            // points at it.
            if (sNotificationManagerProxy == null) {
                Method getServiceMethod = Toast.class.getDeclaredMethod(METHOD_NAME_TOAST_GET_SERVICE);
                getServiceMethod.setAccessible(true);
                // Toast's static getService returns the current notification manager. This object
                // is captured by the handler below as the target for every forwarded call.
                final Object iNotificationManager = getServiceMethod.invoke(null);
                Class<?> classType = Class.forName(CLASS_NAME_NOTIFICATION_MANAGER);

                // The proxy implements the INotificationManager interface loaded by name, using
                // Toast's class loader so that it matches the type of the field it will replace.
                sNotificationManagerProxy = Proxy.newProxyInstance(Toast.class.getClassLoader(), new Class<?>[]{classType}, new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only the two enqueue methods are changed, by overwriting their first
                        // argument with "android". Every other method is forwarded with its
                        // arguments untouched.
                        if (METHOD_NAME_ENQUEUE_TOAST.equals(method.getName()) || METHOD_NAME_ENQUEUE_TOAST_EX.equals(method.getName())) {
                            // 第一个入参替换成android
                            args[0] = "android";
                        }
                        // Whatever the real manager throws is swallowed, and null is returned in
                        // its place.
                        Object result = null;
                        try {
                            // 返回值取原生的值
                            result = method.invoke(iNotificationManager, args);
                        } catch (Throwable throwable) {
                        }
                        return result;
                    }
                });

                Field sServiceField = Toast.class.getDeclaredField(FIELD_NAME_TOAST_SERVICE);
                sServiceField.setAccessible(true);
                // Replacing the static field sends every later Toast show in the process through
                // the proxy. If this step fails, sNotificationManagerProxy is still set, so the
                // hook is not retried.
                sServiceField.set(null, sNotificationManagerProxy);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * The result key shared by every dialog, sheet and menu result in this class.
     */
    private static final String BUTTON_INDEX = "buttonIndex";

    /* 展示菊花 */
    @PluginAction(async = false, orderedThread = true)
    public ActionResponse showPreloader(ActionRequest request) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        final String text = request.args.optString("text", "");
        request.args.optBoolean("showIcon", true);
        // When absent, a tap outside the dialog cancels the loader.
        final boolean canceledOnTouchOutside = request.args.optBoolean("canceledOnTouchOutside", true);

        // Posted through MainThreadHandler3, so with orderedThread a showPreloader and a later
        // hidePreloader run on the main thread in the order they were queued.
        MainThreadHandler3.getHandler().post(new Runnable() {

            @Override
            public void run() {

                Context activity = getContext();
                // The DingtalkBaseActivity branch uses the activity's own loading dialog, and the
                // Activity branch uses mProgressDialog. Any other context type shows nothing, but
                // the trace below still runs.
                if (activity instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) activity).showLoadingDialog(text);
                    ((DingtalkBaseActivity) activity).setCanceledOnTouchOutside(canceledOnTouchOutside);
                } else if (activity instanceof Activity) {
                    // The previous dialog is dismissed first, so repeated shows do not stack
                    // dialogs.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        mProgressDialog = DDProgressDialog.show(activity, null, text, false, true);
                        mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                RuntimeTrace.trace("JsApi", "showPreloader", CommonUtils.getAppendString(activity, String.valueOf(activity instanceof DingtalkBaseActivity), mProgressDialog));
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * There is no visibility check here, so a hide is always allowed, even when the runtime would
     * refuse a show.
     */
    @PluginAction(async = false, orderedThread = true)
    public ActionResponse hidePreloader(ActionRequest request) {
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Context activity = getContext();
                if (activity instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                } else {
                    // The field is not cleared after dismiss. A later show dismisses it again
                    // before it creates a new dialog.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }

                RuntimeTrace.trace("JsApi", "hidePreloader", CommonUtils.getAppendString(activity, String.valueOf(activity instanceof DingtalkBaseActivity), mProgressDialog));
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * The style value that selects the grid menu when iconItems is given.
     */
    private static final int STYLE_GRID = 3;

    @PluginAction(async = true)
    public ActionResponse actionSheet(ActionRequest request) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        final String callbackName = request.callbackId;
        JSONObject param = request.args;
        String tempTitle = param.optString("title");
        String cancelTitle = param.optString("cancelButton");
        // optInt returns 0 when "style" is missing, which selects the list sheet in either branch.
        int style = param.optInt("style");

          /*iconItems参数，可以自定义每一行样式*/
        try {
            // When "iconItems" is an array, it takes precedence and "otherButtons" is ignored.
            Object iconsObject = param.opt("iconItems");
            if (iconsObject instanceof JSONArray) {
                JSONArray icons = (JSONArray) iconsObject;
                int otherButtonsLength = icons.length();
                String[] items = new String[otherButtonsLength];
                String[] subTitle = new String[otherButtonsLength];
                String[] iconsList = new String[otherButtonsLength];
                String[] iconColors = new String[otherButtonsLength];
                String[] iconUrls = new String[otherButtonsLength];
                // Entries that are not JSON objects leave null at their index in all five arrays,
                // so each array keeps the same length as iconItems.
                for (int i = 0; i < otherButtonsLength; i++) {
                    Object object = icons.opt(i);
                    if (object instanceof JSONObject) {
                        iconsList[i] = ((JSONObject) object).optString("icon");
                        iconColors[i] = ((JSONObject) object).optString(ICON_COLOR);
                        iconUrls[i] = ((JSONObject) object).optString(ICON_URL);
                        items[i] = ((JSONObject) object).optString("title");
                        subTitle[i] = ((JSONObject) object).optString("subtitle");
                    }
                }
                if (style == STYLE_GRID) {
                    showGridActionMenu(tempTitle, items, iconsList, iconColors, iconUrls, callbackName);
                } else {
                    // The flag defaults to on and then selects the icon sheet with subtitles. With
                    // the flag off, the action menu is used, and its icon rows are used only when
                    // every title has an icon slot.
                    if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_jsapi_new_action_sheet", true)) {
                        showActionSheet(iconsList, items, subTitle, callbackName);
                    } else {
                        showActionMenu(tempTitle, items, iconsList, cancelTitle, callbackName);
                    }
                }
            } else {
                // A missing or non-array "otherButtons" throws here, so the caller gets error code
                // 2 at once instead of a later callback.
                JSONArray buttonTitles = param.getJSONArray("otherButtons");
                int otherButtonsLength = buttonTitles.length();
                String[] items = new String[otherButtonsLength];
                for (int i = 0; i < otherButtonsLength; i++) {
                    items[i] = buttonTitles.getString(i);
                }
                // Styles 1 and 2 use the action menu, which can take an extra red destructive row;
                // any other style uses a titled list dialog.
                if (style == 1 || style == 2) {
                    showActionMenu(tempTitle, param.optString("destructiveTitle"), items, cancelTitle, callbackName);
                } else {
                    showActionSheet(tempTitle, items, cancelTitle, callbackName);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }
        // The user's choice arrives later through callback or fail with callbackName.
        return ActionResponse.furtherResponse();
    }

    //支持icon，title,subTitle的action sheet
    private void showActionSheet(final String[] iconFontStrings, final String[] titles, final String[] subTitles, final String callbackName) {
        // The arrays must be non-empty and equal in length. For example, 3 icons with 2 titles, or
        // an empty iconItems array, fails at once with code 3. subTitles comes from the same loop,
        // so it has the titles' length.
        if (iconFontStrings.length < 1 || titles.length < 1 || (iconFontStrings.length != titles.length)) {
            fail(buildErrorResult(3, "different icon and title num"), callbackName);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Context context = getContext();
                // The sheet needs an Activity context; otherwise the caller receives fail with
                // "unknown error".
                if (!(context instanceof Activity)) {
                    fail(buildErrorResult(3, "unknown error"), callbackName);
                    return;
                }
                List<DtActionSheetItemBuilder> builderArray = new ArrayList<>();
                for (int i = 0; i < titles.length; i++) {
                    DtActionSheetItemBuilder builder = new DtActionSheetItemBuilder(context)
                            .setItemStyle(new DefaultActionSheetCallback())
                            .setIconFont(iconFontStrings[i])
                            .setTitle(titles[i])
                            .setSubtitle(TextUtils.isEmpty(subTitles[i]) ? null : subTitles[i]);
                    builderArray.add(builder);
                }

                DtActionSheet.Builder builder = new DtActionSheet.Builder(context);
                builder.setAdapter(new ActionSheetAdapter(context, builderArray), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, reported as buttonIndex.
                        callbackClickItem(which, callbackName);
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the sheet reports -1, the same value the list and menu
                        // dialogs use for cancel.
                        callbackClickItem(-1, callbackName);
                    }
                });
                builder.create().show();
            }
        });
    }

    //标题加列表项的action sheet
    private void showActionSheet(final String title, final String[] items, final String cancelTitle, final String callbackName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a non-Activity context nothing is shown and no callback is ever sent.
                if (getContext() instanceof Activity) {
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                    builder.setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the result is built, so the result
                            // goes out after the dialog closes.
                            dialog.dismiss();
                            JSONObject resultObject = new JSONObject();
                            try {
                                resultObject.put(BUTTON_INDEX, which);
                                // The same index is written under both "buttonIndex" and "index".
                                resultObject.put("index", which);
                                ActionResponse response = new ActionResponse(ActionResponse.Status.OK, resultObject);
                                callback(response, callbackName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fail(buildErrorResult(2, e.getMessage()), callbackName);
                            }
                        }
                    }).setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject resultObject = new JSONObject();
                            try {
                                // 取消统一返回-1
                                resultObject.put(BUTTON_INDEX, -1);
                                resultObject.put("index", -1);
                                ActionResponse response = new ActionResponse(ActionResponse.Status.OK, resultObject);
                                callback(response, callbackName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fail(buildErrorResult(2, e.getMessage()), callbackName);
                            }
                        }
                    });

                    // The switch defaults to on. When it is off, closing the sheet by back or by
                    // tapping outside sends no callback at all.
                    if (RuntimeConfigSwitchManager.getInstance()
                            .isConfigSwitchEnableLemon("hybrid", "enable_action_sheet_cancel_callback", true)) {
                        // 点击actionsheet外部取消时也回调，统一返回-1
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                JSONObject resultObject = new JSONObject();
                                try {
                                    resultObject.put(BUTTON_INDEX, -1);
                                    resultObject.put("index", -1);
                                    ActionResponse response = new ActionResponse(ActionResponse.Status.OK, resultObject);
                                    callback(response, callbackName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    fail(buildErrorResult(2, e.getMessage()), callbackName);
                                }
                            }
                        });
                    }

                    builder.show();
                }
            }
        });
    }

    /**
     * This overload chain routes every variant into the six-argument showActionMenu. This form has
     * no icons, so destructiveTitle can take effect.
     */
    private void showActionMenu(final String title, final String destructiveTitle,
                                final String[] items, final String cancelTitle, final String callbackName) {
        showActionMenu(title, destructiveTitle, items, null, cancelTitle, callbackName);
    }

    /**
     * Goes through the five-argument overload with null icons, so the list shows centred text rows
     * with no destructive row.
     */
    private void showActionMenu(final String title, final String[] items,
                                final String cancelTitle, final String callbackName) {
        showActionMenu(title, items, null, cancelTitle, callbackName);
    }

    private static final String ICON_COLOR = "iconColor";
    private static final String ICON_URL = "iconUrl";

    /**
     * The four arrays are indexed in step with items, so each must be at least items.length long.
     * Only a menu click reports a result; no cancel listener is set here.
     */
    private void showGridActionMenu(final String title, final String[] items, final String[] iconString, final String[] iconColors, final String[] iconUrls, final String callbackName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ActionMenuGridDialog dialog = new ActionMenuGridDialog(getContext());
                dialog.setTitle(title);
                List<GridMenuItem> menuList = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    // Each grid cell takes its icon, icon colour, icon URL and title from the same
                    // index, and any of them may be null when the matching iconItems entry was not
                    // an object.
                    menuList.add(new GridMenuItem(iconString[i], iconColors[i], iconUrls[i], items[i]));
                }
                dialog.setMenus(menuList);
                dialog.setOnMenuClickListener(new GridMenuClickListener() {
                    @Override
                    public void onMenuClick(DialogInterface dialogInterface, int which) {
                        JSONObject resultObject = new JSONObject();
                        try {
                            resultObject.put(BUTTON_INDEX, which);
                            ActionResponse response = new ActionResponse(ActionResponse.Status.OK, resultObject);
                            callback(response, callbackName);
                        } catch (JSONException e) {
                            fail(buildErrorResult(2, e.getMessage()), callbackName);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Passes null as destructiveTitle. When the icon count matches the titles, the six-argument
     * method shows icon rows.
     */
    private void showActionMenu(final String title, final String[] items,
                                final String[] iconString, final String cancelTitle, final String callbackName) {

        showActionMenu(title, null, items, iconString, cancelTitle, callbackName);
    }

    /**
     * Builds the dialog with a cancel row and a menu row per item. A cancel reports buttonIndex
     * -1, and a row tap reports the index the dialog gives for that row.
     */
    private void showActionMenu(final String title, final String destructiveTitle,
                                final String[] items, final String[] iconString, final String cancelTitle, final String callbackName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionMenuDialog dialog = new ActionMenuDialog(getContext()).setTitle(title);
                dialog.setCancelText(cancelTitle);
                // Unlike the list action sheet, the cancel result here carries only "buttonIndex"
                // and no "index".
                dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        JSONObject resultObject = new JSONObject();
                        try {
                            resultObject.put(BUTTON_INDEX, -1);
                            ActionResponse response = new ActionResponse(ActionResponse.Status.OK, resultObject);
                            callback(response, callbackName);
                        } catch (JSONException e) {
                            fail(buildErrorResult(2, e.getMessage()), callbackName);
                        }
                    }
                });
                List<ActionMenuDialog.MenuWrapper> menuWrapperList = new ArrayList<>();
                // Icon rows are used only when iconString is non-null and has exactly as many
                // entries as items. That branch ignores destructiveTitle.
                if (iconString != null && iconString.length == items.length) {
                    for (int i = 0; i < items.length; i++) {
                        ActionMenuDialog.MenuWrapper menu = new ActionMenuDialog.MenuWrapper(iconString[i], items[i]);
                        menu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT);
                        menuWrapperList.add(menu);
                    }
                } else {
                    for (String item : items) {
                        ActionMenuDialog.MenuWrapper menuWrapper = new ActionMenuDialog.MenuWrapper(null, item);
                        menuWrapper.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                        menuWrapperList.add(menuWrapper);
                    }
                    // The destructive entry goes after all the items, in red. With two items, it
                    // becomes the third row.
                    if (!TextUtils.isEmpty(destructiveTitle)) {
                        ActionMenuDialog.MenuWrapper destructiveMenuWrapper = new ActionMenuDialog.MenuWrapper(null, destructiveTitle);
                        destructiveMenuWrapper.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                        destructiveMenuWrapper.setTextColor(StringResolver.getColor(R.color.ui_common_red1_color));
                        menuWrapperList.add(destructiveMenuWrapper);
                    }
                }

                dialog.setMenus(menuWrapperList);
                dialog.setMenuClickListener(new ActionMenuDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(DialogInterface dialogInterface, int which) {
                        JSONObject resultObject = new JSONObject();
                        try {
                            resultObject.put(BUTTON_INDEX, which);
                            ActionResponse response = new ActionResponse(ActionResponse.Status.OK, resultObject);
                            callback(response, callbackName);
                        } catch (JSONException e) {
                            fail(buildErrorResult(2, e.getMessage()), callbackName);
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Builds the {"buttonIndex": n} result used by confirm, modal and extendModal. A JSONException
     * is only printed, and the object is returned as it stands.
     */
    private JSONObject initConfrimWinCallbackValue(int buttonIndex) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(BUTTON_INDEX, buttonIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Same as initConfrimWinCallbackValue, with an added "value" holding the prompt's input text.
     */
    private JSONObject initPromptWinCallbackValue(int buttonIndex, String value) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(BUTTON_INDEX, buttonIndex);
            jsonObj.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Reports a choice from the icon action sheet: a tapped row's index, or -1 on cancel.
     */
    private void callbackClickItem(int buttonIndex, String callbackName) {
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put(BUTTON_INDEX, buttonIndex);
            ActionResponse response = new ActionResponse(ActionResponse.Status.OK, resultObject);
            callback(response, callbackName);
        } catch (JSONException e) {
            fail(buildErrorResult(2, e.getMessage()), callbackName);
        }
    }

    /**
     * 打开一个modal弹窗
     */
    @PluginAction(async = true)
    public ActionResponse modal(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        // Defaults to false, which keeps the dialog scoped to the light app through DialogUtils.
        boolean global = req.args.optBoolean("global");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.DialogCallback dialogCallback = new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int buttonIndex, String value) {
                        success(initConfrimWinCallbackValue(buttonIndex), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                };

                if (global) {
                    // 全局弹窗
                    if (getContext() instanceof Activity) {
                        // The global path hands GlobalDialogManager the args as a serialized JSON
                        // string, and it needs an Activity. Any other context fails with "not
                        // activity".
                        GlobalDialogManager.INSTANCE.popDialog((Activity) getContext(), GlobalDialogTypeEnum.Modal, req.args.toString(), dialogCallback);
                    } else {
                        fail(buildErrorResult(3, "not activity"), req.callbackId);
                    }
                } else {
                    // 作用于微应用的弹窗
                    new DialogUtils(getContext()).popModalDialog(req.args, dialogCallback);
                }
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * 打开一个extend弹窗
     */
    @PluginAction(async = true)
    public ActionResponse extendModal(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DialogUtils(getContext()).popExtendModalDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int buttonIndex, String value) {
                        success(initConfrimWinCallbackValue(buttonIndex), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse isSystemNotificationEnabled(ActionRequest request) {
        try {
            // The response payload is a bare boolean rather than a JSON object.
            return new ActionResponse(ActionResponse.Status.OK, NotificationManagerCompat.from(getContext()).areNotificationsEnabled());
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, CommonUtils.getAppendString("isSystemNotificationEnabled err=", CommonUtils.getStackMsg(e)));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "unknown error"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse openNotifications(ActionRequest request) {
        final Context ctx = getContext();
        // A null context fails at once with "invalid context".
        if (null == ctx) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid context"));

        }

        String packageName = ctx.getPackageName();
        try {
            Intent intent = new Intent();
            int apiVersion = Build.VERSION.SDK_INT;
            // From Android 8.0 the app's notification settings screen is opened, with the package
            // given under the platform's extra key.
            if (apiVersion >= Build.VERSION_CODES.O) {
                //android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !AppConfig.isNotificationSettingsRestricted()) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", packageName);
                ApplicationInfo appInfo = ctx.getApplicationInfo();
                if (null != appInfo) {
                    intent.putExtra("app_uid", appInfo.uid);
                }
            } else {
                //其他情况跳转到系统设置中应用详情页面
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which
            // is why it is added only then.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (Exception e) {
            // If the first intent fails, for example because no activity handles it, the code
            // falls back to the application details page. If that fails too, the caller gets code
            // 3.
            RuntimeTrace.trace("lightapp", TAG, CommonUtils.getAppendString("openNotification err=", e.getMessage()));
            try {
                Intent intent = new Intent();
                //降级跳转到系统设置中应用详情页面
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
                return new ActionResponse(ActionResponse.Status.OK);
            } catch (Exception e2) {
                RuntimeTrace.trace("lightapp", TAG, CommonUtils.getAppendString("openNotification err2=", e2.getMessage()));
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "unknown error"));
            }
        }
    }

    /**
     * Modal弹框和状态栏Toast，只能在轻应用明确可见情况下才可以触发
     */
    private boolean isCurrentRuntimeVisible() {
        // Only DINGTALK mode restricts UI prompts; any other mode always allows them.
        if (ModuleConfig.getMode() != ModuleConfig.Mode.DINGTALK) {
            return true;
        }

        /**
         * 是否拦截在首页触发的Modal和消息框，true表示进行拦截
         * hybrid_namespace:hybrid_prevent_ui_prompt_in_home
         */
        if (!RuntimeUtil.isConfigSwitchEnabled("hybrid_prevent_ui_prompt_in_home", true)) {
            return true;
        }

        Context context = this.getContext();
        if (context instanceof Activity) {
            // The tab index of the hosting activity decides the result; any Activity on an index
            // not allowed below is refused.
            int pos = MainModuleInterface.getInterfaceImpl().getCurrentTabIndex((Activity) context);
            RuntimeTrace.trace("JsApi", null, "isCurrentRuntimeVisible", "ctx =", context, ", pos =", pos);
            // For example, pos 2 or -1 is always allowed, while pos 1 is allowed only when the
            // gray feature is open.
            if (pos == 2 || pos == -1) {
                // -1: 一些群中跳转没有的TAB情况，放开
                return true;
            }
            if (pos == 1 && RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_4723x_dingtab_notification")) {
                return true;
            }
            // Because && binds tighter than ||, this reads as pos 11, pos 13, or pos 0 with the
            // immersive switch on. For example, pos 0 with the switch off falls through to false.
            if (pos == 11 || pos == 13
                    || pos == 0 && SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
                // 0: 开启沉浸式适配时放开
                return true;
            }
        }

        // Also reached when the context is not an Activity.
        RuntimeTrace.trace("JsApi", null, "isCurrentRuntimeVisible", "ret false, ctx =", context);
        return false;
    }

    @PluginAction(async = false)
    public ActionResponse getNotificationStatus(ActionRequest request) {
        try {
            JSONObject responseObject = new JSONObject();
            // The system-wide app notification state goes under "system_notification". Any
            // exception, including one from the contact interface calls, becomes error code 3.
            boolean systemNotification = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            responseObject.put("system_notification", systemNotification);
            boolean receiveMsgNotification = ContactInterface.getInterfaceImpl().isShowNotificationDetailSetting();
            responseObject.put("receive_msg_notification", receiveMsgNotification);
            responseObject.put("msg_notification", getMsgNotification());
            return new ActionResponse(ActionResponse.Status.OK, responseObject);
        } catch (Exception e) {
            Logger3.trace("lightapp", TAG, CommonUtils.getAppendString("isSystemNotificationEnabled err=", CommonUtils.getStackMsg(e)));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "unknown error"));
        }
    }

    /**
     * Reads notification channels 1 to 5 and stores each result under the key it is put into
     * below. The value read for channel 2 is written under both "ding" and "ding_long".
     */
    private JSONObject getMsgNotification() throws JSONException {
        boolean normal = ContactInterface.getInterfaceImpl().isNotificationChannelOpen(1);
        boolean ding = ContactInterface.getInterfaceImpl().isNotificationChannelOpen(2);
        boolean concern = ContactInterface.getInterfaceImpl().isNotificationChannelOpen(3);
        boolean atMe = ContactInterface.getInterfaceImpl().isNotificationChannelOpen(4);
        boolean redpack = ContactInterface.getInterfaceImpl().isNotificationChannelOpen(5);
        ContactInterface.getInterfaceImpl().isNotificationChannelOpen(6);

        JSONObject msgNotification = new JSONObject();
        msgNotification.put("normal", normal);//普通消息
        msgNotification.put("ding", ding);//钉消息
        msgNotification.put("concern", concern);//特别关注
        msgNotification.put("at_me", atMe);//有人@我
        msgNotification.put("red_packet", redpack);//红包和转账
        msgNotification.put("ding_long", ding);
        return msgNotification;
    }
}
