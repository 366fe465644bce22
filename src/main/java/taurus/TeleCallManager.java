/*
 * Builds and shows the call-option menus for four kinds of request: a one-to-one call to a known
 * user, a call to a raw number from a script, a "quick call" limited to a requested set of option
 * codes, and a multi-person meeting. Each public entry point first rejects self-calls and re-entry
 * through the shared started flag. It then binds the single TeleConfMenuManager to the current
 * activity through initActionSheet, and usually fetches the preferred business-number info or a
 * user profile asynchronously before assembling menu items. The show helpers display a sheet only
 * while started is still true and clear it afterwards, so one request yields at most one sheet.
 * Item click listeners place the actual call through CallLauncher or the telephony interface, then
 * record tracking events.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryShortDialingCodeResultModel;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.openav.external.IAVSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. All fields below are shared by every caller, so requests from different
 * screens see the same started flag and the same menu manager.
 */
public class TeleCallManager {
    private static final String TAG = TeleCallManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static TeleCallManager instance = null;
    /**
     * Re-entry guard. It is set to true when a request begins. It goes back to false when a sheet
     * is shown, or when a flow ends without one. While it is true, the entry points refuse new
     * requests, and the show helpers display a sheet only while it is still true.
     */
    private boolean started = false;
    /**
     * Created by the first initActionSheet call and reused afterwards, each time rebound to the
     * latest activity. Every item factory below dereferences it, so initActionSheet (usually
     * through showCallSheet(Activity,String)) must run before any menu item is built.
     */
    private TeleConfMenuManager actionSheet;

