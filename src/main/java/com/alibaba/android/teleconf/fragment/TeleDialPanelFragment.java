/*
 * Dial pad screen where the user enters a number and calls either through a business number or
 * through the system phone. The host activity must implement RecordInfoView; onAttach stores it,
 * and onActivityCreated reads its TelBizNumInfo to set biz mode and choose which buttons are
 * visible. The dial pad listener keeps dialedNumber current and enables the buttons. The biz
 * button runs startCall, then checkExtensionThen, which does an extension lookup for VoIP-to-PSTN
 * numbers, then createBizCall. createBizCall resolves the number to a user identity and starts a
 * biz call or a system call, with fallbacks chosen by error code. The phone button goes straight
 * to a system call. setPageInfo can override the page name and SPM used for tracking.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.ExtensionNumModel;
import com.alibaba.android.teleconf.widget.InputCodeDialog;
import com.alibaba.android.teleconf.widget.TeleConfDialPadLayout;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.LongParser;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.ContactUtils;
import taurus.ClickReporter;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.SystemCallHelper;
import taurus.TeleConfMenuManager;
import taurus.ConfAutoAnswer;
import taurus.TeleConfRecordContract;
import taurus.ConferenceManager3;
import taurus.ConfCallbacks;
import taurus.BundleUtils3;
import taurus.PhoneNumberFormatter;

/**
 * Tele dial fragment
 *
 */
public class TeleDialPanelFragment extends DingtalkBaseFragment {

    private static final String TAG = "TeleDialPanelFragment";
    /**
     * Argument key whose true value selects the large-screen dial panel layout.
     */
    private static final String PAD_LAYOUT_KEY = "KEY_USE_PAD_LAYOUT";

    /**
     * Set in onAttach and cleared in onDetach. While it is null, updateButtonVisibility returns
     * early and the buttons keep their inflated visibility.
     */
    private TeleConfRecordContract.RecordInfoView host;
    private TeleConfDialPadLayout dialPadLayout;

    private View bizCallButton;
    private View phoneCallButton;
    private View phoneChockLeft;
    private View phoneChockRight;

    private TeleConfMenuManager inputCodeHelper;
    private String dialedNumber;
    private String pageNameOverride;
    private String pageSpmOverride;
    /**
     * Written only by updateButtonVisibility and false until the host supplies info. Every call
     * path branches on it at the moment of the call.
     */
    private boolean bizValid;
    private TelBizNumInfo bizNumInfo;

    public static TeleDialPanelFragment newInstance(boolean usePad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PAD_LAYOUT_KEY, usePad);

        TeleDialPanelFragment fragment = new TeleDialPanelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Get layout id
     */
    @Override
    public int getLayoutId() {
        return BundleUtils3.getBooleanValue(getArguments(), PAD_LAYOUT_KEY)
                ? ResourceIds4.LayoutRes.fragment_tele_conf_dial_panel_large_screen : ResourceIds4.LayoutRes.fragment_tele_conf_dial_panel;
    }

    @Override
    public String getPageName() {
        // A null or empty override falls back to the default name; the same rule applies to the
        // SPM below.
        if (TextUtils.isEmpty(pageNameOverride)) {
            return "Meetings_Home_Call_Dialpad";
        }
        return pageNameOverride;
    }

    @Override
    public String getPageSpmCnt() {
        if (TextUtils.isEmpty(pageSpmOverride)) {
            return "a21hs.b90273632";
        }
        return pageSpmOverride;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        bindViews(contentView);
    }

