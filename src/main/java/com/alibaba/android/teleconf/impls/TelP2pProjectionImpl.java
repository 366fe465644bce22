/*
 * Starts and tracks a peer-to-peer screen-projection call to one callee, and reports its progress
 * to the registered ProjectionStatusListeners. startProjection refuses the call when any
 * conference or call is already active. Otherwise it asks for microphone permission, creates a p2p
 * video conference and, once the conference info is fetched, keeps the session in mCurrentSession
 * and listens to its state and members. startScreenCapture has to follow a successful start,
 * because it launches capture on that stored session. A started call reaches listeners as
 * onMessage and started capture as onStarted, while every failure or ending arrives as onProgress
 * with a numeric code; stopProjection and an Ended state both clear the session and the shared
 * in-call flag.
 */
package com.alibaba.android.teleconf.impls;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.session.p2p.MediaCastOptions;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.telebase.TeleP2pProjectionInterface;

import java.util.ArrayList;
import java.util.List;

import taurus.Callback;
import taurus.CallResult;
import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.ConferenceFeatureFlags;
import taurus.ConferenceInfo2;
import taurus.ConferenceManager;
import taurus.ConferenceState;
import taurus.ConfEngine;
import taurus.ConfRoomState;
import taurus.FeatureSwitchManager;
import taurus.NetworkMonitor2;
import taurus.NotificationProvider;
import taurus.P2pSession;
import taurus.PermissionRequester2;
import taurus.ResourceIds4;
import taurus.ShareController;
import taurus.DDStringUtil;
import taurus.TeleConfHelper;
import taurus.TeleConfMoziHelper;
import taurus.ConvertUtil2;
import taurus.VideoConfStateHolder;