    /**
     * Double-checked creation. The unlocked test skips the lock once the instance exists. The
     * locked test stops two threads that both saw null from each building an instance.
     */
    public static TeleCallManager getInstance() {
        if (instance == null) {
            synchronized (TeleCallManager.class) {
                if (instance == null) {
                    instance = new TeleCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point for calling a known user with the older DialogItem menu. The order is fixed:
     * validation, then started=true, then binding the menu manager with the callee uid as session
     * id, and only then building items. Example: a callee with uid 0 and a mobile, with
     * VoIP-to-biz disabled, gets a sheet holding only the single-call item.
     */
    public void startCall(final Activity activity, final UserIdentityObject toUser, TelQuickStartSource type) {
        if (!canCallUser(activity, toUser)) {
            return;
        }

        started = true;

        // The uid string becomes the session id that a later short-code lookup compares against
        // before filling in its result.
        showCallSheet(activity, String.valueOf(toUser.uid));

        // A null type is replaced so that the type.valueOf() calls in tracking and in the captured
        // listeners have a value to read.
        if (type == null) {
            type = TelQuickStartSource.UNKNOWN;
        }
        // These branches mutate the caller's object. LOCAL_CONTACT sets source 1, so the
        // normal-call listener dials the stored number directly. PROFILE clears mobile, so that
        // listener falls back to placing the call by uid unless a work mobile is set.
        if (type == TelQuickStartSource.LOCAL_CONTACT) {
            toUser.source = 1;
        } else if (type == TelQuickStartSource.PROFILE) {
            toUser.mobile = null;
        }
        // With this flag on, no menu is built now. The sheet is built when updatePreferBizNumInfo
        // reports back, and it gains a leading biz-call item only for valid info.
        if (ConferenceFeatureFlags.isVoipToBizCallAllowed()) {
            Map<String, String> props = new HashMap<String, String>();
            props.put("type", String.valueOf(type.valueOf()));
            Tracker2.getInstance().ctrlClicked("phone_calllist_click", props);

            DataCallback<TelBizNumInfo> callback = createBizCallCallback(activity, toUser, type);
            TeleConfManager.getInstance().updatePreferBizNumInfo(false, callback);
        } else {
            // Without the flag, a registered callee skips the sheet and goes to member selection.
            // started is cleared at once because no sheet will be shown here. A callee without a
            // uid gets only the single-call item.
            if (toUser.uid > 0) {
                loadProfileAndShowMenu(activity, toUser);
                started = false;
            } else {
                List<ConfDialogOptions.DialogItem> dialogItems = new ArrayList<>();
                addCallItem(activity, toUser, dialogItems, type);
                showActionSheet(dialogItems);
            }
        }
    }

    /**
     * Callback for the biz-number refresh started by startCall. Valid info puts a biz-call item
     * first. Null or invalid info, and any exception, fall through to the same remaining items
     * without it, so a sheet is always attempted. Example: an exception for an active registered
     * callee yields single call, ICB item and more.
     */
    private DataCallback<TelBizNumInfo> createBizCallCallback(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type) {
        return new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo data) {
                handleBizNumInfo(data);
            }

            public void handleBizNumInfo(TelBizNumInfo telBizNumInfo) {
                List<ConfDialogOptions.DialogItem> dialogItems = null;
                if (telBizNumInfo != null && telBizNumInfo.mBeValid) {
                    dialogItems = new ArrayList<>();
                    ConfDialogOptions.DialogItem bizItem = new ConfDialogOptions.DialogItem(ConfDialogOptions.MenuItems.BIZ_CALL_ITEM);
                    bizItem.setClickListener(createBizCallListener(activity, toUser, telBizNumInfo, type));
                    dialogItems.add(bizItem);
                }
                // addMenuItems accepts null and starts a fresh list, which is the path taken when
                // no biz item was created.
                addMenuItems(activity, toUser, dialogItems, type);
            }

            @Override
            public void onException(String errorCode, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(errorCode, reason));
                addMenuItems(activity, toUser, null, type);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };
    }

    /**
     * Rejects a missing activity, a non-positive uid and the current user's own uid. Only the
     * self-call case shows a toast; the others are just logged. Called by startCallByUidWithType.
     */
    private boolean canCallUid(Activity activity, long uid) {
        if (activity == null || uid <= 0) {
            Logger3.log("tele_conf", TAG, "activity is null or uid invalid");
            return false;
        }

        Long myUid = ContactUtils.getCurrentUid2();
        if (uid == myUid) {
            ActivityUtils.showToast(R.string.dt_alert_cannot_call_self);
            return false;
        }
        return true;
    }

    /**
     * PhoneNumberUtils.isGlobalPhoneNumber rejects empty input and strings with characters outside
     * its dialable pattern. The self-call test is an exact string comparison with the stored
     * mobile, and it is skipped when no mobile is stored.
     */
    private boolean canCallNumber(Activity activity, String phoneNumber) {
        if (activity == null || !PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Logger3.log("tele_conf", TAG, "activity is null or phoneNumber is null");
            return false;
        }
        String myPhoneNumber = ContactUtils.getCurrentMobile2();
        if (!TextUtils.isEmpty(myPhoneNumber) && myPhoneNumber.equals(phoneNumber)) {
            ActivityUtils.showToast(R.string.dt_alert_cannot_call_self);
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order: missing inputs, a callee with neither uid nor mobile, a
     * self-call by mobile or uid (toast), then an already running request. Because the self-call
     * check comes before the started check, the toast still appears while another request is in
     * progress.
     */
    private boolean canCallUser(Activity activity, UserIdentityObject toUser) {
        if (activity == null || toUser == null) {
            Logger3.log("tele_conf", TAG, "activity is null or toUser is null");
            return false;
        }

        // Example: uid 0 with an empty mobile is rejected here; uid 0 with a mobile passes on to
        // the self-call test.
        if (toUser.uid <= 0 && TextUtils.isEmpty(toUser.mobile)) {
            Logger3.log("tele_conf", TAG, "uid <=0 and mobile is null");
            return false;
        }

        long uid = ContactUtils.getCurrentUid2();
        String mobile = ContactUtils.getCurrentMobile2();
        if ((!TextUtils.isEmpty(mobile) && mobile.equals(toUser.mobile)) || uid == toUser.uid) {
            ActivityUtils.showToast(R.string.dt_alert_cannot_call_self);
            return false;
        }

        if (started) {
            Logger3.log("tele_conf", TAG, "mIsStarted is true");
            return false;
        }
        return true;
    }

    /**
     * Thin wrapper: neither a bundle nor a tag is passed to the shared builder.
     */
    private DialogInterface.OnClickListener createBizCallListener(Activity activity, UserIdentityObject toUser, TelBizNumInfo bizNumInfo, TelQuickStartSource type) {
        return createBizCallClickListener(activity, toUser, bizNumInfo, type, null, null);
    }

    /**
     * Passes a tag but no bundle. With no bundle, the click always dials with the resolved number.
     */
    private DialogInterface.OnClickListener createBizCallListenerWithTag(Activity activity, UserIdentityObject toUser, TelBizNumInfo bizNumInfo, TelQuickStartSource type, String tag) {
        return createBizCallClickListener(activity, toUser, bizNumInfo, type, null, tag);
    }

    /**
     * Passes a bundle but no tag. The bundle's conf_call_biz_call_with_mobile flag then decides
     * whether a number is sent.
     */
    private DialogInterface.OnClickListener createBizCallListenerWithBundle(Activity activity, UserIdentityObject toUser, TelBizNumInfo bizNumInfo, TelQuickStartSource type, Bundle extra) {
        return createBizCallClickListener(activity, toUser, bizNumInfo, type, extra, null);
    }

    /**
     * On click, the number is the work mobile if set, otherwise the mobile. For a registered
     * callee, a biz call is started through an agent. A callee without a uid is called by number
     * only when one exists. Tracking fires in every case except a null user, even when no call was
     * launched.
     */
    private DialogInterface.OnClickListener createBizCallClickListener(final Activity activity, final UserIdentityObject toUser, final TelBizNumInfo bizNumInfo, final TelQuickStartSource type, final Bundle bundle, final String tag) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (toUser == null) {
                    return;
                }
                String number = TextUtils.isEmpty(toUser.workMobile) ? toUser.mobile : toUser.workMobile;
                if (toUser.uid > 0) {
                    // No bundle, or a bundle whose conf_call_biz_call_with_mobile flag is true,
                    // sends the resolved number. A bundle without the flag or with it false sends
                    // none.
                    if (bundle == null || bundle.getBoolean("conf_call_biz_call_with_mobile", false)) {
                        CallLauncher.startBizCallWithAgent(activity, toUser, number, bizNumInfo, tag, null);
                    } else {
                        // This clears mobile on the same object the other items of this menu
                        // captured, so later clicks on them in the same sheet see no mobile.
                        toUser.mobile = null;
                        CallLauncher.startBizCallWithAgent(activity, toUser, null, bizNumInfo, tag, null);
                    }
                } else {
                    if (!TextUtils.isEmpty(number)) {
                        CallLauncher.startBizCallByMobileWithCallback(activity, number, bizNumInfo, tag, null);
                    }
                }

                Map<String, String> props = new HashMap<String, String>();
                props.put("type", String.valueOf(type.valueOf()));
                Tracker2.getInstance().ctrlClicked("phone_calllist_servicecall_click", props);

                PageTracker.clickEventWithProps("a21hs.b61652198", "makeTeleCall", props);
            }
        };
    }

    /**
     * Used by startCallByUidWithType, where source is the context string that request received.
     * The biz-number info for that source is fetched only when the item is clicked. Valid info
     * starts a biz call by uid; null or invalid info opens the apply page; an exception is only
     * logged. An empty source or a non-positive uid makes the click do nothing.
     */
    private DialogInterface.OnClickListener createBizCallDialogListener(final Activity activity, final long uid, final String source, final TelQuickStartSource type,
            final int itemWeight) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(source) || uid <= 0) {
                    return;
                }
                TeleConfManager.getInstance().getPreferBizNumInfo(source, new DataCallback<TelBizNumInfo>() {
                    @Override
                    public void onDataReceived(TelBizNumInfo data) {
                        handleBizNumInfo(data);
                    }

                    public void handleBizNumInfo(TelBizNumInfo telBizNumInfo) {
                        if (telBizNumInfo != null && telBizNumInfo.mBeValid) {
                            Logger3.log("tele_conf", TAG, StringUtils2.concat("Create biz call: ", String.valueOf(itemWeight)));
                            // Extra tracking only for the 10100 weight, which is the value
                            // startCallByUid always passes.
                            if (itemWeight == 10100) {
                                Map<String, String> props = new HashMap<String, String>();
                                props.put("type", String.valueOf(type.valueOf()));
                                Tracker2.getInstance().ctrlClicked("phone_calllist_vip_servicecall_click", props);
                            }
                            Tracker2.getInstance().ctrlClicked("phone_calllist_bizcall_click");
                            CallLauncher.startBizCallByUid(activity, uid, telBizNumInfo, null);
                        } else {
                            Logger3.log("tele_conf", TAG, StringUtils2.concat("Biz call invalid and goto apply-for-biz-call"));
                            // The source string is placed into the query unchanged, without URL
                            // encoding.
                            String applyUrl = String.format("https://tms.example/markets/app/distinguish_business_call?corpId=%s", source);
                            WebViewNavigator.navigate(activity, applyUrl, null);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        Logger3.log("tele_conf", TAG, StringUtils2.concat("Create biz call exp ", errorCode, ",", reason));
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                });
            }
        };
    }

    /**
     * Fixed order after any leading biz item: single call, the ICB/VoIP item for an active
     * registered user, then "more" for any registered user. Example: valid info and an active uid
     * give biz, single call, ICB, more.
     */
    private void addMenuItems(Activity activity, UserIdentityObject toUser, List<ConfDialogOptions.DialogItem> dialogItems, TelQuickStartSource type) {
        if (dialogItems == null) {
            dialogItems = new ArrayList<>();
        }

        addCallItem(activity, toUser, dialogItems, type);
        addVideoMenuItem(activity, toUser, dialogItems, type);
        addProfileItem(activity, toUser, dialogItems, type);

        showActionSheet(dialogItems);
    }

    /**
     * When started is already false, the list is dropped silently. This keeps a late callback from
     * opening a second sheet for the same request.
     */
    private void showActionSheet(List<ConfDialogOptions.DialogItem> dialogItems) {
        if (started) {
            actionSheet.showActionList(dialogItems, true);
            started = false;
        }
    }

    /**
     * Only registered users get the "more" entry, because its click loads a profile by uid.
     */
    private void addProfileItem(Activity activity, UserIdentityObject toUser, List<ConfDialogOptions.DialogItem> dialogItems, TelQuickStartSource type) {
        if (toUser.uid > 0) {
            ConfDialogOptions.DialogItem profileItem = new ConfDialogOptions.DialogItem(ConfDialogOptions.MenuItems.MORE_CALL_ITEM);
            profileItem.setClickListener(createMoreListener(activity, toUser, type));
            dialogItems.add(profileItem);
        }
    }

    /**
     * enableGray changes only the tracking key; the click action is the same either way. The click
     * sends the user to member selection with the reloaded profile.
     */
    private DialogInterface.OnClickListener createMoreClickListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type, final boolean enableGray) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadProfileAndShowMenu(activity, toUser);

                Map<String, String> props = new HashMap<String, String>();
                props.put("type", String.valueOf(type.valueOf()));

                String logKey;
                if (enableGray) {
                    logKey = "phone_calllist_more_gray_click";
                } else {
                    logKey = "phone_calllist_more_click";
                }
                Tracker2.getInstance().ctrlClicked(logKey, props);
            }
        };
    }

    /**
     * Non-gray variant used by the DialogItem flow.
     */
    private DialogInterface.OnClickListener createMoreListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type) {
        return createMoreClickListener(activity, toUser, type, false);
    }

    /**
     * Appends the meeting item, whose click starts a one-person video call. actionSheet must
     * already be bound.
     */
    private void addVideoItem(Activity activity, UserIdentityObject toUser, List<MenuDialog.MenuWrapper> items, TelQuickStartSource type) {

        MenuDialog.MenuWrapper videoItem =
                actionSheet.createMeetingItem(createVideoCallListener(activity, toUser, type));
        items.add(videoItem);
    }

    /**
     * Adds the ICB_CALL_ITEM entry only for a registered and active callee. Its click starts a
     * forced VoIP call, with no extra bundle.
     */
    private void addVideoMenuItem(Activity activity, UserIdentityObject toUser, List<ConfDialogOptions.DialogItem> dialogItems, TelQuickStartSource type) {
        if (toUser.uid > 0 && toUser.isActive) {
            ConfDialogOptions.DialogItem voipItem = new ConfDialogOptions.DialogItem(ConfDialogOptions.MenuItems.ICB_CALL_ITEM);
            voipItem.setClickListener(createVoipClickListener(activity, toUser, type, false, null));
            dialogItems.add(voipItem);
        }
    }

    /**
     * Acts only for a registered callee. A null user or one without a uid makes the click a no-op,
     * with no tracking. extra may supply a conversation id and a flag forcing the old VoIP engine;
     * both default to null and false when extra is absent.
     */
    private DialogInterface.OnClickListener createVoipClickListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type, final boolean enableGray, final Bundle extra) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (toUser != null && toUser.uid > 0) {
                    // Source 1 marks a user built from an explicit or local number, so the mobile
                    // is kept. Any other source drops it before the VoIP call starts.
                    if (toUser.source != 1) {
                        toUser.mobile = null;
                    }
                    String cid = null;
                    boolean voipForceOldEngine = false;
                    if (extra != null) {
                        cid = extra.getString("conversation_id", null);
                        voipForceOldEngine = extra.getBoolean("voip_force_old_engine", false);
                    }
                    CallLauncher.startVoipCallForced(activity, toUser, cid, voipForceOldEngine);

                    Map<String, String> props = new HashMap<String, String>();
                    props.put("type", String.valueOf(type.valueOf()));

                    String logKey;
                    if (enableGray) {
                        logKey = "phone_calllist_voipcall_gray_click";
                    } else {
                        logKey = "phone_calllist_voipcall_click";
                    }

                    Tracker2.getInstance().ctrlClicked(logKey, props);

                    PageTracker.clickEventWithProps("a21hs.b61652198", "makeVoiceCall", props);
                }
            }
        };
    }

    /**
     * Resolves the callee's reachable number asynchronously, preferring the work mobile as the
     * hint. It then starts an IVR-type VoIP call from the business number to the state code merged
     * with the mobile. The org id travels in the user-to-user field as "orgId=<id>". A null result
     * or an empty mobile shows an error toast and places no call.
     */
    private DialogInterface.OnClickListener createVoip2PhoneListener(final Context context, final UserIdentityObject toUser, final TelBizNumInfo bizNumInfo) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String workMobile = TextUtils.isEmpty(toUser.workMobile) ? toUser.mobile : toUser.workMobile;
                ConfAutoAnswer.getInstance().getUserMobile(toUser, null, workMobile, false, new ConfAutoAnswer.MobileCallback() {
                    @Override
                    public void onResult(UserMobileObject toPhone) {
                        if (toPhone == null || StringUtils2.isEmpty(toPhone.mobile)) {
                            Logger3.log("tele_conf", TAG, "voip2phone call failed: get toPhone error");
                            ActivityUtils.showToast(R.string.dt_conference_get_number_error);
                            return;
                        }
                        CallLauncher.CallOptions callOptions = new CallLauncher.CallOptions(toUser);
                        callOptions.userToUser = StringUtils2.concat("orgId=", String.valueOf(bizNumInfo.mOrgId));
                        VoipCallParams callParams = new VoipCallParams();
                        callParams.bizType = IAVSession.AVCallBizType.BIZ_IVR.name();
                        callParams.fromPhone = bizNumInfo.mNumber;
                        callParams.toPhone = PhoneNumberFormatter.mergeNumbers(toPhone.stateCode, toPhone.mobile);
                        callOptions.callParams = callParams;
                        CallLauncher.startVoipCallWithOptions(context, callOptions);
                    }
                });
            }
        };
    }

    /**
     * The single-call item is always added, whatever the callee's data; whether the click can dial
     * is decided inside the listener.
     */
    private void addCallItem(Activity activity, UserIdentityObject toUser, List<ConfDialogOptions.DialogItem> dialogItems, TelQuickStartSource type) {
        ConfDialogOptions.DialogItem item = new ConfDialogOptions.DialogItem(ConfDialogOptions.MenuItems.SINGLE_CALL_ITEM);
        item.setClickListener(createNormalCallListenerDefault(activity, toUser, type));
        dialogItems.add(item);
    }

    /**
     * When the taurus flag is on and an injected implementation exists, its listener replaces the
     * default one entirely, including tracking. Otherwise the click dials the work mobile or
     * mobile directly when one is set and the callee has source 1 or no uid, and otherwise asks
     * the interface to call by uid. Example: uid 42, source 0, with a mobile, is called by uid 42.
     */
    private DialogInterface.OnClickListener createNormalCallListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type, final boolean enableGray) {
        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            TelConfInterfaceImpl impl = (TelConfInterfaceImpl) TelConfInterfaceImpl.getInterfaceImpl();
            if (impl.mTeleConfInjected != null) {
                return impl.mTeleConfInjected.createClickListener(activity, toUser.uid);
            }
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (toUser == null) {
                    return;
                }
                String mobile = TextUtils.isEmpty(toUser.workMobile) ? toUser.mobile : toUser.workMobile;
                if (!TextUtils.isEmpty(mobile) && (toUser.source == 1 || toUser.uid <= 0)) {
                    // The display name prefers the alias and falls back to the nick.
                    String name = !TextUtils.isEmpty(toUser.alias) ? toUser.alias : toUser.nick;
                    SystemCallHelper.createSystemPhoneCall(activity, toUser.uid, name, null, mobile, true);
                } else if (toUser.uid > 0) {
                    TelConfInterface.getInterfaceImpl().createSystemPhoneCall(activity, toUser.uid);
                }

                Map<String, String> props = new HashMap<String, String>();
                props.put("type", String.valueOf(type.valueOf()));
                String logKey;
                if (enableGray) {
                    logKey = "phone_calllist_normalcall_gray_click";
                } else {
                    logKey = "phone_calllist_normalcall_click";
                }
                Tracker2.getInstance().ctrlClicked(logKey, props);

                PageTracker.clickEventWithProps("a21hs.b61652198", "makePhoneCall", props);
            }
        };
    }

    private DialogInterface.OnClickListener createNormalCallListenerDefault(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type) {
        return createNormalCallListener(activity, toUser, type, false);
    }

    /**
     * Dials the short code that the short-code query stored as the manager's source id.
     * initActionSheet resets that id to null for every request, so until the query succeeds the
     * click does nothing. Uid 0 is passed, so the call is made by number alone.
     */
    private DialogInterface.OnClickListener createShortDialListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger3.log("tele_conf", TAG, "Do short dialing");
                if (actionSheet == null || TextUtils.isEmpty(actionSheet.getSourceId())) {
                    return;
                }

                String nick = TextUtils.isEmpty(toUser.alias) ? toUser.nick : toUser.alias;
                String number = actionSheet.getSourceId();
                SystemCallHelper.createSystemPhoneCall(activity, 0, nick, null, number, true);

                Map<String, String> props = new HashMap<String, String>();
                props.put("type", String.valueOf(type.valueOf()));
                Tracker2.getInstance().ctrlClicked("phone_calllist_shortnumber_call_click", props);
            }
        };
    }

    /**
     * No sheet is shown here. The merged profile is fetched by uid and, when present, the user is
     * sent to member selection with that single user. A null profile does nothing; an exception is
     * only logged.
     */
    private void loadProfileAndShowMenu(final Activity activity, final UserIdentityObject toUser) {
        if (toUser == null || toUser.uid <= 0) {
            return;
        }
        ContactUtils.getUserProfileInMerge2(toUser.uid, new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                handleUserProfile(data);
            }

            public void handleUserProfile(UserProfileObject userProfileObject) {
                if (userProfileObject != null) {
                    List<UserIdentityObject> toUserList = new ArrayList<UserIdentityObject>();
                    toUserList.add(UserIdentityObject.getUserIdentityObject(userProfileObject));

                    CallLauncher.goSelectMember(activity, toUserList, null);


                }
            }

            @Override
            public void onException(String cause, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(cause, reason));
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }

    /**
     * Script entry for dialling a raw number. Validation failures go to callbackCtx.onException. A
     * throwaway user with source 1 is built, so the phone item dials the number directly. The menu
     * callback maps which 0 to 1, which 1 to 2 and anything else to -1, and reports that through
     * onDataReceived.
     */
    public void startPhoneCall(Activity activity, String number, DataCallback<Integer> callbackCtx) {

        if (!canCallNumber(activity, number)) {
            callbackCtx.onException("Unable to dial your own phone", "");
            return;
        }

        if (started) {
            callbackCtx.onException("already Start", "");
            return;
        }

        started = true;
        final DataCallback<Integer> callback = callbackCtx;
        UserIdentityObject toUser = new UserIdentityObject();
        toUser.mobile = number;
        toUser.source = 1;
        // Unlike showCallSheet(Activity,String), this binds a callback, so the caller learns the
        // outcome. The number itself becomes the session id.
        initActionSheet(activity, new TeleConfMenuManager.NoOpMenuCallback() {
            @Override
            public void onMenuCancel(int which) {
                int type = -1;
                switch (which) {
                    case 0:
                        type = 1;
                        break;
                    case 1:
                        type = 2;
                        break;
                    default:
                        break;
                }
                if (callback != null) {
                    callback.onDataReceived(type);
                }
            }
        }, number);

        Map<String, String> props = new HashMap<String, String>();
        props.put("type", String.valueOf(TelQuickStartSource.JSAPI.valueOf()));

        Tracker2.getInstance().ctrlClicked("phone_calllist_click", props);
        // Nothing is shown until the biz refresh reports back. This callback always shows the
        // make-call sheet titled with the number, then clears started.
        DataCallback<TelBizNumInfo> bizCallback = createBizCallCallbackForMenu(activity, toUser, TelQuickStartSource.JSAPI, null);
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, bizCallback);

    }

    /**
     * Default entry with no extra bundle.
     */
    public void startCallWithDefault(Activity activity, UserIdentityObject toUser, TelQuickStartSource type) {
        startCallWithBundle(activity, toUser, type, null);
    }

    /**
     * MenuWrapper-based variant of startCall. Validation and type handling are the same, but items
     * carry keys, so tracking can report which menus were shown and which was clicked. The bundle
     * reaches the biz, VoIP and tracking listeners. Example: an active registered callee with
     * valid biz info and no prioritize flag gets biz, phone, voip, video.
     */
    public void startCallWithBundle(Activity activity, UserIdentityObject toUser, TelQuickStartSource type, Bundle extra) {
        if (!canCallUser(activity, toUser)) {
            return;
        }

        started = true;

        showCallSheet(activity, String.valueOf(toUser.uid));

        if (type == null) {
            type = TelQuickStartSource.UNKNOWN;
        }
        if (type == TelQuickStartSource.LOCAL_CONTACT) {
            toUser.source = 1;
        } else if (type == TelQuickStartSource.PROFILE) {
            toUser.mobile = null;
        }

        if (ConferenceFeatureFlags.isVoipToBizCallAllowed()) {

            // The gray preference changes only tracking keys here and in the phone, VoIP and more
            // listeners; it does not change which items appear.
            boolean enableGray = PreferenceStore.getBoolean("gray_voip_recommendation", false);

            Map<String, String> props = new HashMap<String, String>();
            props.put("type", String.valueOf(type.valueOf()));
            Tracker2.getInstance().ctrlClicked(enableGray ? "phone_calllist_gray_click" : "phone_calllist_click", props);

            DataCallback<TelBizNumInfo> callback = createBizCallCallbackWithBundle(activity, toUser, type, extra, enableGray);
            TeleConfManager.getInstance().updatePreferBizNumInfo(false, callback);
        } else {
            // Without the flag, a registered callee goes to member selection and started is
            // cleared at once. Otherwise only a phone item is offered. It is added immediately
            // when a mobile or work mobile is present; if not, it arrives later through
            // updateMenuItem.
            if (toUser.uid > 0) {
                loadProfileAndShowMenu(activity, toUser);
                started = false;
            } else {
                List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();
                addPhoneMenuItemNoGray(activity, toUser, items, type);

                showProfileActionSheet(toUser, items);
            }
        }
    }

    /**
     * Defaults the item weight to 10100, which also triggers the extra vip tracking.
     */
    public void startCallByUid(final Activity activity, final String context, long calleeUid, final TelQuickStartSource typeSource) {
        startCallByUidWithType(activity, context, calleeUid, 10100, typeSource);
    }

    /**
     * Offers a single biz-call item, whose number info is fetched on click for the given context.
     * If getUserProfile2 returns a profile synchronously, the contact menu is used; otherwise a
     * generic sheet with the make-call title and no footer is shown. No phone, VoIP or video items
     * are added on this path.
     */
    public void startCallByUidWithType(final Activity activity, final String context, long calleeUid, final int type, final TelQuickStartSource typeSource) {
        if (!canCallUid(activity, calleeUid)) {
            return;
        }

        if (started) {
            Logger3.log("tele_conf", TAG, "mIsStarted is true");
            return;
        }

        started = true;

        showCallSheet(activity, String.valueOf(calleeUid));

        TelQuickStartSource source = typeSource;
        if (source == null) {
            source = TelQuickStartSource.UNKNOWN;
        }
        List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();
        MenuDialog.MenuWrapper modeItem = actionSheet.createBizCallItem(createBizCallDialogListener(activity, calleeUid, context, source, type));
        items.add(modeItem);

        if (type == 10100) {
            Map<String, String> props = new HashMap<String, String>();
            props.put("type", String.valueOf(source.valueOf()));

            Tracker2.getInstance().ctrlClicked("phone_calllist_vip_click", props);
        }

        UserProfileObject userProfile = ContactUtils.getUserProfile2(calleeUid);
        if (userProfile != null) {
            showProfileActionSheet(UserIdentityObject.getUserIdentityObject(userProfile), items);
        } else {
            String title = AppContextHolder.getInstance().getContext().getString(R.string.dt_conf_callselect_btn_make_call);
            showCallSheet(title, null, items);
        }
    }

    /**
     * Creates the manager once. On later calls it rebinds the manager to the new activity and
     * replaces its callback, possibly with null. Every call sets the new session id and clears the
     * source id, so a short code from an earlier request can never be dialled in the next one.
     */
    private void initActionSheet(Activity activity, TeleConfMenuManager.MenuCallback callback, String sessionId) {
        if (actionSheet == null) {
            if (callback != null) {
                actionSheet = new TeleConfMenuManager(activity, callback);
            } else {
                actionSheet = new TeleConfMenuManager(activity);
            }
        } else {
            actionSheet.updateActivity(activity);
            actionSheet.setCallback(callback);
        }
        actionSheet.setSessionId(sessionId);
        actionSheet.setSourceId((String) null);
    }

    /**
     * Only binds the manager; nothing is displayed. The name matches the three-argument overload
     * that does show a sheet.
     */
    private void showCallSheet(Activity activity, String sessionId) {
        initActionSheet(activity, null, sessionId);
    }

    /**
     * Shortcut with no bundle and no gray tracking.
     */
    private DataCallback<TelBizNumInfo> createBizCallCallbackSimple(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource callback) {
        return createBizCallCallbackWithBundle(activity, toUser, callback, null, false);
    }

    /**
     * Valid info yields a biz item keyed "biz" at the front and sets hasBizNumber. That flag later
     * reaches createEncryptedCallItem negated. Null or invalid info, and exceptions, continue with
     * no biz item, so the rest of the menu is still offered.
     */
    private DataCallback<TelBizNumInfo> createBizCallCallbackWithBundle(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type, final Bundle extra, final boolean enableGray) {
        return new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo data) {
                handleBizNumInfo(data);
            }

            public void handleBizNumInfo(TelBizNumInfo info) {
                List<MenuDialog.MenuWrapper> items = null;
                boolean hasBizNumber = false;
                if (info != null && info.mBeValid) {
                    items = new ArrayList<MenuDialog.MenuWrapper>();
                    MenuDialog.MenuWrapper item = actionSheet.createBizCallItem(createBizCallListenerWithBundle(activity, toUser, info, type, extra));
                    item.setKey("biz");
                    items.add(item);
                    hasBizNumber = true;
                }
                addConditionalMenuItems(activity, toUser, items, type, hasBizNumber, enableGray, extra);
            }

            @Override
            public void onException(String errorCode, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(errorCode, reason));
                addConditionalMenuItems(activity, toUser, null, type, false, enableGray, extra);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };
    }

    /**
     * Used by startPhoneCall. Unlike the other biz callbacks, it always shows a make-call sheet
     * titled with the number and never adds VoIP or video. Example: invalid info for a raw number
     * gives a sheet with only the phone item.
     */
    private DataCallback<TelBizNumInfo> createBizCallCallbackForMenu(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type, final Bundle extra) {
        return new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo data) {
                handleBizNumInfo(data);
            }

            public void handleBizNumInfo(TelBizNumInfo info) {
                List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();
                if (info != null && info.mBeValid) {
                    MenuDialog.MenuWrapper item = actionSheet.createBizCallItem(createBizCallListenerWithBundle(activity, toUser, info, type, extra));
                    items.add(item);
                }

                addPhoneMenuItemNoGray(activity, toUser, items, type);
                // A null user produces an empty number suffix in the title rather than failing.
                String mobile = toUser == null ? "" : toUser.mobile;
                showMakeCallSheet(mobile, items);
                started = false;
            }

            @Override
            public void onException(String errorCode, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(errorCode, reason));
                List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();

                addPhoneMenuItemNoGray(activity, toUser, items, type);
                String mobile = toUser == null ? "" : toUser.mobile;
                showMakeCallSheet(mobile, items);
                started = false;
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

    }

    /**
     * Adds the "more" entry, keyed "more", for registered users only.
     */
    private void addMoreMenuItem(Activity activity, UserIdentityObject toUser, List<MenuDialog.MenuWrapper> items, TelQuickStartSource type, boolean enableGray) {
        if (toUser.uid > 0) {
            MenuDialog.MenuWrapper moreMenuItem = actionSheet.createMoreCallItem(createMoreClickListener(activity, toUser, type, enableGray));
            moreMenuItem.setKey("more");
            items.add(moreMenuItem);
        }
    }

    /**
     * Decides whether VoIP and video items apply. An active registered user gets them at once. A
     * registered user reached from search, call search, or a local contact with the home flag has
     * their activity re-read from the merged profile asynchronously. Every other case gets no
     * VoIP.
     */
    private void addConditionalMenuItems(final Activity activity, final UserIdentityObject toUser, List<MenuDialog.MenuWrapper> items,
                                         final TelQuickStartSource type, final boolean mHasBizNumber, final boolean enableGray, final Bundle extra) {
        // A fresh local list is built because the anonymous callback below must capture an
        // effectively final variable. A null items argument simply yields an empty start.
        List<MenuDialog.MenuWrapper> menuList = new ArrayList<>();
        if (items != null) {
            menuList.addAll(items);
        }

        if (toUser.uid > 0 && toUser.isActive) {
            addAllMenuItems(activity, toUser, menuList, type, true, mHasBizNumber, enableGray, extra);
        } else if (toUser.uid > 0 && (type == TelQuickStartSource.SEARCH ||
                type == TelQuickStartSource.CALL_SEARCH || (type == TelQuickStartSource.LOCAL_CONTACT && ConferenceFeatureFlags.isShowLocalContactAtHome()))) {
            // The profile callback is wrapped by EventButler.newCallback together with the
            // activity before being handed to the profile lookup.
            ContactUtils.getUserProfileInMerge2(toUser.uid,
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<UserProfileObject>() {
                        @Override
                        public void onDataReceived(UserProfileObject userProfile) {
                            handleUserProfile(userProfile);
                        }

                        public void handleUserProfile(UserProfileObject profile) {
                            // A null profile counts as inactive, so only the phone item (and any
                            // biz item) remain.
                            boolean isActive = profile != null ? UserIdentityObject.getUserIdentityObject(profile).isActive : false;
                            addAllMenuItems(activity, toUser, menuList, type, isActive, mHasBizNumber, enableGray, extra);
                        }

                        @Override
                        public void onException(String reason, String error) {
                            addAllMenuItems(activity, toUser, menuList, type, false, mHasBizNumber, enableGray, extra);
                        }

                        @Override
                        public void onProgress(Object userProfile, int progress) {

                        }
                    }, DataCallback.class, activity));
        } else {
            addAllMenuItems(activity, toUser, menuList, type, false, mHasBizNumber, enableGray, extra);
        }
    }

    /**
     * Appends the phone item, then the VoIP and video items when hasVoip is set. With the
     * prioritize flag, VoIP and video go to the front. Example: [biz] with the flag becomes [voip,
     * video, biz, phone]; without the flag it becomes [biz, phone, voip, video]. The tracking
     * callback is bound before the sheet is shown.
     */
    private void addAllMenuItems(Activity activity, UserIdentityObject toUser, List<MenuDialog.MenuWrapper> items,
                                 TelQuickStartSource type, boolean hasVoip, boolean hasBizNumber, boolean enableGray, Bundle extra) {
        if (items == null) {
            items = new ArrayList<>();
        }

        addPhoneMenuItem(activity, toUser, items, type, enableGray);

        // Insertion point for the prioritized items. VoIP takes index 0, which moves the point to
        // 1 for video.
        int currentIndex = 0;

        if (hasVoip) {
            // The second argument is true only when no biz item was offered.
            MenuDialog.MenuWrapper voipItem = actionSheet.createEncryptedCallItem(createVoipClickListener(activity, toUser, type, enableGray, extra), !hasBizNumber);
            voipItem.setKey("voip");

            if (ConferenceFeatureFlags.isPrioritizeAvcallInCallMenu()) {
                currentIndex += 1;
                items.add(0, voipItem);
            } else {
                items.add(voipItem);
            }
        }

        if (hasVoip) {
            MenuDialog.MenuWrapper videoItem =
                    actionSheet.createMeetingItem(createVideoCallListener(activity, toUser, type));
            videoItem.setKey("video");

            if (ConferenceFeatureFlags.isPrioritizeAvcallInCallMenu()) {
                items.add(currentIndex, videoItem);
                currentIndex++;
            } else {
                items.add(videoItem);
            }
        }

        // The tracking callback captures this exact list, so the keys it reports match the order
        // shown.
        bindActionSheetListener(type, actionSheet, items, extra);

        showProfileActionSheet(toUser, items);
    }

    /**
     * Replaces whatever callback the manager had, including one installed by initActionSheet, with
     * one that logs the shown keys and the chosen index. The item-selected hook is left empty. A
     * null manager is ignored.
     */
    public void bindActionSheetListener(final TelQuickStartSource type, TeleConfMenuManager menuManager,
                                        final List<MenuDialog.MenuWrapper> items, final Bundle bundle) {
        if (menuManager == null) {
            return;
        }
        menuManager.setCallback(new TeleConfMenuManager.MenuCallback() {
            @Override
            public void onMenuCancel(int which) {
                Map<String, String> params = buildCallLogParams(type, items, which, bundle);
                Tracker2.getInstance().ctrlClicked("phone_calllist_dropdowns", params);
            }

            @Override
            public void onMenuItemSelected(CharSequence[] menuItems, int position) {

            }
        });
    }

    /**
     * Returns null for an empty list. show_menus is the Arrays.toString form of each item's key,
     * with "null" for null entries. Example: keys biz, phone, voip with which=1 give show_menus
     * "[biz, phone, voip]" and click_menu "phone". which=-1, or an index past the end, adds no
     * click_menu.
     */
    private Map<String, String> buildCallLogParams(TelQuickStartSource type, List<MenuDialog.MenuWrapper> items, int which, Bundle bundle) {
        if (CollectionUtils2.isEmpty(items)) {
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        if (type != null) {
            params.put("start_source", String.valueOf(type.valueOf()));
        }

        String[] itemKeys = new String[items.size()];
        int position = 0;
        for (MenuDialog.MenuWrapper menuItem : items) {
            if (menuItem == null) {
                itemKeys[position] = "null";
                position++;
                continue;
            }

            itemKeys[position] = menuItem.getKey();
            position++;
        }
        params.put("show_menus", Arrays.toString(itemKeys));

        String clickKey = null;
        if (which >= 0 && which < itemKeys.length) {
            clickKey = itemKeys[which];
        }
        if (!TextUtils.isEmpty(clickKey)) {
            params.put("click_menu", clickKey);
        }

        // Copied only when the bundle holds the key, and read back as a string.
        if (bundle != null && bundle.containsKey("is_miss_call")) {
            params.put("is_miss_call", bundle.getString("is_miss_call"));
        }

        return params;
    }

    /**
     * With a mobile or work mobile, the item is appended synchronously. Otherwise
     * checkUserHasPhoneNumber decides later. A yes pushes a freshly built item into the displayed
     * sheet through updateMenuItem; a no sets the "phone" hint; errors are ignored. A null list
     * means nothing is added on either path.
     */
    private void addPhoneMenuItem(final Activity activity, final UserIdentityObject toUser, final List<MenuDialog.MenuWrapper> items, final TelQuickStartSource type, final boolean enableGray) {
        if (items == null) {
            return;
        }

        boolean hasSysPhone = !TextUtils.isEmpty(toUser.mobile) || !TextUtils.isEmpty(toUser.workMobile);
        if (!hasSysPhone) {
            ConfAutoAnswer.getInstance().checkUserHasPhoneNumber(toUser, new DataCallback<Boolean>() {
                @Override
                public void onDataReceived(Boolean data) {
                    handleResult(data);
                }

                public void handleResult(Boolean hasPhone) {
                    // The manager may already show the sheet when this answer arrives, which is
                    // why the item is pushed into it rather than appended to the captured list.
                    if (actionSheet != null) {
                        if (hasPhone) {
                            actionSheet.updateMenuItem(createPhoneMenuWrapper(activity, toUser, items, type, enableGray));
                        } else {
                            actionSheet.setMenuHint("phone");
                        }
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {

                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        } else {
            items.add(createPhoneMenuWrapper(activity, toUser, items, type, enableGray));
        }
    }

    private void addPhoneMenuItemNoGray(final Activity activity, final UserIdentityObject toUser, final List<MenuDialog.MenuWrapper> items, final TelQuickStartSource type) {
        addPhoneMenuItem(activity, toUser, items, type, false);
    }

    /**
     * With the short-number flag, the item carries both a normal-call listener and a short-dial
     * listener, and a short-code query for the callee uid starts at once. Only a result with code
     * 200 is used; other codes and failures are just logged. Without the flag, a plain single-call
     * item is built.
     */
    private MenuDialog.MenuWrapper createPhoneMenuWrapper(final Activity activity, final UserIdentityObject toUser, final List<MenuDialog.MenuWrapper> items,
                                                          final TelQuickStartSource type, final boolean enableGray) {
        MenuDialog.MenuWrapper phoneMenuWrapper;
        if (ConferenceFeatureFlags.isConfShortPhoneNumberEnable()) {
            phoneMenuWrapper = actionSheet.createSingleCallItemWithShortNumber(
                    toUser, createNormalCallListener(activity, toUser, type, enableGray), createShortDialListener(activity, toUser, type));

            // The list size before appending is the index this item takes when the caller appends
            // it right after. Example: [biz] gives position 1.
            final int position = items.size();
            final QueryShortDialingCodeModel request = new QueryShortDialingCodeModel();
            request.callee = toUser.uid;
            CallAdminManager.getInstance().queryShortDialingCode(request,
                    Tracker2.wrapCallback(new ConfCallbacks.StateCallback<QueryShortDialingCodeResultModel>() {
                        @Override
                        public void onSuccess(QueryShortDialingCodeResultModel model) {
                            if (model == null) {
                                return;
                            }
                            // The result code arrives as a string and is converted first, so "200"
                            // becomes 200.
                            int code = LongParser.toInt(model.code);
                            if (code != 200) {
                                Logger3.log("tele_conf", TAG, StringUtils2.concat("Query short code fail ", String.valueOf(code), ",", model.cause));
                                return;
                            }

                            // 仅在菜单仍对应本次被叫时回填短号
                            if (actionSheet != null && TextUtils.equals(actionSheet.getSessionId(), request.callee.toString())) {
                                // The stored code is what the short-dial listener dials. The next
                                // initActionSheet clears it again.
                                actionSheet.setSourceId(model.shortDialingCode);
                                int index = items.indexOf(phoneMenuWrapper);
                                actionSheet.setMenuItemChecked(index >= 0 ? index : position, true);
                            }
                        }

                        @Override
                        public void onFailure(String code, String reason, Throwable throwable) {
                            Logger3.log("tele_conf", TAG, StringUtils2.concat("Query short code fail ", code, ",", reason));
                        }
                    }, ConfCallbacks.StateCallback.class, activity));
        } else {
            phoneMenuWrapper = actionSheet.createSingleCallItem(toUser, createNormalCallListener(activity, toUser, type, enableGray));
        }
        // The key read by buildCallLogParams for show_menus and click_menu.
        phoneMenuWrapper.setKey("phone");
        return phoneMenuWrapper;
    }

    /**
     * Shows nothing unless the user and the list are non-null and the request is still marked
     * started. Otherwise the list is dropped and started stays as it was.
     */
    private void showProfileActionSheet(UserIdentityObject toUser, List<MenuDialog.MenuWrapper> items) {
        if (toUser != null && items != null && started) {
            actionSheet.showContactMenu(toUser, items, true);
            started = false;
        }
    }

    /**
     * Title is the localized make-call text, a space, then the number. A null list is ignored
     * before started is looked at.
     */
    private void showMakeCallSheet(String phoneNumber, List<MenuDialog.MenuWrapper> items) {
        if (items == null) {
            return;
        }

        if (started) {
            String makeCallTitle =
                    AppContextHolder.getInstance().getContext().getString(R.string.dt_conf_callselect_btn_make_call);
            String title = StringUtils2.concat(makeCallTitle, " ", phoneNumber);

            actionSheet.showMenuList(title, items, true);

            started = false;
        }
    }

    /**
     * Generic sheet with a title, optional footer, the call scene and tracking id, and the menu
     * cleared on dismiss. A null list, or a request no longer marked started, shows nothing.
     */
    private void showCallSheet(String title, String footer, List<MenuDialog.MenuWrapper> items) {
        if (items == null) {
            return;
        }

        if (started) {
            TeleConfMenuManager.CallActionParams callParams = new TeleConfMenuManager.CallActionParams();
            callParams.title = title;
            callParams.items = items;
            callParams.footer = footer;
            callParams.clearOnDismiss = true;
            callParams.scene = "Call_ActionSheet";
            callParams.trackId = "a21hs.b61652198";

            actionSheet.showMenu(callParams);
            started = false;
        }
    }

    /**
     * Entry without nickname extras.
     */
    public void showMeetingSheetForUsers(Activity activity, List<UserIdentityObject> userList, TelQuickStartSource type) {
        showMeetingSheetForUsersWithExtra(activity, userList, type, null);
    }

    /**
     * Meeting sheet for a known group. A background config pull runs when the cached config is
     * older than two minutes (2*60*1000 ms). With the flag, the sheet offers a video meeting, a
     * phone conference if enabled in settings, and an audio conference when biz calls are
     * supported and audio conference is enabled. Without the flag the user goes straight to member
     * selection.
     */
    public void showMeetingSheetForUsersWithExtra(final Activity activity, final List<UserIdentityObject> userList, TelQuickStartSource type, final Map<String, String> extras) {

        if (activity == null || userList == null || userList.isEmpty()) {
            Logger3.log("tele_conf", TAG, "activity is null or toUser is null");
            return;
        }
        if (started) {
            Logger3.log("tele_conf", TAG, "mIsStarted is true");
            return;
        }

        /**
         * 后台更新电话会议设置
         */
        TeleConfManager.getInstance().pullConfigIfStale(2 * 60 * 1000);

        // started is set and cleared within this one call, because showMenu is called directly
        // here instead of through the guarded show helpers.
        started = true;
        showCallSheet(activity, null);
        if (type == null) {
            type = TelQuickStartSource.UNKNOWN;
        }
        if (ConferenceFeatureFlags.isVoipToBizCallAllowed()) {
            Map<String, String> props = new HashMap<String, String>();
            props.put("type", String.valueOf(type.valueOf()));

            Tracker2.getInstance().ctrlClicked("phone_calllist_click", props);
            final TelQuickStartSource source = type;
            List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();
            // Phone-conference item. The extras map is serialized with MiPushContentParser.toJson
            // and stored under key_record_conf_nick_map for the conference screen.
            MenuDialog.MenuWrapper normalItem = actionSheet.createVoipConfItem(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Every meeting item first checks availability and aborts with an error tip,
                    // before any navigation or tracking.
                    if (!DoraemonChecker.isAvailable()) {
                        DialogUtils3.showErrorTips(activity, StringResolver.getString(R.string.dt_conf_network_not_reachable_alert));
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putBoolean("conference_from_home", true);
                    args.putString("key_record_conf_nick_map", MiPushContentParser.toJson(extras));
                    CallLauncher.goToConference(activity, userList, args);

                    Map<String, String> props = new HashMap<String, String>();
                    props.put("type", String.valueOf(source.valueOf()));
                    Tracker2.getInstance().ctrlClicked("phone_calllist_confcall_click", props);
                    PageTracker.clickEventWithProps("a21hs.b45805089", "createTeleMeeting", props);
                }
            });
            // Video-meeting item. The start source is passed by enum name along with the video
            // auto-start and mobile-data reminder flags.
            MenuDialog.MenuWrapper dingItem = actionSheet.createDingMeetingItem(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!DoraemonChecker.isAvailable()) {
                        DialogUtils3.showErrorTips(activity, StringResolver.getString(R.string.dt_conf_network_not_reachable_alert));
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("message", "conf_caller");
                    args.putInt("conf_video_to_user_type", 1);
                    args.putBoolean("conf_video_auto", true);
                    args.putBoolean("conf_video_3g_remind_flag", true);
                    args.putString("k_start_source", source.name());
                    args.putString("key_record_conf_nick_map", MiPushContentParser.toJson(extras));
                    CallLauncher.goToVideoConfChecked(activity, userList, args);
                    Map<String, String> props = new HashMap<String, String>();
                    props.put("type", String.valueOf(source.valueOf()));
                    Tracker2.getInstance().ctrlClicked("phone_calllist_videocall_click", props);

                    PageTracker.clickEventWithProps("a21hs.b45805089", "createVideoMeeting", props);
                }
            });
            // Example of the two orders: with the order flag on, [ding, audio?, phone?]; with it
            // off, [phone?, audio?, ding]. The video meeting is always present.
            boolean optConfMenuOder = ConferenceFeatureFlags.isOptConfMenuOrder();
            if (optConfMenuOder) {
                items.add(dingItem);
            } else {
                if (ConfSettings2.isPhoneConfMenuEnabled()) {
                    items.add(normalItem);
                }
            }

            if (TeleConfManager.getInstance().isBizCallSupported()) {
                if (ConfSettings2.isAudioConferenceEnabled()) {
                    items.add(actionSheet.createMuteCallItem(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!DoraemonChecker.isAvailable()) {
                                DialogUtils3.showErrorTips(activity, StringResolver.getString(R.string.dt_conf_network_not_reachable_alert));
                                return;
                            }
                            Bundle args = new Bundle();
                            args.putBoolean("conference_from_home", true);
                            args.putString("conversation_id", "");
                            args.putInt("conf_type", 2);
                            args.putString("key_record_conf_nick_map", MiPushContentParser.toJson(extras));
                            CallLauncher.goToVoipConf(activity, userList, args);

                            Map<String, String> props = new HashMap<String, String>();
                            props.put("type", String.valueOf(source.valueOf()));
                            Tracker2.getInstance().ctrlClicked("phone_calllist_voipconf_click", props);
                            PageTracker.clickEventWithProps("a21hs.b45805089", "createVoiceMeeting", props);
                        }
                    }, false, true));
                }
            }
            if (optConfMenuOder) {
                if (ConfSettings2.isPhoneConfMenuEnabled()) {
                    items.add(normalItem);
                }
            } else {
                items.add(dingItem);
            }

            TeleConfMenuManager.CallActionParams callParams = new TeleConfMenuManager.CallActionParams();
            callParams.title = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_callcenter_startconference);
            callParams.items = items;
            callParams.clearOnDismiss = true;
            callParams.scene = "Meeting_ActionSheet";
            callParams.trackId = "a21hs.b45805089";
            actionSheet.showMenu(callParams);

        } else {
            CallLauncher.goSelectMember(activity, userList, null);
        }
        // Cleared on both paths, because nothing asynchronous remains pending.
        started = false;
    }

    /**
     * A non-positive fromType or a null activity does nothing. Both video-call context types also
     * request the conference-room entry on the member chooser.
     */
    private void startConfRecordActivity(Activity activity, int fromType, String contextType, int titleResId) {
        if (fromType <= 0 || activity == null) {
            return;
        }

        String title = StringResolver.getString(titleResId);
        Bundle bundle = TeleConfHelper.buildSelectUserArgs(title, fromType, R.string.choose_limit, null, contextType);
        if ("CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL".equals(contextType) ||
                "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD".equals(contextType)) {
            bundle.putBoolean("intent_key_show_conference_room", true);
        }
        ContactUtils.navToChoosePageWithBundle(activity, bundle);
    }

    /**
     * An empty from means the click tracking below sends null props.
     */
    public void startConfRecordFromId(Activity activity, int fromType, final TelQuickStartSource typeSource) {
        startConfRecord(activity, fromType, typeSource, "");
    }

    /**
     * Same meeting sheet as showMeetingSheetForUsersWithExtra, but the items open a member chooser
     * instead of starting with a known list, and id is used as the chooser's fromType. Without the
     * flag, the plain call chooser opens directly. A non-empty from adds a "from" prop to each
     * click event.
     */
    public void startConfRecord(final Activity activity, final int id, final TelQuickStartSource typeSource, final String from) {
        if (activity == null) {
            Logger3.log("tele_conf", TAG, "activity is null");
            return;
        }

        if (started) {
            Logger3.log("tele_conf", TAG, "mIsStarted is true");
            return;
        }

        //后台更新电话会议设置
        TeleConfManager.getInstance().pullConfigIfStale(2 * 60 * 1000);

        started = true;
        showCallSheet(activity, null);

        TelQuickStartSource source = typeSource;
        if (source == null) {
            source = TelQuickStartSource.UNKNOWN;
        }

        if (ConferenceFeatureFlags.isVoipToBizCallAllowed()) {
            Map<String, String> voipToBizPageTrackItems = new HashMap<String, String>();
            voipToBizPageTrackItems.put("type", String.valueOf(source.valueOf()));
            Tracker2.getInstance().ctrlClicked("phone_calllist_click", voipToBizPageTrackItems);

            List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();
            MenuDialog.MenuWrapper normalItem = actionSheet.createVoipConfItem(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!DoraemonChecker.isAvailable()) {
                        DialogUtils3.showErrorTips(activity, StringResolver.getString(R.string.dt_conf_network_not_reachable_alert));
                        return;
                    }

                    startConfRecordActivity(activity, id, "CONF_RECORD_ACTIVITY_CREATE_CONF_CALL",
                            R.string.dt_conference_start_btntitle_voipconf);

                    Map<String, String> props = null;
                    if (!TextUtils.isEmpty(from)) {
                        props = new HashMap<String, String>();
                        props.put("from", from);
                    }
                    Tracker2.getInstance().ctrlClicked("call_record_start_conf_tel_click", props);
                }
            });
            final TelQuickStartSource startSource = source;
            // The video meeting navigates by start-source name, not through the member chooser.
            MenuDialog.MenuWrapper dingItem = actionSheet.createDingMeetingItem(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!DoraemonChecker.isAvailable()) {
                        DialogUtils3.showErrorTips(activity, StringResolver.getString(R.string.dt_conf_network_not_reachable_alert));
                        return;
                    }

                    Map<String, String> props = null;
                    if (!TextUtils.isEmpty(from)) {
                        props = new HashMap<String, String>();
                        props.put("from", from);
                    }
                    Tracker2.getInstance().ctrlClicked("call_record_start_conf_video_click", props);

                    //根据source区分视频会议
                    VideoConfNavigator.getInstance().navToCreateVideoConf(activity, startSource.name());
                }
            });

            boolean optConfMenuOder = ConferenceFeatureFlags.isOptConfMenuOrder();
            if (optConfMenuOder) {
                items.add(dingItem);
            } else {
                if (ConfSettings2.isPhoneConfMenuEnabled()) {
                    items.add(normalItem);
                }
            }
            if (TeleConfManager.getInstance().isBizCallSupported()) {
                if (ConfSettings2.isAudioConferenceEnabled()) {
                    items.add(actionSheet.createMuteCallItem(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!DoraemonChecker.isAvailable()) {
                                DialogUtils3.showErrorTips(activity, StringResolver.getString(R.string.dt_conf_network_not_reachable_alert));
                                return;
                            }
                            Map<String, String> props = null;
                            if (!TextUtils.isEmpty(from)) {
                                props = new HashMap<String, String>();
                                props.put("from", from);
                            }
                            Tracker2.getInstance().ctrlClicked("call_record_start_conf_voip_click", props);

                            // With the audio-conference flag, navigation goes straight to the
                            // audio conference. Otherwise the chooser opens with the VoIP
                            // conference title.
                            if(ConferenceFeatureFlags.isMcsAudioConfGaea()) {
                                VideoConfNavigator.getInstance().navToAudioConfIfEnabled(activity);
                            }else{
                                startConfRecordActivity(activity, id, "CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF",
                                        TeleConfHelper.getVoipConfTitleRes(true));
                            }
                        }
                    }, false, true));
                }
            }
            if (optConfMenuOder) {
                if (ConfSettings2.isPhoneConfMenuEnabled()) {
                    items.add(normalItem);
                }
            } else {
                items.add(dingItem);
            }

            TeleConfMenuManager.CallActionParams callParams = new TeleConfMenuManager.CallActionParams();
            callParams.title = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_callcenter_startconference);
            callParams.items = items;
            callParams.clearOnDismiss = true;
            callParams.scene = "Meeting_ActionSheet";
            callParams.trackId = "a21hs.b45805089";
            actionSheet.showMenu(callParams);
        } else {
            // The non-flag path opens the chooser right away; no sheet is shown and started is
            // cleared below.
            startConfRecordActivity(activity, id, "CONF_RECORD_ACTIVITY_CREATE_CALL", R.string.dt_conference_make_call);
        }
        started = false;
    }

    /**
     * When a phone number is given, only the number is compared with the current mobile; otherwise
     * the uid is compared with Long.equals. An unknown current value lets the call through.
     * Example: an empty number and a uid equal to your own show the toast and return false.
     */
    private boolean canCallTarget(final String uaccId, final Long uid) {
        if (!TextUtils.isEmpty(uaccId)) {
            final String myPhoneNumber = ContactUtils.getCurrentMobile2();
            if (TextUtils.isEmpty(myPhoneNumber) || !myPhoneNumber.equals(uaccId)) {
                return true;
            }

        } else {
            final Long myUid = ContactUtils.getCurrentUid2();
            if (myUid == null || !myUid.equals(uid)) {
                return true;
            }
        }
        ActivityUtils.showToast(R.string.dt_alert_cannot_call_self);
        return false;
    }

    /**
     * Script entry that fixes the start source to JSAPI.
     */
    public void startQuickCall(Activity activity, String phoneToCall, Long calleeUid, String field, String summary, String uiDesc, String source, List<Integer> dialogItem, DataCallback<ConfSnapshot> callbackCtx) {
        startQuickCallWithSource(activity, phoneToCall, calleeUid, field, summary, uiDesc, source, dialogItem, TelQuickStartSource.JSAPI, callbackCtx);
    }

    /**
     * Adds a null conversation id.
     */
    public void startQuickCallWithSource(Activity activity, String phoneToCall, Long calleeUid, String field, String summary, String uiDesc, String source, List<Integer> dialogItem, TelQuickStartSource quickStartSource, DataCallback<ConfSnapshot> callbackCtx) {
        startQuickCallFull(activity, phoneToCall, null, calleeUid, field, summary, uiDesc, source, dialogItem, quickStartSource, callbackCtx);
    }

    /**
     * Packs the arguments into QuickCallParams. calleeUid is unboxed here.
     */
    public void startQuickCallFull(Activity activity, String phoneToCall, String cid, Long calleeUid, String field, String summary, String uiDesc, String source, List<Integer> dialogItem, TelQuickStartSource quickStartSource, DataCallback<ConfSnapshot> callbackCtx) {
        final QuickCallParams params = new QuickCallParams(phoneToCall, cid, calleeUid == null ? 0 : calleeUid.longValue(), uiDesc, source, field, summary, dialogItem);
        startQuickCallParams(activity, params, quickStartSource, callbackCtx);
    }

    /**
     * Failures are reported through the callback with codes "16" (no params), "9" (self-call) and
     * "13" (a request already running). Afterwards a TypeFilterState built from the requested
     * options is registered as the pending callback. The callee is looked up by phone number when
     * one is given, and otherwise by uid.
     */
    public void startQuickCallParams(Activity activity, QuickCallParams params, TelQuickStartSource quickStartSource, DataCallback<ConfSnapshot> callback) {
        if (params == null) {
            if (callback != null) {
                callback.onException(String.valueOf(16), "params is null");
            }
            return;
        }
        if (!canCallTarget(params.phoneNumber, params.calleeUid)) {
            if (callback != null) {
                callback.onException("9", "don't call oneself");
            }
            return;
        }

        if (started) {
            if (callback != null) {
                callback.onException("13", "QuickCallList API is use, please wait");
            }
            return;

        }
        started = true;

        if (quickStartSource == null) {
            quickStartSource = TelQuickStartSource.UNKNOWN;
        }

        // Its flags decide which items appear. Later steps clear flags that cannot be honoured,
        // such as VoIP and video for an inactive user, or a biz call without valid info.
        final TypeFilterState typeFilterState = new TypeFilterState(params.options, callback);
        PendingCallback.setCallback(typeFilterState);

        Map<String, String> props = new HashMap<String, String>();
        props.put("type", String.valueOf(quickStartSource.valueOf()));
        Tracker2.getInstance().ctrlClicked("phone_calllist_click", props);

        if (!TextUtils.isEmpty(params.phoneNumber)) {
            ContactUtils.searchUserProfileByMobileWithType(null, params.phoneNumber, 1000, createQuickCallCallback(activity, params, typeFilterState, quickStartSource));
        } else if (params.calleeUid > 0) {
            ContactUtils.getUserProfileInMerge2(params.calleeUid, createQuickCallCallback(activity, params, typeFilterState, quickStartSource));
        } else {
            started = false;
            PendingCallback.fail(3, "error occur, no options for user to select");
        }
    }

    /**
     * An inactive profile removes the type-one (VoIP) and type-five (video) options. A
     * phone-number request marks the user as source 1 with that number, so the phone item dials it
     * directly. A null profile and exceptions both fall back to a bare user built from the
     * request, again without VoIP or video.
     */
    private DataCallback<UserProfileObject> createQuickCallCallback(final Activity activity, final QuickCallParams params, final TypeFilterState typeFilterState, final TelQuickStartSource quickStartSource) {
        return ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject userProfileObject) {
                handleUserProfile(userProfileObject);
            }

            public void handleUserProfile(UserProfileObject profile) {
                if (profile != null) {
                    UserIdentityObject toUser = UserIdentityObject.getUserIdentityObject(profile);
                    if (toUser != null && !toUser.isActive) {
                        typeFilterState.hasTypeFive = false;
                        typeFilterState.hasTypeOne = false;
                    }
                    if (!TextUtils.isEmpty(params.phoneNumber)) {
                        toUser.mobile = params.phoneNumber;
                        toUser.source = 1;
                    }
                    showQuickCallSheet(activity, toUser, params, typeFilterState, quickStartSource);
                } else {
                    // A null profile is routed through the exception path, so both failures build
                    // the same fallback user.
                    onException("", "");
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                typeFilterState.hasTypeFive = false;
                typeFilterState.hasTypeOne = false;
                UserIdentityObject toUser = null;
                // With neither a number nor a positive uid, toUser stays null and
                // showQuickCallSheet returns without showing anything.
                if (!TextUtils.isEmpty(params.phoneNumber) || params.calleeUid > 0) {
                    toUser = new UserIdentityObject();
                    toUser.uid = params.calleeUid;
                    if (!TextUtils.isEmpty(params.phoneNumber)) {
                        toUser.mobile = params.phoneNumber;
                        toUser.source = 1;
                    }
                }

                showQuickCallSheet(activity, toUser, params, typeFilterState, quickStartSource);
            }

            @Override
            public void onProgress(Object userProfileObject, int i) {
            }
        }, DataCallback.class, activity);
    }

    /**
     * Binds the manager with a callback that forwards the chosen or cancelled index to
     * typeFilterState.selectIndex, and uses the callee uid as session id. If type seven (biz call)
     * was requested, the biz info is fetched by corp id when given, or refreshed otherwise.
     * Without type seven, the options are built at once.
     */
    private void showQuickCallSheet(final Activity activity, final UserIdentityObject toUser, final QuickCallParams params, final TypeFilterState typeFilterState, final TelQuickStartSource type) {
        if (toUser == null) {
            return;
        }

        initActionSheet(activity, new TeleConfMenuManager.NoOpMenuCallback() {
            @Override
            public void onMenuCancel(int which) {
                if (typeFilterState != null) {
                    typeFilterState.selectIndex(which);
                }
            }
        }, String.valueOf(toUser.uid));

        if (typeFilterState != null && typeFilterState.hasTypeSeven) {
            DataCallback<TelBizNumInfo> callback = createQuickCallBizCallback(activity, toUser, params, typeFilterState, type, null);
            if (!TextUtils.isEmpty(params.corpId)) {
                TeleConfManager.getInstance().getPreferBizNumInfo(params.corpId, callback);
            } else {
                TeleConfManager.getInstance().updatePreferBizNumInfo(false, callback);
            }
        } else {
            List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();

            addQuickCallOptions(items, activity, toUser, params, typeFilterState, type);

            // Safety reset for the case where no sheet was shown; showCallSheet already clears it
            // after showing one.
            started = false;
        }
    }

    /**
     * Null info is treated like an exception. Valid info adds a biz item that carries params.tag.
     * Invalid info or an exception drops type seven. Either way the remaining requested options
     * follow, so a failed biz lookup never cancels the whole menu.
     */
    private DataCallback<TelBizNumInfo> createQuickCallBizCallback(final Activity activity, final UserIdentityObject toUser,
                                                                   final QuickCallParams params, final TypeFilterState typeFilterState,
                                                                   final TelQuickStartSource type, final Bundle extra) {
        return ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo data) {
                handleBizNumInfo(data);
            }

            public void handleBizNumInfo(TelBizNumInfo info) {
                if (info == null || typeFilterState == null) {
                    onException("", "");
                } else {
                    List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();
                    if (typeFilterState != null && typeFilterState.hasTypeSeven) {
                        if (info != null && info.mBeValid) {
                            MenuDialog.MenuWrapper item = actionSheet.createBizCallItem(createBizCallClickListener(activity, toUser, info, type, extra, params.tag));
                            items.add(item);
                        } else {
                            if (typeFilterState != null) {
                                typeFilterState.hasTypeSeven = false;
                            }
                        }
                    }

                    addQuickCallOptions(items, activity, toUser, params, typeFilterState, type);

                    started = false;
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (typeFilterState != null) {
                    typeFilterState.hasTypeSeven = false;
                }

                List<MenuDialog.MenuWrapper> items = new ArrayList<MenuDialog.MenuWrapper>();
                addQuickCallOptions(items, activity, toUser, params, typeFilterState, type);

                started = false;
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, DataCallback.class, activity);
    }

    /**
     * Builds the options in a fixed order after any biz item: phone (type three), VoIP (type one),
     * international call (type two), video (type five). The title falls back to the
     * select-call-type string. An empty list fails the pending callback with code 3; otherwise
     * typeFilterState.apply() runs before the sheet is shown.
     */
    private void addQuickCallOptions(List<MenuDialog.MenuWrapper> items, final Activity activity, final UserIdentityObject toUser,
                                     final QuickCallParams params, final TypeFilterState typeFilterState, final TelQuickStartSource type) {
        if (typeFilterState == null) {
            started = false;
            PendingCallback.fail(3, "error occur, no options for user to select");
            return;
        }

        if (typeFilterState.hasTypeThree) {
            // The phone item may arrive asynchronously through updateMenuItem. If it is the only
            // option and arrives late, the list is still empty at the check below.
            addPhoneMenuItemNoGray(activity, toUser, items, type);
        }
        if (typeFilterState.hasTypeOne) {
            // The conversation id is included only when non-empty. The force-old-engine flag is
            // always included whenever params exist.
            Bundle extra = null;
            if (params != null) {
                extra = new Bundle();
                if (!StringUtils2.isEmpty(params.conversationId)) {
                    extra.putString("conversation_id", params.conversationId);
                }
                extra.putBoolean("voip_force_old_engine", params.forceOldVoipEngine);
            }
            items.add(actionSheet.createCallItem(createVoipClickListener(activity, toUser, type, false, extra)));
        }

        if (typeFilterState.hasTypeTwo) {
            items.add(actionSheet.createInternationalCallItem(createLocalCallListener(activity, toUser, type)));
        }

        if (typeFilterState.hasTypeFive) {
            items.add(actionSheet.createMeetingItem(createVideoCallListener(activity, toUser, type)));
        }

        String title = params.title;
        if (TextUtils.isEmpty(title) && activity != null && activity.getResources() != null) {
            title = activity.getResources().getString(R.string.dt_conf_txt_select_call_type);
        }

        if (items.isEmpty()) {
            started = false;
            PendingCallback.fail(3, "error occur, no options for user to select");
        } else {
            typeFilterState.apply();
            showCallSheet(title, params.footer, items);
        }
    }

    /**
     * Starts a free call to the callee with no extra arguments. No tracking is recorded for this
     * item.
     */
    private DialogInterface.OnClickListener createLocalCallListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallLauncher.startFreeCall(activity, toUser, null, false, null);
            }
        };
    }


    /**
     * Starts a video call with a one-element uid list, then records tracking. The uid is read from
     * the captured user at click time, so any later changes to that object apply.
     */
    private DialogInterface.OnClickListener createVideoCallListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource type) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<Long> uids = new ArrayList<>();
                uids.add(toUser.uid);
                TelConfInterface.getInterfaceImpl().createAVideoCall(activity, uids);

                Map<String, String> props = new HashMap<String, String>();
                props.put("type", String.valueOf(type.valueOf()));
                Tracker2.getInstance().ctrlClicked("phone_calllist_videocall_click", props);
                PageTracker.clickEventWithProps("a21hs.b61652198", "makeVideoCall", props);

            }
        };
    }
}
