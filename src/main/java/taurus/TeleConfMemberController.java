/*
 * Turns conference pushes from ConfSdk into changes to the member list held by
 * TeleConferenceAdapter and into calls on the presenter. register() builds three listeners, one
 * each for member changes, status changes and errors, and adds them to ConfSdk. unregister()
 * removes those same instances, so it only has an effect after register() has run. Member and
 * status pushes are dropped unless their conference id matches ConferenceInfo2's current
 * conference and their confType is null or 2. Status pushes also need ConferenceInfo2 to report
 * that the user is in a conference. Error pushes are not filtered and go straight to the
 * presenter.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;
import com.alibaba.android.teleconf.sdk.idl.model.MemberChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.StatusChangedModel;
import com.alibaba.android.teleconf.sdk.objects.ConfErrorPushObject;
import com.alibaba.android.teleconf.sdk.objects.ConfMemberInfoObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.protocol.media.MediaIdManager;

public class TeleConfMemberController {


    private static final String TAG = TeleConfMemberController.class.getSimpleName();

    private Context context;

    /**
     * May be null. Every presenter call in the listeners is guarded by a null check, so a null
     * presenter only silences those callbacks.
     */
    private VoipConfContract.Presenter presenter;

    private TeleConferenceAdapter teleConfAdapter;

    /**
     * These three are kept in fields so that unregister() can pass ConfSdk the exact objects
     * register() added.
     */
    ListenerRegistry.BundleListener memberListener;

    ListenerRegistry.BundleListener statusListener;

    ListenerRegistry.BundleListener errorListener;

    /**
     * context is taken from the presenter's activity and stays null when presenter is null.
     * teleConfAdapter is not checked here, but every handled member or status push dereferences
     * it.
     */
    public TeleConfMemberController(VoipConfContract.Presenter presenter, TeleConferenceAdapter teleConfAdapter) {
        this.presenter = presenter;
        if(this.presenter != null) {
            this.context = presenter.getActivity();
        }
        this.teleConfAdapter = teleConfAdapter;
    }

    /**
     * Only the creation of each listener is skipped when its field is already set. Every call
     * still adds all three listeners to ConfSdk again.
     */
    public void register() {
        // listeners are created on first registration
        if (memberListener == null) {
            memberListener = new ListenerRegistry.BundleListener() {
                @Override
                public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                    // Event types 2001 and 2007 are both treated as member-change pushes, but only
                    // when the payload is a MemberChangedModel. Any other payload or type is
                    // ignored silently.
                    if (bundleEvent == null) {
                        return;
                    } else if ((bundleEvent.type == 2001 || bundleEvent.type == 2007 /* CONF_PUSH_MEMBER_CHANGED */) && (bundleEvent.data instanceof MemberChangedModel)) {
                        MemberChangedModel push = (MemberChangedModel) bundleEvent.data;

                        // The raw model is copied into a MemberChanged through fromModel. The
                        // checks below read the copy, except the conference id, which comes from
                        // the raw push and is unboxed, so it must be present.
                        final MemberChanged pushObj = new MemberChanged();
                        pushObj.fromModel(push);

                        // A push is only logged, not applied, when any of these holds: a different
                        // conference, no member, empty action, or a confType other than 2. For
                        // example, confType 3 is dropped, while a null confType passes this check.
                        if (!isCurrentConference(push.conferenceId.longValue()) || pushObj.member == null || TextUtils.isEmpty(pushObj.action)
                                || (pushObj.confType != null && pushObj.confType.intValue() != 2)) {
                            Logger3.log("tele_conf", TAG, StringUtils2.concat("Receive CONF_PUSH_MEMBER_CHANGED Push:", push.conferenceId.toString(),
                                    ", info ", (pushObj.member != null ? pushObj.member.toString() : ""), ", action ", pushObj.action));
                        } else {
                            final ConfMemberInfoObject inviteeInfo = pushObj.member;
                            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                            builder.append("Receive CONF_PUSH_MEMBER_CHANGED Push: ");
                            builder.append("confId " + pushObj.conferenceId + ",");
                            builder.append("action " + pushObj.action + ",");
                            builder.append("cause " + pushObj.cause + ",");
                            builder.append("user ");
                            builder.append(inviteeInfo.toString());

                            Logger3.log("tele_conf", TAG, builder.toString());

                            // add-member has two paths. A uid already in the adapter gets only its
                            // status and mute state refreshed. A new uid needs an asynchronous
                            // profile lookup before it can be added.
                            if ("add-member".equals(pushObj.action)) {
                                // 入会
                                if (teleConfAdapter.containsMember(inviteeInfo.uid.longValue())) {
                                    // 如果成员冲已经进入了会议,则是会议重新初始化的情况,更新该成员数据即可
                                    Logger3.log("tele_conf", TAG, StringUtils2.concat("User ", String.valueOf(inviteeInfo.uid), " already in the conf ", String.valueOf(inviteeInfo.status), " for add"));
                                    // The status comes straight from the push. The mute state is
                                    // only touched when that status is 2: canSpeek true unmutes
                                    // and false mutes.
                                    int newStatus = inviteeInfo.status;
                                    teleConfAdapter.setStatusById(inviteeInfo.uid, newStatus, true);

                                    if (newStatus == 2) {
                                        if (inviteeInfo.canSpeek) {
                                            teleConfAdapter.setMemberMute(inviteeInfo.uid.longValue(), false, true);
                                        } else {
                                            teleConfAdapter.setMemberMute(inviteeInfo.uid.longValue(), true, true);
                                        }
                                    }

                                } else {
                                    Logger3.log("tele_conf", TAG, StringUtils2.concat("User ", String.valueOf(inviteeInfo.uid), " not in the conf, add him, status ", String.valueOf(inviteeInfo.status), " for add"));
                                    // Nothing is added to the adapter until this callback fires,
                                    // so the member appears only after the profile lookup returns.
                                    ContactUtils.getUserProfileInMerge2(inviteeInfo.uid.longValue(), new DataCallback() {
                                        public void onUserProfileLoaded(UserProfileObject userProfileObject) {
                                            // With no profile available, a minimal one is built
                                            // from the push's uid and nickName, so the member can
                                            // still be added.
                                            if (userProfileObject == null) {
                                                userProfileObject = new UserProfileObject();
                                                userProfileObject.uid = inviteeInfo.uid;
                                                userProfileObject.nick = inviteeInfo.nickName;
                                            }
                                            // A media id that MediaIdManager recognises as a media
                                            // URI is converted to an HTTP URL. If it is not such a
                                            // URI, or the conversion throws, the raw mediaId is
                                            // stored unchanged.
                                            if (!TextUtils.isEmpty(inviteeInfo.mediaId) && MediaIdManager.isMediaIdUri(inviteeInfo.mediaId)) {
                                                try {
                                                    userProfileObject.avatarMediaId = MediaIdManager.transferToHttpUrl(inviteeInfo.mediaId);
                                                } catch (Exception e) {
                                                    Logger3.log("tele_conf", TAG, "Transfer url exception");
                                                    userProfileObject.avatarMediaId = inviteeInfo.mediaId;
                                                }
                                            } else {
                                                userProfileObject.avatarMediaId = inviteeInfo.mediaId;
                                            }
                                            int newStatus = inviteeInfo.status;
                                            // The member is added with the status from the push.
                                            // The same status-2 mute rule as the existing-member
                                            // path is then applied, and notifyListChanged() runs last.
                                            teleConfAdapter.addMember(UserIdentityObject.getUserIdentityObject(userProfileObject), false, newStatus);

                                            if (newStatus == 2) {
                                                if (inviteeInfo.canSpeek) {
                                                    teleConfAdapter.setMemberMute(inviteeInfo.uid.longValue(), false, true);
                                                } else {
                                                    teleConfAdapter.setMemberMute(inviteeInfo.uid.longValue(), true, true);
                                                }
                                            }
                                            teleConfAdapter.notifyListChanged();
                                        }

                                        @Override
                                        public void onException(String errorCode, String errorMessage) {
                                            // A failed lookup is only logged, and the member is
                                            // never added.
                                            Logger3.log("tele_conf", TAG, StringUtils2.concat("User ", String.valueOf(inviteeInfo.uid), " add fail ", errorCode, ", ", errorMessage));
                                        }

                                        @Override
                                        public void onProgress(Object data, int progress) {

                                        }

                                        @Override
                                        public void onDataReceived(Object data) {
                                            // Data delivered through this callback takes the same
                                            // path as a loaded profile. The object is cast to
                                            // UserProfileObject.
                                            onUserProfileLoaded((UserProfileObject) data);
                                        }
                                    });
                                }
                            } else if ("remove-member".equals(pushObj.action) &&
                                    teleConfAdapter.containsMember(inviteeInfo.uid.longValue())) {
                                // 主动退出
                                Logger3.log("tele_conf", TAG, StringUtils2.concat("User ", String.valueOf(inviteeInfo.uid), " already in the conf ", String.valueOf(inviteeInfo.status), " for remove"));
                                // remove-member is only acted on when the uid is in the adapter
                                // and the push carries a non-empty cause. A remove push without a
                                // cause leaves the member in place.
                                if (!TextUtils.isEmpty(pushObj.cause)) {
                                    // When the current user is the one removed, the row is not
                                    // deleted. The presenter gets onMemberEvent with 200 and true
                                    // instead. Any other uid is removed from the adapter.
                                    if (inviteeInfo.uid.longValue() == ContactUtils.getCurrentUid2()) {
                                        if (presenter != null) {
                                            presenter.onMemberEvent(pushObj.conferenceId.toString(), 200, true);
                                        }
                                    } else {
                                        teleConfAdapter.removeMemberById(inviteeInfo.uid.longValue(), true);
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }

        if (statusListener == null) {
            statusListener = new ListenerRegistry.BundleListener() {
                @Override
                public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                    // Status pushes are types 2002 or 2008 carrying a StatusChangedModel; anything
                    // else returns without logging.
                    if (bundleEvent == null || (bundleEvent.type != 2002 && bundleEvent.type != 2008 /* CONF_PUSH_STATUS_CHANGED */) ||
                            !(bundleEvent.data instanceof StatusChangedModel)) {
                        return;
                    }

                    StatusChangedModel statusPush = (StatusChangedModel) bundleEvent.data;
                    final StatusChanged pushObj = new StatusChanged();
                    pushObj.fromModel(statusPush);

                    // Uses the same conference and confType filter as member pushes.
                    if (!isCurrentConference(pushObj.conferenceId.longValue())
                            || TextUtils.isEmpty(pushObj.action) || (pushObj.confType != null && pushObj.confType.intValue() != 2)) {
                        Logger3.log("tele_conf", TAG, "Receive CONF_PUSH_STATUS_CHANGED Push, ERROR, not my conference, id " + pushObj.conferenceId);
                    } else if (!ConferenceInfo2.getInstance().isInConference()) {
                        Logger3.log("tele_conf", TAG, "Receive CONF_PUSH_STATUS_CHANGED Push, ERROR, not my conference, id " + pushObj.conferenceId);
                    } else {
                        String action = pushObj.action;
                        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                        builder.append("CONF_PUSH_STATUS_CHANGED push,");
                        builder.append("confId " + pushObj.conferenceId + ",");
                        builder.append("uid " + pushObj.uid + ",");
                        builder.append("action " + action + ",");
                        builder.append("cause " + pushObj.cause);
                        Logger3.log("tele_conf", TAG, builder.toString());

                        // The member's status is set to 2 before the presenter hears that this uid
                        // started speaking.
                        if (action.equals("ANSWER")) {
                            // 进入发言状态
                            teleConfAdapter.setStatusById(pushObj.uid, 2, true);

                            if (presenter != null) {
                                presenter.onSpeakingChanged(true, pushObj.uid.longValue());
                            }

                        } else if (action.equals("leave-conf")) {
                            // 退出, 挂电话
                            teleConfAdapter.setStatusById(pushObj.uid, 0, true);

                        } else if (action.equals("noise")) {
                            // noise pushes are ignored
                        } else if (action.equals("mute")) {
                            // Acts only when the uid is unknown to the adapter or is not yet
                            // muted, so a repeated mute push changes nothing and does not notify
                            // twice. The presenter's success callback fires only when the muted
                            // uid is the current user.
                            if (!teleConfAdapter.containsMember(pushObj.uid.longValue()) || !teleConfAdapter.isMemberMuted(pushObj.uid.longValue())) {
                                teleConfAdapter.setMemberMute(pushObj.uid.longValue(), true, true);

                                if (pushObj.uid != null && (pushObj.uid.longValue() == ContactUtils.getCurrentUid2() && presenter != null)) {
                                    presenter.onActionSucceeded(ConfContract.ConfAction.ACTION_MUTE_MEM, pushObj.uid);
                                }
                            }
                        } else if (action.equals("unmute")) {
                            // This mirrors the mute branch. It acts only for an unknown uid or one
                            // that is currently muted, and notifies only for the current user.
                            if (!teleConfAdapter.containsMember(pushObj.uid.longValue()) || teleConfAdapter.isMemberMuted(pushObj.uid.longValue())) {
                                teleConfAdapter.setMemberMute(pushObj.uid.longValue(), false, true);

                                if (pushObj.uid != null && (pushObj.uid.longValue() == ContactUtils.getCurrentUid2() && presenter != null)) {
                                    presenter.onActionSucceeded(ConfContract.ConfAction.ACTION_UNMUTE_MEM, pushObj.uid);
                                }
                            }
                        } else if (action.equals("HANGUP") || action.startsWith("REDIAL_HANGUP")) {
                            // 退出, 挂电话

                            String memberName = teleConfAdapter.getDisplayName(pushObj.uid.longValue());
                            // The name and status are read before any change. The checks below use
                            // them to skip members that are unknown or already at status 0.
                            int memberStatus = teleConfAdapter.getStatusById(pushObj.uid);

                            // A member with no name, or already at status 0, is ignored. A second
                            // hangup push for the same member therefore has no effect. A push with
                            // an empty cause is ignored too.
                            if (!TextUtils.isEmpty(memberName) && !memberName.isEmpty() && memberStatus != 0) {
                                String cause = pushObj.cause;
                                if (!TextUtils.isEmpty(cause)) {
                                    // The cause string is turned into an end-reason code by
                                    // CallStatus.parseEndReason, with 103 as its second argument.
                                    int parseEndReason = CallStatus.parseEndReason(cause, 103);

                                    // Only an exact HANGUP changes the member's end reason and
                                    // status. An action starting with REDIAL_HANGUP reaches only
                                    // the presenter's speaking-off call below.
                                    if (action.equals("HANGUP")) {
                                        if (pushObj.uid.longValue() == ContactUtils.getCurrentUid2()) {
                                            // When the current user hung up, the ConferenceManager
                                            // flags are set before the adapter is updated.
                                            ConferenceManager.getInstance().setSelfHangup(true);
                                            ConferenceManager.getInstance().setInCall(false);
                                        }

                                        // The end reason is written first and the status then
                                        // drops to 0. This is the same order the callee-is-calling
                                        // branch uses.
                                        teleConfAdapter.setExtraStatusById(pushObj.uid, parseEndReason, false);
                                        teleConfAdapter.setStatusById(pushObj.uid, 0, true);
                                    }

                                    if (presenter != null) {
                                        presenter.onSpeakingChanged(false, pushObj.uid.longValue());
                                    }
                                }
                            }
                        } else if (action.equals("start-talking")) {
                            // A member who starts talking is moved to status 2 first, if not there
                            // already, and then marked as talking.
                            if (teleConfAdapter.getStatusById(pushObj.uid) != 2) {
                                teleConfAdapter.setStatusById(pushObj.uid, 2, false);
                            }

                            teleConfAdapter.setMemberVideo(pushObj.uid.longValue(), true, true);

                        } else if (action.equals("stop-talking")) {
                            teleConfAdapter.setMemberVideo(pushObj.uid.longValue(), false, true);

                        } else if (action.equals("callee-is-calling")) {
                            // callee is busy: end the invitee's call
                            teleConfAdapter.setExtraStatusById(pushObj.uid, 107, false);
                            // The fixed end reason 107 is recorded and the invitee's status drops
                            // to 0.
                            teleConfAdapter.setStatusById(pushObj.uid, 0, true);
                        } else if (action.equals("mute-all") || action.equals("unmute-all")) {
                            // mute-all & unmute-all
                            boolean isMuteAll = action.equals("mute-all");
                            ConfContract.ConfAction confAction = isMuteAll ? ConfContract.ConfAction.ACTION_MUTE_MEM : ConfContract.ConfAction.ACTION_UNMUTE_MEM;


                            // The host id is read from ConferenceInfo2 and passed to
                            // setAllMutedExcept, which receives it alongside the mute flag.
                            final long hostId = ConferenceInfo2.getInstance().getHostId();
                            teleConfAdapter.setAllMutedExcept(isMuteAll, hostId, true);

                            long self = ContactUtils.getCurrentUid2();
                            // The presenter is told the action succeeded for the current user, but
                            // only when that user is not the host.
                            if (self != hostId && presenter != null) {
                                presenter.onActionSucceeded(confAction, self);
                            }
                        }
                    }
                }
            };
        }

        if (errorListener == null) {
            errorListener = new ListenerRegistry.BundleListener() {
                @Override
                public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
                    // Error pushes are types 2003 or 2009 carrying a ConfErrorPushModle. Unlike
                    // the other two listeners, there is no conference-id check.
                    if (bundleEvent == null || (bundleEvent.type != 2003 && bundleEvent.type != 2009 /* CONF_PUSH_ERROR_OCCURED */) ||
                            !(bundleEvent.data instanceof ConfErrorPushModle)) {
                        return;
                    }

                    ConfErrorPushModle errorPush = (ConfErrorPushModle) bundleEvent.data;
                    final ConfErrorPushObject pushObj = new ConfErrorPushObject();
                    pushObj.fromIDLModel(errorPush);

                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    builder.append("CONF_PUSH_ERROR_OCCURED push ,");
                    builder.append("confId " + pushObj.conferenceId + ",");
                    builder.append("action " + pushObj.action + ",");
                    builder.append("cause " + pushObj.cause);
                    Logger3.log("tele_conf", TAG, builder.toString());

                    if (presenter != null) {
                        presenter.onErrorPush(pushObj);
                    }
                }
            };
        }

        ConfSdk.getInstance().addListener(memberListener);
        ConfSdk.getInstance().addListener(statusListener);
        ConfSdk.getInstance().addListener(errorListener);
    }

    /**
     * Removes whatever the fields hold. Before the first register() they are all null, and what
     * ConfSdk does with null is up to it.
     */
    public void unregister() {
        ConfSdk.getInstance().removeListener(memberListener);
        ConfSdk.getInstance().removeListener(statusListener);
        ConfSdk.getInstance().removeListener(errorListener);
    }

    /**
     * Compares against the conference id ConferenceInfo2 currently holds, so pushes that arrive
     * before that id is set are treated as foreign.
     */
    private boolean isCurrentConference(long confId) {
        return confId == ConferenceInfo2.getInstance().getConferenceId();
    }

}