public class TelP2pProjectionImpl extends TeleP2pProjectionInterface
        implements IConfSession.StateListener, IConfSession.MemberListener {

    private static final String TAG = "TelP2pProjectionImpl";

    /**
     * Uid of the current callee, set only after fetchConfInfo succeeds; onMemberStateChange
     * compares member uids against it.
     */
    private String mCallee;
    /**
     * Sub-code sent with every stop report, except the Ended report when sub-codes are enabled.
     */
    private static final int CODE_DEFAULT = 0;
    /**
     * Listeners are called in insertion order; addProjectionStatusListener keeps nulls and
     * duplicates out of this list.
     */
    private List<TeleP2pProjectionInterface.ProjectionStatusListener> mListeners = new ArrayList<>();
    /**
     * Created lazily on a permission check, using that call's activity, and reused by later calls
     * from the same activity.
     */
    private PermissionRequester2 mPermissionChecker;
    /**
     * Activity that mPermissionChecker was created with.
     */
    private Activity mPermissionActivity;
    /**
     * Non-null exactly while a projection counts as running; both stopProjection and an Ended
     * state clear it.
     */
    private P2pSession mCurrentSession;

    /**
     * Read once in init; when true, the Ended report carries the online member count as its
     * sub-code.
     */
    private boolean mEnableSubcode;

    @Override
    public void init(Application application) {
        super.init(application);
        mEnableSubcode = ConferenceFeatureFlags.isEnableP2pProSubcode();
    }

    @Override
    public void startProjection(Activity activity, final String calleeId) {
        // 目前判断通话忙的条件
        boolean isOutLiveCallBusy =
                FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_live_call_busy_enable")
                        && TeleConfHelper.isCallActive();

        // Any active conference, call or flagged room state counts as busy. The request is then
        // refused with 20006 before permission is asked, so no permission dialog appears while
        // busy.
        if (VideoConfStateHolder.getInstance().isInConference()
                || ConferenceState.getInstance().isRunning()
                || ConferenceManager.getInstance().isActive()
                || ConferenceInfo2.getInstance().isFlagChecked()
                || TeleConfMoziHelper.hasActiveSession()
                || ActivityUtils.isActivityRunning(null)
                || isOutLiveCallBusy
                || ConfRoomState.getInstance().isInCall()) {
            DDLog.d(TAG, DDStringUtil.concat("startProjection failed: busy"));
            notifyStop(20006);
            return;
        }

        // Everything after this point runs inside the permission callback; a missing RECORD_AUDIO
        // grant ends the attempt with 20000.
        checkAudioPermission(activity, new NetworkMonitor2.PermissionCallback() {
            @Override
            public void onPermissionGranted(boolean granted) {
                if (!granted) {
                    notifyStop(20000);
                    DDLog.d(TAG, DDStringUtil.concat("startProjection failed: permission check failed"));
                    return;
                }

                TeleConfMoziHelper.init(AppContextHolder.getInstance().getContext());

                // build create conf request
                final CreateConfRequest r = new CreateConfRequest(ConfType.VideoConf);
                r.setConfTitle(AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_device_share_screen_tip_title));
                r.addCallee(String.valueOf(calleeId));
                r.setBizType(String.valueOf(2));
                // The call opens with microphone and camera off, and the cast stream is set to
                // 1920x1080 at 20 fps.
                r.setRtcMode("p2p");
                r.getPreset().setMicOpen(false);
                r.getPreset().setCameraOpen(false);
                MediaCastOptions opts = new MediaCastOptions();
                opts.fps = 20;
                opts.width = 1920;
                opts.height = 1080;
                // The bitrate cap comes from a feature flag, with 1500 kbps passed to
                // ConvertUtil2.toInt as the fallback value.
                opts.maxBitrateKbps = ConvertUtil2.toInt(ConferenceFeatureFlags.getP2pScreenCastMaxBitrate(),1500);
                r.setMediaCastOptions(opts);
                ConfEngine.getInstance().createConfWithProgress(r, new Callback<IConfSession>() {
                    @Override
                    public void onSuccess(final IConfSession session) {
                        // A null or already ended session is reported with code -1, and nothing is
                        // stored or registered.
                        if (session == null || session.getState() == IConfSession.ConfState.Ended) {
                            DDLog.c(TAG, "createConfByRTCMode failed: has end");
                            notifyStop(-1);
                            return;
                        }
                        // Only a P2pSession can be stored. Any other session type is hung up so it
                        // does not stay open, and listeners get 20001.
                        if (!(session instanceof P2pSession)) {
                            DDLog.c(TAG, "createConfByRTCMode failed:not p2pSession");
                            session.hangUp();
                            notifyStop(20001);
                            return;
                        }
                        // Listeners, callee and session are committed only after the conf info
                        // arrives, so until then isProjectionRunning stays false and
                        // startScreenCapture has no session to use.
                        session.fetchConfInfo(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                DDLog.d(TAG, "makeCall success");
                                session.addMemberListener(TelP2pProjectionImpl.this);
                                session.addStateListener(TelP2pProjectionImpl.this);
                                mCallee = calleeId;
                                mCurrentSession = (P2pSession) session;
                                // Marks the shared room state as in call, which the busy check in
                                // startProjection reads on the next attempt.
                                ConfRoomState.getInstance().setInCall(true);
                                // This is the first onMessage; a second one follows from
                                // onMemberStateChange when the callee turns Active.
                                notifyStart(session.getLocalUserId());
                            }

                            @Override
                            public void onFailure(CallResult result) {
                                DDLog.c(TAG, DDStringUtil.concat("makeCall failed:", result != null ? result.getMessage() : ""));
                                // Nothing has been stored yet, so hanging up the created session
                                // is enough to leave no call behind.
                                session.hangUp();
                                notifyStop(20001);
                            }
                        });
                        DDLog.d(TAG, "createConfByRTCMode success");
                    }

                    @Override
                    public void onFailure(CallResult cr) {
                        DDLog.c(TAG, DDStringUtil.concat("startProjection failed:" + cr.getMessage()));
                        notifyStop(cr.getCode());
                    }
                });
            }
        });
    }


    @Override
    public void stopProjection() {
        ConfRoomState.getInstance().setInCall(false);
        // The field is read and nulled first, so isProjectionRunning is false before hangUp.
        // Listeners are detached before the hang-up, and no ProjectionStatusListener is notified
        // by this method.
        IConfSession session = mCurrentSession;
        mCurrentSession = null;
        if (session != null) {
            session.removeMemberListener(this);
            session.removeStateListener(this);
            session.hangUp();
        }
    }

    @Override
    public boolean isProjectionRunning() {
        return mCurrentSession != null;
    }

    @Override
    public void startScreenCapture(Activity activity, Intent captureIntent, final Notification notification, final boolean openAudioProjection) {
        ShareController.LaunchParams params = new ShareController.LaunchParams();
        params.intent = captureIntent;
        // Only a FragmentActivity is handed to the launcher; any other activity leaves
        // params.activity unset.
        if (activity != null && activity instanceof FragmentActivity) {
            params.activity = (FragmentActivity) activity;
        }
        if (notification != null) {
            params.notificationProvider = new NotificationProvider() {
                @Override
                public Notification createNotification() {
                    return notification;
                }
            };
        }

        // Must only be called after startProjection has stored a session, because the launch runs
        // on mCurrentSession.
        mCurrentSession.getSignalService().startSharingWithSource(params, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The session may have ended or been stopped while capture was launching, so it is
                // checked again here; that case ends with 20001.
                if (mCurrentSession == null) {
                    DDLog.c(TAG, "[startScreenCapture] failed: session null");
                    notifyStop(20001);
                    return;
                }
                // Audio handling runs only when the remote sdevice switch is on; when the switch
                // is off, capture is reported started with no audio call at all.
                if (GaeaConfigInterface.getInstance().getBooleanValue("sdevice", "enable_audio_projection_switch_android", false)) {
                    // A true flag waits for enableAudio to succeed before reporting onStarted,
                    // while false disables audio and reports at once.
                    if (openAudioProjection) {
                        // 视频投屏音频传输开关
                        mCurrentSession.getSignalService().checkSharing(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                DDLog.d(TAG, DDStringUtil.concat("p2p projection enable audio success"));
                                notifyStartCapture();
                            }

                            @Override
                            public void onFailure(CallResult cr) {
                                DDLog.c(TAG, DDStringUtil.concat("p2p projection enable audio failed:" + cr.getMessage()));
                                // An audio failure stops the whole projection with 20001, even
                                // though capture itself has already launched.
                                notifyStop(20001);
                            }
                        });
                    } else {
                        mCurrentSession.getSignalService().resumeSharing();
                        notifyStartCapture();
                    }
                } else {
                    notifyStartCapture();
                }


            }

            @Override
            public void onFailure(CallResult cr) {
                DDLog.c(TAG, DDStringUtil.concat("[startScreenCapture] failed: ", cr == null ? "" : cr.getMessage()));
                notifyStop(20001);
            }
        });
    }

    @Override
    public void addProjectionStatusListener(TeleP2pProjectionInterface.ProjectionStatusListener listener) {
        // Null listeners, duplicates and a null list are all ignored, so each listener is called
        // once per event.
        if (mListeners != null && listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeProjectionStatusListener(TeleP2pProjectionInterface.ProjectionStatusListener listener) {
        if (mListeners != null && listener != null) {
            mListeners.remove(listener);
        }
    }


    /**
     * Reports a connected call by passing the local user id, which may be null, to each listener's
     * onMessage.
     */
    private void notifyStart(String userId) {
        DDLog.c(TAG, "[notifyStart]");
        if (mListeners != null) {
            for (TeleP2pProjectionInterface.ProjectionStatusListener listener : mListeners) {
                listener.onMessage(userId);
            }
        }
    }

    private void notifyStartCapture() {
        DDLog.c(TAG, "[notifyStartCapture]");
        if (mListeners != null) {
            for (TeleP2pProjectionInterface.ProjectionStatusListener listener : mListeners) {
                listener.onStarted();
            }
        }
    }

    private void notifyStop(int code) {
        notifyStop(code, CODE_DEFAULT);
    }

    /**
     * All failures and endings reach listeners as onProgress(code, subCode). The codes used here
     * are 20006 busy, 20000 permission denied, -1 session already ended, 20001 start or capture
     * failure, 20007 invite failed, 20008 callee left and 20009 conference ended.
     */
    private void notifyStop(int code, int subCode) {
        DDLog.c(TAG, DDStringUtil.concat("[notifyStop]" + code + "-" + subCode));
        if (mListeners != null) {
            for (TeleP2pProjectionInterface.ProjectionStatusListener listener : mListeners) {
                listener.onProgress(code, subCode);
            }
        }
    }

    private void checkAudioPermission(Activity activity, final NetworkMonitor2.PermissionCallback callback) {
        // The requester is bound to the calling activity, and its RECORD_AUDIO request is added
        // when it is created; later calls from the same activity reuse both.
        if (mPermissionChecker == null || mPermissionActivity != activity) {
            mPermissionChecker = new PermissionRequester2(activity);
            mPermissionActivity = activity;
            String tips = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_record_permission_warn_tip_2);
            mPermissionChecker.addRequest(Manifest.permission.RECORD_AUDIO, true, tips);
        }
        mPermissionChecker.requestPermissions(new PermissionRequester2.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> resultList) {
                if (callback != null) {
                    // Permission counts as granted only when the result list contains
                    // RECORD_AUDIO; a null list counts as denied.
                    callback.onPermissionGranted(resultList != null &&
                            resultList.contains(Manifest.permission.RECORD_AUDIO));
                }
            }
        });
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent event) {
        // Only Attend-type events about the stored callee matter here; events about any other
        // member are ignored.
        if (event != null && event.getMember() != null) {
            if (TextUtils.equals(event.getMember().getUid(), mCallee)
                    && event.getType() == ConfMember.StateType.Attend) {
                if (event.getMember().getAttendState() == ConfMember.AttendState.InviteFailed) {
                    notifyStop(20007);
                } else if (event.getMember().getAttendState() == ConfMember.AttendState.Leaved) {
                    notifyStop(20008);
                } else if (event.getMember().getAttendState() == ConfMember.AttendState.Active) {
                    // The user id comes from the engine's current session rather than from
                    // mCurrentSession, and is null when the engine has no session.
                    IConfSession session = ConfEngine.getInstance().getCurrentSession();
                    notifyStart(session == null ? null : session.getLocalUserId());
                }
            }
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // Listeners are detached and the busy flag cleared only if a session is still stored, but
        // the 20009 report is sent either way.
        if (newState == IConfSession.ConfState.Ended) {
            if (mCurrentSession != null) {
                mCurrentSession.removeMemberListener(this);
                mCurrentSession.removeStateListener(this);
                ConfRoomState.getInstance().setInCall(false);
                DDLog.d(TAG, "cond end");
            }
            if (mEnableSubcode) {
                // The member count is read before the field is cleared. For example, two members
                // online gives onProgress(20009, 2), and no stored session gives a sub-code of 0.
                notifyStop(20009, mCurrentSession != null ? mCurrentSession.getOnlineMemberCount() : 0);
            } else {
                notifyStop(20009);
            }
            mCurrentSession = null;
        }
    }

    /**
     * Member additions and removals are not used; only member state changes and conference state
     * changes drive the reports.
     */
    @Override
    public void onMemberAdd(ConfMember member) {

    }

    @Override
    public void onMemberRemove(ConfMember member) {

    }
}
