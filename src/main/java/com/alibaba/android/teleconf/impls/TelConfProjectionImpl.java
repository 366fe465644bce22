/*
 * Runs a screen-projection session for one receiver uid on top of the conference SDK.
 * startProjection refuses when another call or conference is active and asks for the RECORD_AUDIO
 * permission. It then creates a new video conference with the uid as callee, or joins an existing
 * conference by id, and reports progress to the single OnVideoProjectionListener. Later,
 * startScreenCapture attaches a screen capturer and launches the signal service, and member and
 * state events from the session become onStarted, onStopped, onError and onRemoteStatus calls. No
 * field holds the session: every call finds it again through getProjectConf, which recognises it
 * by the biz type 2 tag set at start. stopProjection hangs up, resets capture state and drops the
 * listener, and it is the only place that clears the in-call flag in ConfRoomState.
 */
package com.alibaba.android.teleconf.impls;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.Source;
import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;
import com.alibaba.android.mozisdk.mozi.client.capture.ScreenCapture;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.TelConfProjectionInterface;
import com.alibaba.dingtalk.telebase.listener.OnVideoProjectionListener;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alivc.live.conf.AlivcVideoConfConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CallResult;
import taurus.CastUtils;
import taurus.Callback3;
import taurus.ConfEngine;
import taurus.ConfManagerImpl;
import taurus.ConfSessionUtil;
import taurus.ConfUtils2;
import taurus.ConferenceFeatureFlags;
import taurus.ConferenceInfo2;
import taurus.ConferenceManager;
import taurus.ConferenceState;
import taurus.ConvertUtil2;
import taurus.DebugLog;
import taurus.FeatureSwitchManager;
import taurus.GrayFeatures;
import taurus.InviteUtils;
import taurus.NetworkMonitor2;
import taurus.NotificationProvider;
import taurus.PermissionRequester2;
import taurus.ResourceIds4;
import taurus.ScreenShareConference;
import taurus.ShareController;
import taurus.StringUtils2;
import taurus.StringUtils3;
import taurus.TeleConfHelper;
import taurus.TeleConfMoziHelper;
import taurus.TeleProjectionStatusCenter;
import taurus.ThreadDispatcher;
import taurus.ThrottleCheck;
import taurus.UidList;
import taurus.VideoConfStateHolder;
import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.Logger3;
import taurus.ConfRoomState;

/**
 * 视频同屏
 */
@RegisterPlugin("module_teleConfProjection_impl")
public class TelConfProjectionImpl extends TelConfProjectionInterface implements IConfSession.StateListener, IConfSession.MemberListener {

    private static final String TAG = TelConfInterfaceImpl.class.getSimpleName();
    /**
     * Rate passed to the frame dropper's checkSampleHit in feedYUVData; static and non-final, so
     * it is shared by every instance.
     */
    private static int TARGET_FPS = 5;
    /**
     * Used only on the non-Mozi path: created in the permission callback of startProjectionInner,
     * fed frames in feedYUVData and released in stopProjectionInner.
     */
    private ScreenShareConference mVideoProjectionPresenter;
    /**
     * Single receiver of all outcomes. stopProjectionInner sets it to null, so every asynchronous
     * callback checks it again before use.
     */
    private OnVideoProjectionListener mListener;
    /**
     * Created only by startScreenCapture on the non-Mozi path; while it is null, feedYUVData drops
     * every frame.
     */
    private ThrottleCheck mFrameDropper;
    /**
     * Never reassigned in this class, so it stays true: the Mozi conference branches run and the
     * presenter branches are not taken.
     */
    private boolean isMozi = true;
    //采集的输入口操作
    private AtomicBoolean mInputingFlag = new AtomicBoolean(false);
    /**
     * Built lazily with the Activity passed in and reused by later requests from that same
     * Activity.
     */
    private PermissionRequester2 mPermissionChecker;
    /**
     * Activity that mPermissionChecker was created with.
     */
    private Activity mPermissionActivity;
    /**
     * Holds the uid passed to startProjection on the Mozi path. onMemberStateChange compares
     * member uids against it to report error, stopped or started; it stays 0 until set.
     */
    public long localMoziUid;
    /**
     * Set by addRemoteProjection. Attend events for this uid are reported through onRemoteStatus
     * as 200 when the member is active, or -1 when it left or the invite failed.
     */
    public long remoteMoziUid;
    /**
     * Attribute key that carries the receiver uid on a join request, added only when the
     * receiver-uid feature flag is on.
     */
    public static final String PROJECTION_RECEIVER_UID = "projection_receiver_uid";
    public static final String CONFIG_MODULE = "sdevice";
    /**
     * Same value as the literal key checked in the launch callback of startScreenCapture, which
     * decides whether projection audio is switched on or off.
     */
    public static final String CONFIG_ENABLE_AUDIO_SWITHCH = "enable_audio_projection_switch_android";