    private void bindViews(View root) {
        dialPadLayout = (TeleConfDialPadLayout) root.findViewById(ResourceIds4.IdRes.ll_dial_pad);
        dialPadLayout.setOnNumberChangedListener(numberChangedListener);
        bizCallButton = root.findViewById(ResourceIds4.IdRes.ll_dial_biz_call);
        // Both buttons stay disabled until the dial pad reports a non-empty number through
        // numberChangedListener.
        bizCallButton.setEnabled(false);
        phoneCallButton = root.findViewById(ResourceIds4.IdRes.ll_dial_phone_call);
        phoneCallButton.setEnabled(false);
        phoneChockLeft = root.findViewById(ResourceIds4.IdRes.ll_dial_phone_call_chock_left);
        phoneChockRight = root.findViewById(ResourceIds4.IdRes.ll_dial_phone_call_chock_right);

        bizCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when the button is clicked, not when the listener is created.
                startCall(dialedNumber);
            }
        });

        phoneCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(dialedNumber);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here because it needs the activity; createBizCall later uses it to show the
        // city-code dialog. Views are already bound at this point, so updateButtonVisibility can
        // use them.
        inputCodeHelper = new TeleConfMenuManager(getActivity());
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        if (dialPadLayout == null) {
            return;
        }

        if (host == null) {
            return;
        }

        final TelBizNumInfo bizNumInfo = host.getBizNumInfo();
        // When the host returns null, bizValid keeps its previous value and the dial pad is not
        // switched into biz mode.
        if (bizNumInfo != null) {
            bizValid = bizNumInfo.mBeValid;
            this.bizNumInfo = bizNumInfo;
            dialPadLayout.setBizCallMode(bizValid, this.bizNumInfo);
        }
        // Biz mode shows both call buttons. Otherwise only the phone button is shown, with the
        // spacer views on either side of it.
        if (bizValid) {
            bizCallButton.setVisibility(View.VISIBLE);
            phoneCallButton.setVisibility(View.VISIBLE);
            phoneChockRight.setVisibility(View.GONE);
            phoneChockLeft.setVisibility(View.GONE);
        } else {
            bizCallButton.setVisibility(View.GONE);
            phoneCallButton.setVisibility(View.VISIBLE);
            phoneChockRight.setVisibility(View.VISIBLE);
            phoneChockLeft.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasValidBizNumber() {
        // True only in biz mode with info carrying a non-empty number. The city-code path relies
        // on this before it formats bizNumInfo.mNumber.
        return bizValid && bizNumInfo != null && !TextUtils.isEmpty(bizNumInfo.mNumber);
    }

    private void startCall(final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // Clicks are tracked before the network check, so offline attempts are still recorded. The
        // SPM click report is sent only in biz mode with info present.
        if (bizValid) {
            if (bizNumInfo != null) {
                Tracker2.getInstance().ctrlClicked("phone_dialplate_servicephone_click");
                if (!TextUtils.isEmpty(getPageSpmCnt())) {
                    ClickReporter.reportSpmClick(getPageSpmCnt(), "callTele");
                }
            }
        } else {
            Tracker2.getInstance().ctrlClicked("phone_dialplate_chargephone_click");
        }
        if (!ActivityUtils.isNetworkAvailable(null)) {
            CallLauncher.showNoNetworkWarning(getActivity());
            return;
        }
        // createBizCall is reached only through this runnable, after the extension check has
        // either passed the call on or handled it itself.
        checkExtensionThen(phoneNumber, new Runnable() {
            @Override
            public void run() {
                createBizCall(phoneNumber);
            }
        });
    }

    private void createBizCall(final String phoneNumber) {
        Logger3.log("tele_conf", TAG, "dial doCreatePhoneBizCall");
        final long startTime = System.currentTimeMillis();
        // A single identity carries the dialed number as its mobile with source 1. startTime is
        // kept for the 5000 ms check in the 408 error branch.
        List<UserIdentityObject> espaceList = new ArrayList<UserIdentityObject>();
        UserIdentityObject espace1 = new UserIdentityObject();
        espace1.mobile = phoneNumber;
        espace1.source = 1;
        espaceList.add(espace1);

        ContactUtils.createUsersByIdentities2(espaceList, true, ((EventButler) Doraemon.getArtifact(
                "EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                final List<UserIdentityObject> result = (List<UserIdentityObject>) data;
                handleUserList(result);
            }

            public void handleUserList(List<UserIdentityObject> list) {
                // Only the first identity is used; a null or empty list starts no call.
                if (list != null && !list.isEmpty()) {
                    UserIdentityObject identity = list.get(0);
                    if (identity != null) {
                        // Biz mode fills the display name with the number when the nick is empty,
                        // saves the mobile and starts a biz call; it does nothing if bizNumInfo is
                        // null. Otherwise a system call is made, preferring the alias over the
                        // nick as the name.
                        if (bizValid) {
                            if (TextUtils.isEmpty(identity.nick)) {
                                identity.displayName = phoneNumber;
                            }
                            identity.source = 1;
                            identity.mobile = phoneNumber;
                            if (bizNumInfo != null) {
                                Logger3.log("tele_conf", TAG, "Create biz call " + identity.uid);
                                ConfAutoAnswer.getInstance().saveUserMobileAsync(identity.uid,
                                        null, phoneNumber);
                                CallLauncher.startBizCall(getActivity(), identity,
                                        phoneNumber, bizNumInfo, null);
                            }
                        } else {
                            Logger3.log("tele_conf", TAG, "Create sys call " + phoneNumber);
                            String name = !TextUtils.isEmpty(identity.alias) ? identity.alias : identity.nick;
                            SystemCallHelper.createSystemPhoneCall(getActivity(), identity.uid, name, null, phoneNumber, true);
                        }
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(
                        new String[]{"Create user by mobile ", code, ",", reason}));
                try {
                    // An empty code stays 0. That is neither 11000 nor 408, so it is tracked as
                    // unsupported and a biz call without identity is started.
                    long errCode = 0;
                    if (!TextUtils.isEmpty(code)) {
                        errCode = LongParser.parseLong(code);
                    }
                    // Example: a formatted biz number "010-12345678" gives the city code "010" for
                    // the dialog.
                    if (errCode == 11000 && PhoneNumberFormatter.isLocalNumber(phoneNumber) && hasValidBizNumber()) {
                        String number = PhoneNumberFormatter.formatPhoneNumber(bizNumInfo.mNumber);
                        String cityCode = !TextUtils.isEmpty(number) ? number.substring(0, number.indexOf("-")) : "";
                        inputCodeHelper.showInputCodeDialog(cityCode, phoneNumber,
                                new InputCodeDialog.InputCallback() {
                                    @Override
                                    public void onInput(String newCode) {
                                        // The number entered in the dialog goes back through
                                        // startCall, so tracking, the network check and the
                                        // extension check all run again.
                                        startCall(newCode);
                                    }
                                });
                        Tracker2.getInstance().ctrlClicked("call_records_keypad_match_city_code_alert");
                    } else {
                        // 无法通过手机号获取 uid, 直接获取 biz 通话号码
                        if (errCode == 408) {
                            // Within 5000 ms of the request, a 408 falls through to the biz call
                            // without identity. After that, it shows the server reason, or the
                            // fallback string if the reason is empty, and stops.
                            if (System.currentTimeMillis() - startTime > 5000L) {
                                String txt = AppContextHolder.getInstance().getContext().getString(
                                        ResourceIds4.StringRes.dt_conference_bizcall_make_fail);
                                ActivityUtils.showToast(!TextUtils.isEmpty(reason) ? reason : txt);
                                return;
                            }
                        } else {
                            Tracker2.getInstance().ctrlClicked("call_records_keypad_number_not_support_toast");
                        }
                        CallLauncher.startBizCall(getActivity(), null, phoneNumber, bizNumInfo, null);
                    }
                } catch (Exception e) {
                    // Any exception here, including a code that fails to parse, is only logged,
                    // and no call is started.
                    Logger6.logError(TAG, e);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, DataCallback.class, getActivity()));
    }

    /**
     * The runnable runs directly unless a valid biz number with call type VOIP-to-PSTN exists. In
     * that case the org's extension is queried for the dialed number. A returned non-zero uid
     * starts a biz call to that user with no phone number; a null model, a zero uid or a failure
     * falls back to the runnable.
     */
    private void checkExtensionThen(final String phoneNumber, final Runnable runnable) {
        // if extension then create call direct by bizCall
        if (bizNumInfo == null || !hasValidBizNumber()) {
            runnable.run();
            return;
        }
        if (bizNumInfo.mCallType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf()) {
            Logger3.log("tele_conf", TAG, "dial doCreatePstnBizCall");
            ConferenceManager3.getInstance().queryExtensionNum(Long.valueOf(bizNumInfo.mOrgId), phoneNumber,
                    new ConfCallbacks.StateCallback<ExtensionNumModel>() {
                        @Override
                        public void onSuccess(ExtensionNumModel model) {
                            Logger3.log("tele_conf", TAG, "getExtensionCallNum success");
                            if (model == null || model.uid == 0L) {
                                Logger3.log("tele_conf", TAG, "getExtensionCallNum do next action");
                                runnable.run();
                            } else {
                                UserIdentityObject user = new UserIdentityObject();
                                user.uid = model.uid;
                                Logger3.log("tele_conf", TAG, "getExtensionCallNum create biz call");
                                CallLauncher.startBizCall(getActivity(), user, null, bizNumInfo, null);
                            }
                        }

                        @Override
                        public void onFailure(String code, String reason, Throwable e) {
                            Logger3.log("tele_conf", TAG, "getExtensionCallNum failed: " + code + " " + reason);
                            runnable.run();
                        }
                    });
        } else {
            runnable.run();
        }
    }

    /**
     * Always places a system call with uid -1 and no name, whatever the biz mode, and tracks it as
     * a charge-phone click.
     */
    private void callPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        Tracker2.getInstance().ctrlClicked("phone_dialplate_chargephone_click");
        if (!TextUtils.isEmpty(getPageSpmCnt())) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "callPhone");
        }
        Logger3.log("tele_conf", TAG, "Create sys call " + phoneNumber);
        SystemCallHelper.createSystemPhoneCall(getActivity(), -1L, null, null, phoneNumber, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement RecordInfoView, or this cast throws when the fragment
        // attaches.
        host = (TeleConfRecordContract.RecordInfoView) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the dial pad only if bindViews ran, and drops the reference.
        if (dialPadLayout != null) {
            dialPadLayout.release();
            dialPadLayout = null;
        }
    }

    /**
     * Keeps dialedNumber in sync with the pad. Both buttons are enabled exactly when the number is
     * non-empty; clearing sets the number to null and disables them. The null checks cover
     * callbacks arriving before the buttons are bound, since the listener is registered before
     * they are looked up.
     */
    private TeleConfDialPadLayout.NumberChangedListener numberChangedListener = new TeleConfDialPadLayout.NumberChangedListener() {
        @Override
        public void onNumberChanged(String number) {
            dialedNumber = number;
            if (bizCallButton != null) {
                bizCallButton.setEnabled(!StringUtils2.isEmpty(dialedNumber));
            }
            if (phoneCallButton != null) {
                phoneCallButton.setEnabled(!StringUtils2.isEmpty(dialedNumber));
            }
        }

        @Override
        public void onNumberCleared() {
            dialedNumber = null;
            if (bizCallButton != null) {
                bizCallButton.setEnabled(false);
            }
            if (phoneCallButton != null) {
                phoneCallButton.setEnabled(false);
            }
        }
    };

    /**
     * Null or empty values make getPageName and getPageSpmCnt return their defaults.
     */
    public void setPageInfo(String pageName, String pageSpm) {
        this.pageNameOverride = pageName;
        this.pageSpmOverride = pageSpm;
    }
}
