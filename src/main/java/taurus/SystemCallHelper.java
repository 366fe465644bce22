/*
 * Starts an ordinary phone call to a contact through the device dialer, and uses local broadcasts
 * to tell the rest of the app when the flow ends or is cancelled. Control runs from
 * createSysCallForUser (number lookup) to createSystemPhoneCall (usable activity, one-time
 * confirmation dialog), then to showSimSelectionOrCall (SIM menu on multi-SIM devices), and
 * finally to makeSysCall (number formatting, CALL_PHONE permission, dialing). Along the way,
 * recordSysCall uploads a zero-length call record. A true return from these steps means nothing
 * more will happen, so whichever step ends the flow sends the create-syscall broadcast, and the
 * cancel paths send the cancel-syscall broadcast. No state is kept in the class; everything
 * travels through parameters and callbacks.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This helper class is delegated to perform system call features.
 *
 */
public class SystemCallHelper {

    private static final String TAG = SystemCallHelper.class.getSimpleName();
    private static final int DELAY_MS = 1000;

    /**
     * 系统通话功能：获取成员号码后发起系统电话
     *
     * @param context context param
     * @param user member user info object
     * @param callback result callback
     */
    public static void createSysCallForUser(final Activity context, final UserIdentityObject user, final ConfCallbacks.StateCallback<Boolean> callback) {
        // Rejects a missing or no-longer-valid activity and users without a positive uid. The
        // failure is posted to the main thread rather than called inline, so the callback runs on
        // the main thread just as it does in the success path.
        if (!ActivityUtils.isActivityValid(context) || user == null || user.uid <= 0L) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure("-1", "Invalid parameter", null);
                    }
                }
            });
            return;
        }

        Logger3.log("tele_conf", TAG, "Create sys call begin");
        // The work number is preferred, and the personal mobile is the hint passed to the lookup
        // only when workMobile is empty.
        String mobile = TextUtils.isEmpty(user.workMobile) ? user.mobile : user.workMobile;
        // getUserMobile resolves the number to dial, and its state code, from the user and this
        // hint. The result is re-posted to the main thread because the toast and the dialogs that
        // follow need it.
        ConfAutoAnswer.getInstance().getUserMobile(user, null, mobile, false, new ConfAutoAnswer.MobileCallback() {
            /**
             * @see ConfAutoAnswer.MobileCallback#onResult(com.alibaba.android.teleconf.sdk.objects.UserMobileObject)
             */
            @Override
            public void onResult(final UserMobileObject object) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or an empty number only shows an error toast. Otherwise
                        // the alias wins over the nick as the display name, and autoClose is
                        // passed as true so multi-SIM devices get the card menu.
                        if (object == null || TextUtils.isEmpty(object.mobile)) {
                            ActivityUtils.showToast(ConfRes.StringRes.dt_conference_get_number_error);
                        } else {
                            Logger3.log("tele_conf", TAG, "Create sys call really");
                            String name = !TextUtils.isEmpty(user.alias) ? user.alias : user.nick;
                            createSystemPhoneCall(context, user.uid, name, object.stateCode, object.mobile, true);
                        }

                        // The callback receives onSuccess(true) once the lookup has been handled,
                        // whether a call flow was started or only the toast was shown. This path
                        // never calls onFailure.
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 创建系统通话呼叫流程
     *
     * @param context  会话上下文环境
     * @param uid      通话对象Uid
     * @param name     通话对象名称
     * @param stateCode 国际化代码
     * @param mobile   通话对象电话号码
     * @param autoClose 是否允许显示sim卡选择菜单
     * @return true. 流程已结束（如参数无效）; false. 弹窗或呼叫仍在进行
     */
    public static boolean createSystemPhoneCall(Activity context, long uid, String name, String stateCode, String mobile, boolean autoClose) {
        // True tells the caller that nothing was started, so no later callback from this flow will
        // send a broadcast.
        if (TextUtils.isEmpty(mobile)) {
            Logger3.log("tele_conf", TAG, "createSystemPhoneCall failed: mobile is null");
            return true;
        }
        final String finalMobile = mobile;
        Activity temContext = context;
        // When the passed activity is unusable, the foreground top activity from the LIFECYCLE
        // artifact is used instead, because the dialogs below need a live window. If that activity
        // is also missing, the flow ends here.
        if (!ActivityUtils.isActivityValid(temContext)) {
            LifecycleMonitor monitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
            if (monitor != null) {
                temContext = monitor.getForegroundTopActivity();
            }
            if (!ActivityUtils.isActivityValid(temContext)) {
                Logger3.log("tele_conf", TAG, "createSystemPhoneCall failed: context is null");
                return true;
            }
        }
        //the context is already usable, make a final one
        final Activity targetActivity = temContext;

        // first use dialog.
        if (FirstUseFlags.consumeFirstUseSystemCallFlag(targetActivity)) {
            // This confirmation dialog is shown when consumeFirstUseSystemCallFlag returns true,
            // and the call flow continues only from its positive button.
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(targetActivity);
            builder.setMessage(ConfRes.StringRes.dt_conference_start_syscall_msg_title);
            builder.setPositiveButton(ConfRes.StringRes.dt_conf_callselect_btn_make_call, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismissDialog();
                    // Same hand-off as the direct path below: a true return means the SIM step
                    // ended without starting anything, so the create broadcast is sent here to
                    // close the flow.
                    if (showSimSelectionOrCall(targetActivity, uid, name, stateCode, finalMobile, autoClose)) {
                        Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
                        LocalBroadcastManager.getInstance(targetActivity).sendBroadcast(intent);
                    }
                }
            });
            builder.setNegativeButton(ConfRes.StringRes.dt_common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismissDialog();
                    Logger3.log("tele_conf", TAG, "Sys call with first dialog cancel");
                    Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
                    LocalBroadcastManager.getInstance(targetActivity).sendBroadcast(intent);
                }
            });
            AlertDialog alertDialog = builder.create();
            if (alertDialog != null) {
                // Back and outside touches are disabled, so the flow can only continue or end
                // through one of the two button handlers.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
            // Returns false because the outcome now depends on the dialog.
            return false;
        }

        // A true result means no menu was shown and no call was started (missing number or
        // activity), so the end-of-flow broadcast is sent here. On false, the SIM menu or the
        // permission callbacks in makeSysCall send it later.
        boolean showing = showSimSelectionOrCall(targetActivity, uid, name, stateCode, mobile, autoClose);
        if (showing) {
            Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
            LocalBroadcastManager.getInstance(targetActivity).sendBroadcast(intent);
        }
        return showing;
    }

    /**
     * Check whether the number is in China.
     */
    private static boolean isChinaMobile(String stateCode) {
        // With the feature flag off, every number is treated as foreign and gets its state code
        // added in makeSysCall.
        if (!ConferenceFeatureFlags.isRemoveMainlandStateCode()) {
            return false;
        }

        stateCode = PhoneNumberFormatter.stripInternationalPrefix(stateCode);
        // All three checks must hold: the stripped code must equal "86", and both region checks
        // must be true. Example: flag on, code stripped to "86", both region checks true returns
        // true, so the number is dialed as stored. A code stripped to "1", or a null code, returns
        // false.
        return (stateCode != null && stateCode.equals("86") && LWP.isFromChina() && ActivityUtils.isMainlandChina());
    }

    /**
     * Make a phone call on behalf of the user
     *
     * @param context  会话上下文
     * @param toUserId call to user uid
     * @param stateCode nation state code
     * @param mobile   打电话号码
     * @param slot     sim slot
     * @return true. 参数无效; false. 已发起呼叫流程
     */
    private static boolean makeSysCall(final Activity context,
                                    final long toUserId,
                                    final String stateCode,
                                    final String mobile, final int slot) {
        // Follows the same contract as its callers: true means nothing was started, and the caller
        // then sends the end-of-flow broadcast itself.
        if (context == null || TextUtils.isEmpty(mobile)) {
            Logger3.log("tele_conf", TAG, "context is null or mobile is null");
            return true;
        }
        // Only a masked form of the number is written to the log.
        Logger3.log("tele_conf", TAG, StrUtils.concat("make system call: ", "state code: ", stateCode, ", number: ",  PhoneNumberFormatter.maskNumber(mobile)));

        final String number;
        // Domestic numbers are dialed as stored, and all others go through formatWithStateCode.
        // The resulting value is what both the call record and the dialer use.
        if (isChinaMobile(stateCode)) {
            //国内手机号码
            number =  mobile;
        } else {
            number = PhoneNumberFormatter.mergeNumbers(stateCode, mobile);
        }

        // With a known uid, the number is cached for that user and the record is uploaded right
        // away; otherwise the contact is first looked up by mobile. Both branches start before the
        // permission result, so a record is uploaded even when the call is never placed.
        if (toUserId > 0) {
            ConfAutoAnswer.getInstance().saveUserMobileAsync(toUserId, stateCode, mobile);
            recordSysCall(context, toUserId, number);
        } else {
            Logger3.log("tele_conf", TAG, "toUserId <= 0");
            // The query object carries only the mobile and the source value, and the uid to record
            // comes from the first user returned.
            List<UserIdentityObject> list = new ArrayList<>();
            UserIdentityObject user = new UserIdentityObject();
            user.mobile = mobile;
            user.source = 1;
            list.add(user);
            ContactUtils.createUsersByIdentities2(list, true, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                @Override
                public void onDataReceived(Object o) {
                    handleUserList((List<UserIdentityObject>) o);
                }

                public void handleUserList(List<UserIdentityObject> users) {
                    long uid = 0;
                    // Only the first returned user is used. A null or empty list, or a null first
                    // entry, leaves uid at 0, and the record is still uploaded with callee 0
                    // because recordSysCall rejects only negative ids.
                    if (users != null && !users.isEmpty() ) {
                        UserIdentityObject user = users.get(0);
                        if (user != null) {
                            ConfAutoAnswer.getInstance().saveUserMobileAsync(user.uid, stateCode, mobile);
                            uid = user.uid;
                        }
                    }
                    recordSysCall(context, uid, number);
                }

                @Override
                public void onProgress(Object o, int i) {
                    //do nothing:查询用户进度
                }

                @Override
                public void onException(String s, String s1) {
                    // A failed lookup still records the call, with callee uid 0.
                    Logger3.log("tele_conf", TAG, StrUtils.concat(s, s1));
                    recordSysCall(context, 0, number);
                }
            }, DataCallback.class, context));
        }

        // The dialer path, and with it the end-of-flow broadcast, runs only for a non-empty
        // formatted number.
        if (!TextUtils.isEmpty(number)) {
            // Dialing waits for CALL_PHONE, and which of the three listener methods runs decides
            // how this flow ends.
            PermissionHelper.requestPermissions(context, 1, new String[]{"android.permission.CALL_PHONE"}, new PermissionResultListener() {
                /**
                 * @see PermissionResultListener#grant()
                 */
                @Override
                public void grant() {
                    Logger3.log("tele_conf", TAG, StrUtils.concat("Make call to ", PhoneNumberFormatter.maskNumber(number)));
                    // slot is -1 when no SIM was chosen, otherwise the slot reported by the
                    // selected SimCardInfo. The create broadcast after dialing closes the flow.
                    SysCallUtils.callNumber(context, number, slot);
                    Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                /**
                 * @see PermissionResultListener#onDenied()
                 */
                @Override
                public void onDenied() {
                    //明确拒绝了权限申请，引导用户到设置页面
                    showMakeCallFailure(context);
                }

                /**
                 * @see PermissionResultListener#onNeverAsk()
                 */
                @Override
                public void onNeverAsk() {
                    //明确拒绝了权限申请，引导用户到设置页面
                    showMakeCallFailure(context);
                }
            });
        }
        // Returns false because the call or its permission prompt is in progress, so the caller
        // must not send the end-of-flow broadcast itself.
        return false;
    }

    /**
     * 显示拨打电话失败对话框
     *
     * @param context 会话上下文
     */
    private static void showMakeCallFailure(final Activity context) {
        // The message is read through the application context, so it is available even when the
        // activity is no longer valid.
        final String message = AppContextHolder.getInstance().getContext().getString(ConfRes.StringRes.dt_conference_syscall_make_fail);
        // Without a valid activity no dialog can be shown, so the flow is closed at once with the
        // broadcast and a toast instead.
        if (!ActivityUtils.isActivityValid(context)) {
            Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            ActivityUtils.showToastText(message);
            return;
        }

        Logger3.log("tele_conf", TAG, "Make sys-call fail");
        // Both buttons end the flow with the create broadcast. The positive button first opens the
        // app settings, where the permission can be granted, but only if the activity is still
        // valid at click time.
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder
                .setMessage(message)
                .setNegativeButton(ConfRes.StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                })
                .setPositiveButton(ConfRes.StringRes.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        if (ActivityUtils.isActivityValid(context)) {
                            PermissionHelper.openSettings(context);
                        }
                        Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
        AlertDialog alertDialog = builder.create();
        if (alertDialog != null) {
            // Back and outside touches are disabled, so the flow ends only through the two
            // buttons, which are the only places here that send the broadcast.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Select Sim and call
     *
     * @param context      会话上下文环境
     * @param toUserId     呼叫对应用户id
     * @param name         呼叫对应用户nickName
     * @param stateCode     呼叫用户国际化CD
     * @param rawNumber    呼叫对应用户mobile
     * @param autoClose    是否允许显示sim卡选择菜单
     * @return true. 参数无效; false. 弹窗或呼叫仍在进行
     */
    private static boolean showSimSelectionOrCall(final Activity context,
                                                final long toUserId,
                                                String name,
                                                final String stateCode, final String rawNumber,
                                                boolean autoClose) {
        // True tells the caller that nothing was started.
        if (context == null || TextUtils.isEmpty(rawNumber)) {
            return true;
        }

        // 不支持多卡或不允许选择时直接拨打
        if (!autoClose || !SysCallUtils.isMultiSimSupported(context)) {
            // Dials straight away with slot -1 when the caller disallows the menu or the device
            // lacks multi-SIM support.
            Logger3.log("tele_conf", TAG, "Sys call with slots call slot(-1) directly");
            return makeSysCall(context, toUserId, stateCode, rawNumber, -1);
        }

        // A null list or fewer than two cards also leads to dialing directly with slot -1.
        final List<SimCardInfo> list = SysCallUtils.getSimCards(context);
        //list个数为0或1, 直接呼叫
        if (list == null || list.size() < 2) {
            Logger3.log("tele_conf", TAG, StrUtils.concat("Sys call with slots call slot ", String.valueOf(-1), " directly"));
            return makeSysCall(context, toUserId, stateCode, rawNumber, -1);
        }

        Logger3.log("tele_conf", TAG, "Sys call with slots show menu");
        //sim卡个数不少于2
        MenuDialog.MenuWrapper simCardOne = new MenuDialog.MenuWrapper(ConfRes.StringRes.icon_simcard_one, ConfRes.StringRes.dt_conference_single_normalcall_card_one);
        // Only the first two cards get menu items, and any further cards are not offered. Each
        // item shows the card's number as its subtitle, plus the office-number mark when it
        // applies.
        SimCardInfo slotOne = list.get(0);
        if (slotOne != null) {
            simCardOne.setSubtitle(slotOne.getNumber());
            markOfficeNumber(simCardOne, slotOne);
        }
        // Both items get a listener built from the whole list, and the card is picked by the which
        // index the menu passes in. The item order must therefore match the list order.
        simCardOne.setClickListener(createSimClickListener(context, toUserId, list, stateCode, rawNumber));

        MenuDialog.MenuWrapper simCardTwo = new MenuDialog.MenuWrapper(ConfRes.StringRes.icon_simcard_two, ConfRes.StringRes.dt_conference_single_normalcall_card_other);
        slotOne = list.get(1);
        if (slotOne != null) {
            simCardTwo.setSubtitle(slotOne.getNumber());
            markOfficeNumber(simCardTwo, slotOne);
        }
        simCardTwo.setClickListener(createSimClickListener(context, toUserId, list, stateCode, rawNumber));

        // The title is the make-call label followed by the contact name, or by the state-code
        // formatted number when no name is given.
        String title;
        if (!TextUtils.isEmpty(name)) {
            title = StrUtils.concat(context.getString(ConfRes.StringRes.dt_conf_callselect_btn_make_call), " ",  name);
        } else {
            title = StrUtils.concat(context.getString(ConfRes.StringRes.dt_conf_callselect_btn_make_call), " ",  PhoneNumberFormatter.mergeNumbers(stateCode, rawNumber));
        }

        new MenuDialog(context)
                .setTitle(title)
                .addItem(simCardOne)
                .addItem(simCardTwo)
                .setCancelCallback(new DialogInterface.OnCancelListener() {
                    // Dismissing the menu without choosing a card ends the flow with the cancel
                    // broadcast, not the create one.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Tracker2.getInstance().ctrlClicked("phone_calllist_normalcall_multicards_cancel_click");
                        Logger3.log("tele_conf", TAG, "Sys call with slots cancel");
                        Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                })
                .show();
        Logger3.log("tele_conf", TAG, "Sys call menu show");
        Tracker2.getInstance().ctrlClicked("phone_calllist_normalcall_multicards_show_click");
        // Returns false because the outcome now depends on the menu.
        return false;
    }

    /**
     * 创建Sim Card 函数式编程click listener对象
     *
     * @param context  会话上下文对象
     * @param toUserId 通话对象uid
     * @param list     sim card list
     * @param stateCode 语言国际化CD
     * @param rawNumber 通话对象手机号
     */
    private static DialogInterface.OnClickListener createSimClickListener(final Activity context, final long toUserId, final List<SimCardInfo> list, final String stateCode, final String rawNumber) {
        // The listener ends the flow itself only when makeSysCall did not start anything.
        return new DialogInterface.OnClickListener() {
            /**
             * @see DialogInterface.OnClickListener#onClick(DialogInterface, int)
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isCall starts as true, so every path that never reaches makeSysCall closes the
                // flow with the create broadcast.
                boolean isCall = true;
                // A null card or an index outside the list, for example which 2 with two cards, is
                // only logged. With which 1, the slot of the second card is used and tracked.
                if (list == null || list.isEmpty() || which < 0 || which >= list.size()) {
                    Logger3.log("tele_conf", TAG, "Sim card info is empty.");
                } else {
                    SimCardInfo simCard = list.get(which);
                    if (simCard != null) {
                        int slot = simCard.getSlot();
                        Logger3.log("tele_conf", TAG, "Sys call with slots call slot " + slot);
                        Map<String, String> params_item = new HashMap<>();
                        params_item.put("slot", String.valueOf(slot));
                        Tracker2.getInstance().ctrlClicked("phone_calllist_normalcall_multicards_call_click", params_item);
                        // makeSysCall returns false once dialing or the permission prompt is under
                        // way. Its own callbacks then send the broadcast, so none is sent here.
                        isCall = makeSysCall(context, toUserId, stateCode, rawNumber, slot);
                    }
                }
                if (isCall) {
                    Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        };
    }

    /**
     * Mark the sim card as Office Number
     */
    private static void markOfficeNumber(MenuDialog.MenuWrapper menuWrapper, SimCardInfo simCard) {
        if (menuWrapper == null || simCard == null) {
            return;
        }

        // The current user's work number is matched as a substring of the SIM number, so a SIM
        // number that carries an extra country prefix still matches. An empty work number or an
        // empty SIM number never marks the item.
        final UserIdentityObject me = ContactUtils.getCurrentUser();
        String officeNumber = me.workMobile;
        if (!TextUtils.isEmpty(officeNumber) && !TextUtils.isEmpty(simCard.getNumber()) && simCard.getNumber().contains(officeNumber)) {
            menuWrapper.setRightTextRes(ConfRes.StringRes.dt_conference_office_number);
            menuWrapper.setTextColorRes(ConfRes.ColorRes.uidic_global_color_c11_1);
        }
    }


    /**
     * record the system call or auto upload system call
     *
     * @param context   会话上下文环境
     * @param toUserId  呼叫对应用户id
     * @param number    呼叫对应用户
     */
    private static void recordSysCall(final Activity context, long toUserId, String number) {
        // A uid of 0 passes this check, so calls to unidentified numbers are still recorded with
        // callee 0.
        if (context == null || toUserId < 0) {
            return;
        }

        // fetchUserProfile is called for the callee before the upload, and its result is not used
        // here.
        ContactUtils.fetchUserProfile(toUserId, null);

        CallRecordModel rec = new CallRecordModel();
        rec.callerUid = ContactUtils.getCurrentUid2();
        rec.calleeUid = toUserId;

        // beginTime is in seconds: server time in milliseconds divided by 1000, or the device
        // clock when server time is not positive. Example: 1,700,000,000,500 ms gives
        // 1,700,000,000.
        long now = LWP.currentServerTime();
        rec.beginTime = now > 0 ? now/1000 : System.currentTimeMillis()/1000;
        rec.duration = 0L;
        // duration is always 0, and calleeMobile holds the dialed number, including any state-code
        // formatting.
        rec.calleeMobile = number;

        ConferenceManager3.getInstance().uploadCallRecord(rec, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<ResultModel>() {
                    /**
                     * IDL上传通话记录成功回调
                     * @see ConfCallbacks.StateCallback#onSuccess(Object)
                     */
                    @Override
                    public void onSuccess(ResultModel res) {
                        // A null code or 200 counts as success. Any other code, or a null result,
                        // is only logged, and nothing is retried.
                        if (res != null && (res.code == null || res.code == 200)) {
                            Logger3.log("tele_conf", TAG, "Put sys call rec succ.");
                        } else {
                            Logger3.log("tele_conf", TAG, StrUtils.concat("Put sys call rec failed ",
                                    res != null ? res.code.toString() : "null", ", ", res != null ? res.cause : null));
                        }
                    }
                    /**
                     * IDL上传通话记录失败回调
                     * @see ConfCallbacks.StateCallback#onFailure(String, String, Throwable)
                     */
                    @Override
                    public void onFailure(String e, String s, Throwable allError) {
                        Logger3.log("tele_conf", TAG, StrUtils.concat("Put sys call rec failed ", e, ", ", s));
                    }
                }, ConfCallbacks.StateCallback.class, context));
    }
}