    @Override
    public void init(Application application) {
        // Only logs the process id. The Mozi helper is initialised later, in the permission
        // callback of a start.
        Logger3.log("tele_conf", TAG, StringUtils2.concat("init ", String.valueOf(android.os.Process.myPid())));
    }

    @Override
    public void setVideoProjectionListener(OnVideoProjectionListener listener) {
        // Must be set before startProjection, which returns silently while the listener is null.
        mListener = listener;
    }

    @Override
    public void startProjection(final Context context, final long uid) {
        // Passes a null confId, which selects the create-conference branch.
        startProjection(context, uid, null);
    }

    @Override
    public void startProjection(final Context context, final long uid, final String confId) {
        // With no listener there is nowhere to report results, so nothing starts and nothing is
        // reported.
        if (mListener == null) {
            return;
        }
        if (context == null) {
            //context 获取不到
            mListener.onError(-1);
            return;
        }
        // The rest runs on the main thread because it shows a toast and requests permissions
        // through the Activity.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startProjectionInner(context, uid, confId);
            }
        });

    }

    /**
     * Refuses to start with error 20006 when anything else is active. Otherwise it marks the room
     * as in-call, shows a tip and waits for the audio permission before creating or joining a
     * conference. The context must be an Activity, since it is cast for the permission request.
     */
    private void startProjectionInner(final Context context, final long uid, final String confId) {
        // A busy ongoing call counts only when the f_conf_live_call_busy_enable switch is open.
        boolean isBusy = FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_live_call_busy_enable")
                && TeleConfHelper.isCallActive();
        // True when any of these sources reports an ongoing conference, call, session or running
        // activity; the start is then refused.
        boolean shouldLog = VideoConfStateHolder.getInstance().isInConference()
                || ConferenceState.getInstance().isRunning()
                || ConferenceManager.getInstance().isFlagTwo()
                || ConferenceInfo2.getInstance().isFlagged()
                || TeleConfMoziHelper.hasActiveSession()
                || ActivityUtils.isActivityRunning(null)
                || isBusy
                || ConfRoomState.getInstance().isInCall();
        if (shouldLog) {
            mListener.onError(20006);
            return;
        }
        ActivityUtils.showToast(context.getResources().getString(ResourceIds4.StringRes.dt_focus_online_projection_tips), 1);
        // Set before the permission result arrives. Only stopProjectionInner clears it again,
        // including after a denied permission or a failed create or join.
        ConfRoomState.getInstance().setInCall(true);
        checkAudioPermission((Activity) context, new NetworkMonitor2.PermissionCallback() {
            @Override
            public void onPermissionGranted(boolean granted) {
                if (granted) {
                    // Mozi path: creates a conference when no confId is given, otherwise joins the
                    // given one.
                    if (isMozi) {
                        localMoziUid = uid;
                        TeleConfMoziHelper.init(AppContextHolder.getInstance().getContext());
                        //发起会议请求
                        if (StringUtils2.isEmpty(confId)) {
                            // A new video conference with the target uid as its only callee,
                            // tagged with biz type 2 so getProjectConf can find it later; mic and
                            // camera start closed.
                            CreateConfRequest createConfRequest = new CreateConfRequest(ConfType.VideoConf);
                            String title = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_mozi_start_conf_title_suffix);
                            createConfRequest.setConfTitle(title);
                            createConfRequest.addCallee(String.valueOf(uid));
                            createConfRequest.setBizType(String.valueOf(2));
                            createConfRequest.getPreset().setMicOpen(false);
                            createConfRequest.getPreset().setCameraOpen(false);
                            // prepareConf answers asynchronously, and a null session in onSuccess3
                            // is treated like a failure.
                            ConfEngine.getInstance().prepareConf(createConfRequest, new Callback3<IConfSession>() {

                                @Override
                                public void onFailure(CallResult callResult) {
                                    if (mListener != null) {
                                        mListener.onError(-1);
                                    }
                                    DDLog.w(TAG, StringUtils2.concat("prepareCreateConf failed, ", callResult.toText(callResult)));
                                }

                                @Override
                                public void onSuccess3(IConfSession iMoziInfo) {
                                    if (iMoziInfo == null) {
                                        if (mListener != null) {
                                            mListener.onError(-1);
                                        }
                                    } else {
                                        // Registers for member and state events, so the outcome of
                                        // the call arrives through onMemberStateChange rather than
                                        // here.
                                        addListener(iMoziInfo);
                                        // Unmuted here, but the audio service is started only
                                        // later, in startScreenCapture.
                                        if (iMoziInfo.getReportService() != null) {
                                            iMoziInfo.getReportService().setMuted(false);
                                        }
                                        // The conference info is fetched only to detect failure;
                                        // success just logs, and onStarted comes from the later
                                        // member event.
                                        iMoziInfo.fetchConfInfo(new Callback3() {
                                            @Override
                                            public void onFailure(CallResult callResult) {
                                                DDLog.w(TAG, StringUtils2.concat("makeCall failed, ", callResult.toText(callResult)));
                                                if (mListener != null) {
                                                    mListener.onError(-1);
                                                }
                                            }

                                            @Override
                                            public void onSuccess3(Object o) {
                                                DDLog.w(TAG, StringUtils2.concat("makeCall Succes"));
                                            }
                                        });
                                    }
                                    DDLog.i(TAG, StringUtils2.concat("prepareCreateConf success: "));
                                }
                            });
                        } else {
                            // Join path: mic and camera closed and no push to the assistant. The
                            // projection source and the receiver-uid attribute are added only when
                            // their feature flags are on.
                            final JoinConfRequest request = new JoinConfRequest(confId);
                            if (request.getPreset() != null) {
                                request.getPreset().setMicOpen(false);
                                request.getPreset().setCameraOpen(false);
                            }
                            request.setPushToAssistant(false);
                            if (ConferenceFeatureFlags.isProjectionSourceEnabled()) {
                                request.setSource(Source.Projection);
                            }

                            if (ConferenceFeatureFlags.isReceiverUidAttributeEnabled()) {
                                Map<String, String> attrs = new HashMap<>();
                                attrs.put(PROJECTION_RECEIVER_UID, String.valueOf(uid));
                                request.setAttributes(attrs);
                            }

                            // Built first but run only after the join info has loaded, so the
                            // request can carry cached conference info.
                            final Runnable joinRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    //加入会议
                                    ConfEngine.getInstance().joinConf(request, new Callback3<IConfSession>() {
                                        @Override
                                        public void onFailure(CallResult callResult) {
                                            if (mListener != null) {
                                                mListener.onError(-1);
                                            }
                                            DDLog.w(TAG, StringUtils2.concat("joinConf failed, ", callResult.toText(callResult)));
                                        }

                                        @Override
                                        public void onSuccess3(final IConfSession confSession) {
                                            // A missing session, or one where screen sharing is
                                            // forbidden, is reported as -1 and never registered
                                            // for events.
                                            if (confSession == null || ConfSessionUtil.isScreenShareForbidden(confSession)) {
                                                if (mListener != null) {
                                                    mListener.onError(-1);
                                                }
                                            } else {
                                                if (ConferenceFeatureFlags.isShareScreenToastEnabled()) {
                                                    ActivityUtils.showToast(context.getResources().getString(ResourceIds4.StringRes.dt_projection_participants_share_your_screen), 1);
                                                }
                                                // Tags the session with localBiz 2. getProjectConf
                                                // accepts a session whose biz type or localBiz
                                                // statistic is 2, so a joined conference is found
                                                // either way.
                                                confSession.getStatistics().put("localBiz", String.valueOf(2));
                                                addListener(confSession);
                                                if (confSession.getReportService() != null) {
                                                    // Unlike the create path, a joined session's audio
                                                    // is both unmuted and started, and onStarted is
                                                    // reported at once.
                                                    confSession.getReportService().setMuted(false);
                                                    confSession.setAutoGainControl(true);
                                                }

                                                if (mListener != null) {
                                                    mListener.onStarted();
                                                }
                                            }
                                            DDLog.i(TAG, StringUtils2.concat("joinConf success: "));
                                        }

                                    });
                                }
                            };
                            // Loads the join info first. A failure or a null result ends with -1,
                            // and the join is never attempted.
                            ConfManagerImpl.getConfInfoDetail(confId, false, new Callback3<MoziConfInfoObject>() {
                                @Override
                                public void onFailure(CallResult r) {
                                    DDLog.i(TAG, StringUtils3.concat("getJoinConfInfo onFail: ", CallResult.toText(r)));
                                    if (mListener != null) {
                                        mListener.onError(-1);
                                    }
                                }

                                @Override
                                public void onSuccess3(MoziConfInfoObject result) {
                                    DDLog.d(TAG, "getJoinConfInfo onSuccess");
                                    if (result == null) {
                                        DDLog.i(TAG, "getJoinConfInfo onSuccess: confInfo is null");
                                        if (mListener != null) {
                                            mListener.onError(-1);
                                        }
                                        return;
                                    }
                                    // Cached info is attached only when its conferenceId equals
                                    // this request's id. The cache is cleared in both cases, so a
                                    // later join cannot pick up info meant for another conference.
                                    MoziConfInfoModel confInfo = ConfUtils2.getCachedConfInfo();
                                    if (confInfo != null && confInfo.conferenceId != null
                                            && confInfo.conferenceId.equals(request.getConfId())) {
                                        request.setConfInfo(confInfo);
                                    } else {
                                        DebugLog.logDebug(TAG, "ConfInfoCache null " + request.getConfId());
                                    }

                                    ConfUtils2.setCachedConfInfo((MoziConfInfoModel) null);

                                    // Joins only after the cache has been used and cleared.
                                    joinRunnable.run();
                                }
                            });
                        }
                    } else {
                        // Non-Mozi path: the presenter is configured and creates its own
                        // conference for the uid.
                        mVideoProjectionPresenter = new ScreenShareConference(mListener, (Activity) context);
                        mVideoProjectionPresenter.configure(1, 0);
                        mVideoProjectionPresenter.createConference(uid);
                    }
                } else {
                    // checkAudioPermission invokes this callback only with true and reports a
                    // denial itself with the same 20000 code, so this branch is not reached from
                    // there.
                    if (mListener != null) {
                        mListener.onError(20000);
                    }
                }
            }
        });
    }

    /**
     * Both listeners are removed again in stopProjectionInner before the hang-up.
     */
    private void addListener(IConfSession iMoziInfo) {
        iMoziInfo.addMemberListener(this);
        iMoziInfo.addStateListener(this);
    }


    @Override
    public void feedYUVData(byte[] buff, final int width, final int height) {
        // A frame is used only after capture has started, while the frame dropper exists and
        // checkSampleHit with TARGET_FPS returns false; every other frame is dropped.
        if (mInputingFlag.get() && mFrameDropper != null && !mFrameDropper.checkSampleHit(TARGET_FPS)) {
            if (mVideoProjectionPresenter != null) {
                // Describes buff as I420, with a full-width Y plane and half-width U and V planes.
                // For example, width 1280 gives line sizes 1280, 640, 640 and 0, and the whole
                // array as the frame length.
                AlivcVideoConfConstants.AlivcRawDataFrame frame = new AlivcVideoConfConstants.AlivcRawDataFrame();
                frame.format = AlivcVideoConfConstants.AlivcMediaStatesVideoFormat.I420;
                frame.frame = buff;
                frame.height = height;
                frame.width = width;
                frame.lineSize[0] = width;
                frame.lineSize[1] = width / 2;
                frame.lineSize[2] = width / 2;
                frame.lineSize[3] = 0;
                frame.rotation = 0;
                frame.videoFrameLength = buff.length;
                mVideoProjectionPresenter.pushScreenFrame(frame);
            }
            // Logged even when no presenter exists to receive the frame.
            Logger3.log("tele_conf", TAG, StringUtils2.concat("VideoRawDataImpl : consume " + "width :", String.valueOf(width), "height:", String.valueOf(height)));
        }
    }

    /**
     * 设置同屏的接收方
     *
     * @param elseReceiverId 接收方用户ID
     */
    @Override
    public void addRemoteProjection(final long elseReceiverId) {
        // Non-Mozi: the presenter adds the member directly. Mozi: the current projection session
        // invites the uid.
        if (!isMozi) {
            if (mVideoProjectionPresenter != null) {
                mVideoProjectionPresenter.addMember(elseReceiverId);
            }
        } else {
            final IConfSession session = getProjectConf();
            // A negative id or a missing projection session is reported through onRemoteEnd(-1),
            // and the uid is not stored.
            if (elseReceiverId < 0 || session == null) {
                onRemoteEnd(-1);
                return;
            }
            // Stored before the invite, so member events for this uid are mapped to
            // onRemoteStatus.
            remoteMoziUid = elseReceiverId;
            UidList uids = new UidList(String.valueOf(elseReceiverId));
            // When the call-all restriction gray feature applies to the session, the invite goes
            // through InviteUtils instead of requestStatus.
            if (GrayFeatures.isCallAllRestrictionEnabled(session)) {
                InviteUtils.inviteByRequest(session, uids, null);
            } else {
                session.requestStatus(uids, null);
            }
        }
    }

    /**
     * Forwards a remote-side status code to the listener; here it is used for -1 on an invalid
     * receiver or a missing session.
     */
    public void onRemoteEnd(int err) {
        if (mListener != null) {
            mListener.onRemoteStatus(err);
        }
    }

    /**
     * Posts the teardown to the main thread, the same thread startProjection uses.
     */
    @Override
    public void stopProjection() {
        //停止采集，释放资源
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                stopProjectionInner();
            }
        });

    }

    /**
     * Releases the presenter, clears the in-call flag, hangs up the projection session, resets
     * capture state and drops the listener.
     */
    private void stopProjectionInner() {
        if (mVideoProjectionPresenter != null) {
            mVideoProjectionPresenter.release();
            mVideoProjectionPresenter = null;
        }
        ConfRoomState.getInstance().setInCall(false);
        if (isMozi) {
            final IConfSession session = getProjectConf();
            if (session != null) {
                // The session is looked up now, but listener removal and hang-up are posted to the
                // main thread, so they run after the rest of this method.
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        session.removeMemberListener(TelConfProjectionImpl.this);
                        session.removeStateListener(TelConfProjectionImpl.this);
                        session.hangUp();
                    }
                });
            }
        }

        // Together with the flag reset below, this stops feedYUVData from forwarding more frames.
        mFrameDropper = null;
        mInputingFlag.set(false);
        // The listener is cleared before the hang-up runs, so later session events find no
        // listener. onStopped is sent only when the remote config switch is on.
        OnVideoProjectionListener listener = mListener;
        mListener = null;
        if (GaeaConfigInterface.getInstance().getBooleanValue("sdevice", "enable_holmes_projection_statistics_0515_android", false)) {
            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    /**
     * The engine's current session qualifies only if it has conf info and its biz type or its
     * localBiz statistic equals "2". Any other current conference yields null.
     */
    private IConfSession getProjectConf() {
        IConfSession confInfo = ConfEngine.getInstance().getCurrentSession();
        if (confInfo != null
                && confInfo.getConfInfo() != null
                && (TextUtils.equals(confInfo.getConfInfo().getScene(), String.valueOf(2))
                || TextUtils.equals(confInfo.getStatistics().get("localBiz"), String.valueOf(2)))
                ) {
            return confInfo;
        } else {
            return null;
        }
    }

    @Override
    public void startScreenCapture(Intent data) {
        // Uses an empty Notification for the capture's notification provider.
        startScreenCapture(data, new Notification());
    }

    @Override
    public void startScreenCapture() {
        // The null intent is passed on as the media projection intent.
        startScreenCapture(null);
    }

    @Override
    public void startScreenCapture(Intent data, final Notification notification) {
        startScreenCapture(data, notification, false);
    }

    @Override
    public void startScreenCapture(Intent data, final Notification notification, final boolean enableAudio) {
        // Set before the session lookup, so feedYUVData and the ScreenPublished check in
        // onMemberStateChange see capture as running even when no session is found.
        mInputingFlag.set(true);
        if (isMozi) {
            final IConfSession session = getProjectConf();
            if (session != null) {
                // Starts audio here; the create path had only unmuted it.
                session.setAutoGainControl(true);
                // Reuses an existing screen-cast capturer of the right type, or adds a new one to
                // the media service.
                ScreenCapture screenCapture = CastUtils.castOrNull(session.getMediaService().findCapturer("screen-cast"), ScreenCapture.class);
                if (screenCapture == null) {
                    screenCapture = new ScreenCapture(AppContextHolder.getInstance().getContext());
                    session.getMediaService().registerCapturer(screenCapture);
                }
                screenCapture.setCustomResolution(1920, 1080, 5, 1500);
                // A static field, so this intent is shared by every ScreenCapture.
                ScreenCapture.mediaProjectionIntent = data;
                ShareController.LaunchParams params = new ShareController.LaunchParams();
                params.intent = data;
                // Returns the caller's notification unchanged each time one is asked for.
                params.notificationProvider = new NotificationProvider() {
                    @Override
                    public Notification createNotification() {
                        return notification;
                    }
                };
                session.getSignalService().startSharingWithSource(
                        params, new Callback3() {
                            @Override
                            public void onSuccess3(Object o) {
                                // Audio is switched on or off only when this remote config switch
                                // is on; otherwise the signal service's audio is left as it is.
                                if (GaeaConfigInterface.getInstance().getBooleanValue("sdevice", "enable_audio_projection_switch_android", false)) {

                                if (enableAudio) {

                                    session.getSignalService().checkSharing(new Callback3() {
                                        @Override
                                        public void onSuccess3(Object result) {
                                            DDLog.i(TAG, StringUtils2.concat("mozi projection enable audio success"));

                                        }

                                        @Override
                                        public void onFailure(CallResult callResult) {
                                        DDLog.i(TAG, StringUtils2.concat("mozi projection enable audio failed:" + callResult.getMessage()));
                                    }
                                });
                                } else {
                                    session.getSignalService().resumeSharing();
                                }
                                }
                            }

                            @Override
                            public void onFailure(CallResult callResult) {
                                // A failed launch is reported as 20001.
                                if (mListener != null) {
                                    mListener.onError(20001);
                                }
                                DDLog.i(TAG, StringUtils2.concat("mozi projection Publish onFail: ", CallResult.toText(callResult)));
                            }
                        }
                );
            }
        } else {
            // Non-Mozi: a fresh frame dropper lets feedYUVData forward frames, then the presenter
            // starts sharing.
            mFrameDropper = new ThrottleCheck();

            if (mVideoProjectionPresenter != null) {
                mVideoProjectionPresenter.startScreenShare();
            }
        }
    }


    /**
     * 继续屏幕采集
     */
    @Override
    public void resumeScreenCapture() {
        if (isMozi) {
            IConfSession iMoziInfo = getProjectConf();
            if (iMoziInfo != null && iMoziInfo.getMediaService() != null) {

                // Uses the same screen-cast key as startScreenCapture; nothing happens when the
                // capturer is missing or of another type.
                MoziCapturer cap = iMoziInfo.getMediaService().findCapturer("screen-cast");
                if (cap instanceof ScreenCapture) {
                    ((ScreenCapture) cap).startScreenCapture();
                }
            }
        }
    }

    /**
     * 暂停屏幕采集
     */
    @Override
    public void pauseScreenCapture() {
        if (isMozi) {
            IConfSession iMoziInfo = getProjectConf();
            if (iMoziInfo != null && iMoziInfo.getMediaService() != null) {
                // Same lookup and type check as in resumeScreenCapture.
                MoziCapturer cap = iMoziInfo.getMediaService().findCapturer("screen-cast");
                if (cap instanceof ScreenCapture) {
                    ((ScreenCapture) cap).stopScreenCapture();
                }
            }
        }
    }

    /**
     * Asks for RECORD_AUDIO. A null result or one without it reports 20000 and ends the start;
     * otherwise the callback runs with true.
     */
    private void checkAudioPermission(Activity context, final NetworkMonitor2.PermissionCallback callback) {
        if (mPermissionChecker == null || mPermissionActivity != context) {
            mPermissionChecker = new PermissionRequester2(context);
            mPermissionActivity = context;
            mPermissionChecker.addRequest("android.permission.RECORD_AUDIO", true,
                    AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_record_permission_warn_tip_2));
        }

        mPermissionChecker.requestPermissions(new PermissionRequester2.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> list) {
                if (list == null || !list.contains("android.permission.RECORD_AUDIO")) {
                    if (mListener != null) {
                        mListener.onError(20000);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onPermissionGranted(list.contains("android.permission.RECORD_AUDIO"));
                }
            }
        });
    }

    @Override
    public void onMemberAdd(ConfMember member) {
        // Ignored
    }

    @Override
    public void onMemberRemove(ConfMember member) {
        // Ignored
    }

    /**
     * Attend events for localMoziUid map to error, stopped or started, and Attend events for
     * remoteMoziUid map to onRemoteStatus. A Publish event where another member publishes a screen
     * while local capture runs is reported as stopped.
     */
    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent state) {
        if (state != null && state.getMember() != null && ConvertUtil2.toLong(state.getMember().getUid()) == localMoziUid
                && state.getType() == ConfMember.StateType.Attend) {
            if (mListener != null) {
                if (state.getMember().getAttendState() == ConfMember.AttendState.InviteFailed) {
                    mListener.onError(-1);
                } else if (state.getMember().getAttendState() == ConfMember.AttendState.Leaved) {
                    mListener.onStopped();
                } else if (state.getMember().getAttendState() == ConfMember.AttendState.Active) {
                    mListener.onStarted();
                }
            }
        } else if (state != null && state.getMember() != null && ConvertUtil2.toLong(state.getMember().getUid()) == remoteMoziUid
                && state.getType() == ConfMember.StateType.Attend) {
            if (mListener != null) {
                if (state.getMember().getAttendState() == ConfMember.AttendState.Leaved
                        || state.getMember().getAttendState() == ConfMember.AttendState.InviteFailed) {
                    mListener.onRemoteStatus(-1);

                } else if (state.getMember().getAttendState() == ConfMember.AttendState.Active) {
                    mListener.onRemoteStatus(200);
                }
            }

        } else if (state.getType() == ConfMember.StateType.Publish) {
            // Another member publishing a screen while this side captures ends the projection as
            // far as the listener is concerned.
            if (state.getMember().getPublishState() == ConfMember.PublishState.ScreenPublished && !state.getMember().isSelf()
                    && mInputingFlag.get()) {
                DDLog.w(TAG, "stop projection screen cast");
                if (mListener != null) {
                    mListener.onStopped();
                }
            }

        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // Only the Ended state is reported; all other transitions are ignored.
        if (newState == IConfSession.ConfState.Ended) {
            if (mListener != null) {
                mListener.onStopped();
            }
        }
    }

    @Override
    public List<String> getUsers() {
        // Collects the member uids of the projection session, or returns an empty list when there
        // is none.
        List<String> list = new ArrayList<>();
        IConfSession session = getProjectConf();
        if (session != null) {
            List<ConfMember> list2 = session.filterMembers(null);
            if (list2 != null) {
                for (ConfMember member : list2) {
                    list.add(member.getUid());
                }
            }
        }
        return list;
    }

    @Override
    public boolean isProjectionRunning() {
        // Running means only that getProjectConf finds a tagged current session, whatever the
        // capture state.
        IConfSession session = getProjectConf();
        return session != null;
    }

    @Override
    public void registStatusHandler(StatusHandler l) {
        TeleProjectionStatusCenter.getInstance().setStatusListener(l);
    }

    @Override
    public void unregistStatusHandler(StatusHandler l) {
        // Clears whatever handler is set; the argument is never compared.
        TeleProjectionStatusCenter.getInstance().clearStatusListener();
    }
}
