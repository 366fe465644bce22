/*
 * Creates conference sessions for several kinds of request: blank sessions, outgoing conferences
 * created through a server RPC or a caller-supplied creator, incoming conferences built from
 * pushed conference info, incoming peer-to-peer calls, and a request that closes a conference by
 * id. Every path builds a ConfInfo and gets a fresh SessionConfig from createSessionConfig, which
 * reads the gray provider set through setGrayConfig. It then creates the session, usually starts
 * it, and answers the caller through ThreadUtils2's main-thread helpers. The outgoing RPC paths
 * also record statistics and notify SessionObserver. While an incoming conference is being
 * built, the factory registers itself as a push handler and keeps some push events in
 * pendingEvents, replaying them after the session is delivered or has failed.
 */
package com.alibaba.android.mozisdk.mozi.session;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCloseConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.NewBlankConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.LinkedList;
import java.util.List;

import owt.base.GrayConfigProvider;
import owt.base.utils.GrayField;

import taurus.BaseConfSession;
import taurus.BeanContext;
import taurus.CallResult;
import taurus.Callback3;
import taurus.CollectionUtils4;
import taurus.ConfCreateResult;
import taurus.ConfCreator;
import taurus.ConfInfoWrapper;
import taurus.ConfSessionFactory;
import taurus.ConfSessionUtil;
import taurus.ConfUtils;
import taurus.McsManager;
import taurus.ModelConverter;
import taurus.MoziConfRpcServiceImpl;
import taurus.MoziConfSession;
import taurus.P2pCallInfo;
import taurus.P2pSession;
import taurus.ReportEntry;
import taurus.RpcCallback;
import taurus.SessionObserver;
import taurus.StatisticHelper;
import taurus.StringPair2;
import taurus.StringUtils3;
import taurus.ThreadUtils2;

public class MoziConfSessionFactory implements ConfPushEventDispatcher.ConfPushEventHandler, ConfSessionFactory {
    private static final String TAG = "MoziConfSessionFactory";
    private Context context;
    /**
     * Set by setGrayConfig and read every time a SessionConfig is built; while it is null,
     * createSessionConfig leaves the SessionConfig's default retry times in place.
     */
    private GrayConfigProvider grayConfigProvider;

    /**
     * Non-null only between registerPushHandler and unregisterPushHandler; onPushEvent appends
     * only in that window, and a null value means incoming events are not kept.
     */
    private List<ConfPushEvent> pendingEvents;

    /**
     * The context is passed to every session this factory creates.
     */
    public MoziConfSessionFactory(Context context) {
        this.context = context;
    }

    /**
     * A null request is answered with a failure at once. The anonymous Runnable is run directly,
     * so session creation begins on the calling thread. Unlike createConf, the blank session is
     * handed back without startConference and keeps the cause given in the request.
     */
    @Override
    public void createBlankConf(final NewBlankConfRequest request, final Callback3<IConfSession> callback) {
        if (request == null) {
            ThreadUtils2.failOnMain(callback, CallResult.failure("invalid new blank conf request"));
            return;
        }

        DDLog.d(TAG, StringUtils3.concat("new blank conf, ", String.valueOf(request.getType()), ", ", request.getBizType()));

        new Runnable() {
            public void run() {
                ConfInfo confInfo = new ConfInfo(request.getType(), request.getBizType());
                // In every create path the request's ext info becomes the conference subject.
                confInfo.setSubject(request.getExtInfo());
                startSession(context, createSessionConfig(), request.getEngineType(), request.getCause(), confInfo, new Callback3<BaseConfSession>() {
                    @Override
                    public void onSuccess3(BaseConfSession session) {
                        ThreadUtils2.callOnMain(callback, session);
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        DDLog.c(TAG, "newBlankConf failed" + CallResult.toText(result));
                        ThreadUtils2.failOnMain(callback, result);
                    }
                });
            }
        }.run();
    }

    /**
     * A request that carries its own ConfCreator goes through createSpecialSession, which creates
     * the conference remotely first. Otherwise a MoziConfSession is created locally and started
     * with the request before the caller receives it.
     */
    @Override
    public void createConf(final CreateConfRequest request, final Callback3<IConfSession> callback) {
        if (request == null) {
            ThreadUtils2.failOnMain(callback, CallResult.failure("invalid create conf request"));
            return;
        }

        if (request.getCreateConfRpcService() != null) {
            createSpecialSession(request.getCreateConfRpcService(), request, callback);
        } else {
            ConfInfo confInfo = new ConfInfo(request.getType(), request.getBizType());
            confInfo.setSubject(request.getExtInfo());
            startSession(context, createSessionConfig(), request.getEngineType(), IConfSession.ConfCause.Call, confInfo, new Callback3<BaseConfSession>() {
                @Override
                public void onSuccess3(BaseConfSession session) {
                    // Cause is set before startConference, the same order every create path here
                    // uses.
                    session.setCause(IConfSession.ConfCause.Call);
                    session.startConference(request);
                    ThreadUtils2.callOnMain(callback, session);
                }

                @Override
                public void onFailure(CallResult result) {
                    DDLog.c(TAG, "createConf failed" + CallResult.toText(result));
                    ThreadUtils2.failOnMain(callback, result);
                }
            });
        }
    }

    /**
     * Asks the supplied ConfCreator to create the conference, then builds an Mcs session from the
     * returned conference id and rtc mode. The statistics record is committed as a success as soon
     * as the creator answers with success, even when the result is null. It is committed as a
     * failure only when the creator itself fails.
     */
    private void createSpecialSession(ConfCreator confCreator, final CreateConfRequest request, final Callback3<IConfSession> callback) {
        final ReportEntry record = StatisticHelper.getInstance().newRecord("", "app_create");
        DDLog.d(TAG, "createSpecialSession");

        // Taken before the remote call, so the launch time later set on the session includes the
        // creator round trip; elapsedRealtime is monotonic and ignores wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        confCreator.createConf(request, new Callback3<ConfCreateResult>() {
            @Override
            public void onSuccess3(final ConfCreateResult result) {
                StatisticHelper.getInstance().commitRecord(record);
                if (result == null) {
                    DDLog.c(TAG, "createSpecialSession null!");
                    ThreadUtils2.failOnMain(callback, CallResult.ofMessages("illegal response from createConf"));
                    return;
                }

                DDLog.d(TAG, StringUtils3.concat("createSpecialSession success, engineType=", String.valueOf(result.engineType),
                        " rtcMode:", String.valueOf(result.rtcMode)));
                // The engine type is overwritten on the request itself, so startSession and
                // startConference both see Mcs whatever the caller set.
                request.setEngineType(EngineType.Mcs);
                new Runnable() {
                    public void run() {
                        ConfInfo confInfo = new ConfInfo(request.getType());
                        confInfo.setScene(request.getBizType());
                        confInfo.setSubject(request.getExtInfo());
                        // The server's conference id is stored as the access code and its rtc mode
                        // in the live url field, the same mapping createConfDirect uses.
                        confInfo.setAccessCode(result.conferenceId);
                        confInfo.setLiveUrl(result.rtcMode);

                        startSession(context, createSessionConfig(), request.getEngineType(), IConfSession.ConfCause.Call, confInfo, new Callback3<BaseConfSession>() {
                            @Override
                            public void onSuccess3(BaseConfSession session) {
                                session.setCause(IConfSession.ConfCause.Call);
                                session.startConference(request);
                                // The creation result is applied after startConference, as in
                                // createConfDirect's MoziConfSession branch; its p2p branch
                                // applies it before starting instead.
                                session.handleServerEvent(result);
                                ConfSessionUtil.setLaunchTime(session, startTime);
                                ThreadUtils2.callOnMain(callback, session);
                            }

                            @Override
                            public void onFailure(CallResult result) {
                                ThreadUtils2.failOnMain(callback, result);
                            }
                        });
                    }
                }.run();
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, "createSpecialSession onFail!");
                StatisticHelper.getInstance().commitFailure(record, result);
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    /**
     * Wraps MoziConfSession.createSession and passes both outcomes through ThreadUtils2's main-thread
     * helpers, so the success callbacks of the callers above run there before they answer their
     * own callers.
     */
    void startSession(Context context, SessionConfig sessionConfig, EngineType engineType,
                      IConfSession.ConfCause confCause, ConfInfo confInfo, final Callback3< BaseConfSession> callback) {
        MoziConfSession.createSession(context, sessionConfig, confInfo, confCause, new Callback3<MoziConfSession>() {
            @Override
            public void onSuccess3(MoziConfSession item) {
                ThreadUtils2.callOnMain(callback, item);
            }

            @Override
            public void onFailure(CallResult result) {
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    /**
     * Creates the conference on the server through a MoziConfRpcServiceImpl built for the
     * request's biz type, then picks the session type from the returned rtc mode. A P2pSession,
     * built synchronously with the returned p2p info, is used for "p2p"; any other mode gets a
     * MoziConfSession, created asynchronously. SessionObserver hears about the request first,
     * then gets either onCreateConfSent with the session or onCreateConfFailed with a null
     * session.
     */
    @Override
    public void createConfDirect(final CreateConfRequest request, final Callback3<IConfSession> callback) {
        if (request == null) {
            ThreadUtils2.failOnMain(callback, CallResult.failure("invalid create conf request"));
            return;
        }

        SessionObserver.getInstance().onCreateConfRequest(null, request);

        long startTime = SystemClock.elapsedRealtime();
        // No session exists yet, so the record starts without one; the conference id is attached
        // as its group only once creation succeeds.
        final ReportEntry record = StatisticHelper.getInstance().createRecord((IConfSession) null, "app_create");
        MoziConfRpcServiceImpl rpcService = new MoziConfRpcServiceImpl(request.getBizType());
        rpcService.createConf(request, new Callback3<ConfCreateResult>() {
            @Override
            public void onSuccess3(final ConfCreateResult result) {
                // A null result counts as a failure for the router and the caller, but the
                // statistics record is left uncommitted on this path.
                if (result == null) {
                    CallResult callResult = CallResult.ofMessages("illegal response from createRoom");
                    SessionObserver.getInstance().onCreateConfFailed(null, request, callResult);
                    ThreadUtils2.failOnMain(callback, callResult);
                    return;
                }

                ConfInfo confInfo = new ConfInfo(request.getType(), request.getBizType());
                confInfo.setSubject(request.getExtInfo());
                confInfo.setLiveUrl(result.rtcMode);
                confInfo.setAccessCode(result.conferenceId);
                // The try covers only synchronous work: an exception from building or starting the
                // P2pSession, or thrown by MoziConfSession.createSession itself, becomes a failure
                // carrying the exception message. A failure that arrives later through the inner
                // onFailure is only passed on to the caller.
                try {
                    // Only an rtc mode equal to "p2p" selects the P2pSession; every other value
                    // takes the MoziConfSession branch.
                    if (StringUtils3.equalsSafe(result.rtcMode, "p2p")) {
                        P2pSession session = new P2pSession(context, createSessionConfig(), confInfo, result.p2pInfo);
                        session.setSubject(result.subject);
                        session.setCause(IConfSession.ConfCause.Call);
                        session.handleServerEvent(result);
                        session.startConference(request);
                        // The router is told the request was sent only after the session has been
                        // started, and before the caller gets the session.
                        SessionObserver.getInstance().onCreateConfSent(session, request);
                        record.setGroup(result.conferenceId);
                        StatisticHelper.getInstance().commitRecord(record);
                        ThreadUtils2.callOnMain(callback, session);
                    } else {
                        MoziConfSession.createSession(context, createSessionConfig(), confInfo, IConfSession.ConfCause.Call, new Callback3<MoziConfSession>() {
                            @Override
                            public void onSuccess3(MoziConfSession session) {
                                session.setSubject(result.subject);
                                session.setCause(IConfSession.ConfCause.Call);
                                session.startConference(request);
                                session.handleServerEvent(result);
                                ConfSessionUtil.markLaunchTime(session);
                                SessionObserver.getInstance().onCreateConfSent(session, request);
                                record.setGroup(result.conferenceId);
                                StatisticHelper.getInstance().commitRecord(record);
                                ThreadUtils2.callOnMain(callback, session);
                            }

                            @Override
                            public void onFailure(CallResult result) {
                                ThreadUtils2.failOnMain(callback, result);
                            }
                        });
                    }
                } catch (Throwable e) {
                    CallResult callResult = CallResult.ofMessages(e.getMessage());
                    SessionObserver.getInstance().onCreateConfFailed(null, request, callResult);
                    StatisticHelper.getInstance().commitFailure(record, callResult);
                    ThreadUtils2.failOnMain(callback, callResult);
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                SessionObserver.getInstance().onCreateConfFailed(null, request, callResult);
                StatisticHelper.getInstance().commitFailure(record, callResult);
                ThreadUtils2.failOnMain(callback, callResult);
            }
        });
    }

    /**
     * Handles an incoming conference described by a ConfInfoWrapper. After the wrapper, its info
     * and its conference id pass their checks, the factory starts keeping push events and builds
     * the session with cause Incoming. It then moves the session to the Incoming state and
     * delivers it. Each check returns early when it reports false.
     */
    @Override
    public void startConf(final ConfInfoWrapper wrapper, final Callback3<IConfSession> callback) {
        if (!ThreadUtils2.checkNotNull(callback, wrapper, "connectConf")) {
            return;
        }

        if (!ThreadUtils2.checkNotNull(callback, wrapper.getConfInfo(), "confInfo")) {
            return;
        }

        if (!ThreadUtils2.checkNotEmpty(callback, wrapper.getConfInfo().conferenceId, "conferenceId")) {
            return;
        }

        // Registered before the session is built, so matching push events that arrive meanwhile
        // are kept and replayed later; the failure path and the path after delivery unregister.
        registerPushHandler();
        createSessionFromInfo(wrapper.getConfInfo(), wrapper.engineType, IConfSession.ConfCause.Incoming, new Callback3<BaseConfSession>() {
            @Override
            public void onSuccess3(BaseConfSession session) {
                session.setCause(IConfSession.ConfCause.Incoming);
                // The incoming session takes its start time from the wrapper, not from the time it
                // was built.
                session.getConfInfo().setStartTime(wrapper.getStartTime());
                // The invite code is stored under the same statistics key that reserveConf uses
                // for its token, and only when statistics exist and the code is non-empty.
                if (session.getStatistics() != null && ! TextUtils.isEmpty(wrapper.getInviteCode())) {
                    session.getStatistics().putExtra("k_local_ext_push_channel_name", wrapper.getInviteCode());
                }

                session.switchState(IConfSession.ConfState.Incoming);
                // The member found by the wrapper's room id becomes the inviter after the switch to
                // Incoming.
                session.getEventDispatcher().setInviter(session.getMemberByName(wrapper.getRoomId()));

                if (!session.getRenderManager().isEnabled()) {
                    ThreadUtils2.callOnMain(callback, session);
                    unregisterPushHandler();
                    return;
                }
                ThreadUtils2.callOnMain(callback, session);
                if (!wrapper.isStarted()) {
                    session.release();
                }
                // Unregistering after delivery means the kept events are replayed only once the
                // caller already holds the session.
                unregisterPushHandler();
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, "incomingConf failed" + CallResult.toText(result));
                unregisterPushHandler();
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    /**
     * Builds a P2pSession for an incoming peer-to-peer call, with the callee id as the
     * conference's second field and the caller id as the access code. The live url is fixed to
     * "p2p", the same value createConfDirect tests for. The caller is never answered directly: the
     * state listener hands over the session each time it enters Incoming. The listener is added
     * before forwardSignaling, so a state change caused by that call is not missed.
     */
    @Override
    public void reserveConf(final P2pCallInfo request, final Callback3<IConfSession> callback) {
        if (! ThreadUtils2.checkNotNull(callback, request, "incomingP2pRequest")) {
            return;
        }

        if (! ThreadUtils2.checkNotEmpty(callback, request.callerId, "confId")) {
            return;
        }

        ConfInfo confInfo = new ConfInfo(ConfType.VideoConf, request.calleeId);
        confInfo.setAccessCode(request.callerId);
        confInfo.setLiveUrl("p2p");
        final P2pSession session = new P2pSession(context, createSessionConfig(), confInfo);

        if (session.getStatistics() != null && ! TextUtils.isEmpty(request.getToken())) {
            session.getStatistics().putExtra("k_local_ext_push_channel_name", request.getToken());
        }

        session.setCause(IConfSession.ConfCause.Incoming);
        session.addStateListener(new IConfSession.StateListener() {
            @Override
            public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
                if (newState == IConfSession.ConfState.Incoming) {
                    ThreadUtils2.callOnMain(callback, session);
                }
            }
        });
        session.forwardSignaling(request.signaling);
    }

    /**
     * Sends a close request to MoziConfAppService for the conference whose id is request.id, with
     * request.alias as the reason. The callback gets null on success and a CallResult built from
     * the RPC's code and message on failure. The service is looked up in BeanContext on each call,
     * and a missing service fails at once.
     */
    @Override
    public void joinConf(final StringPair2 request, final Callback3 callback) {
        if (ThreadUtils2.checkNotNull(callback, request, "CloseConfRequest")
                && ThreadUtils2.checkNotEmpty(callback, request.id, "confId")) {

            DDLog.d(TAG, "close conf " + request.id);
            MoziConfAppService appService = BeanContext.get(MoziConfAppService.class);
            if (appService == null) {
                ThreadUtils2.failOnMain(callback, CallResult.ofMessages("no app service"));
                return;
            }

            final MoziCloseConfModel closeConfModel = new MoziCloseConfModel();
            closeConfModel.conferenceId = request.id;
            closeConfModel.reason = request.alias;
            appService.closeConf(closeConfModel, new RpcCallback<MoziCloseConfResultModel>() {
                @Override
                public void onResult(MoziCloseConfResultModel data) {
                    DDLog.d(TAG, "close conf success " + request.id);
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }

                @Override
                public void onFailure(String code, String message, Throwable tr) {
                    CallResult result = CallResult.ofCode(code, message);
                    DDLog.d(TAG, "close conf failed " + request.id + ", " + CallResult.toText(result));
                    ThreadUtils2.failOnMain(callback, result);
                }
            });
        }
    }

    /**
     * Only SessionConfigs built after this call get the new provider, while McsManager takes it as
     * its global provider straight away.
     */
    @Override
    public void setGrayConfig(GrayConfigProvider val) {
        grayConfigProvider = val;
        // 设置全局 mcs gray provider
        McsManager.getInstance().setGrayConfigProvider(val);
    }

    /**
     * Rejects a null model or an empty conference id, then starts a session from the converted
     * model. When the protocol version matches, the whole model is applied to the session. On a
     * mismatch the session gets onSetCallEach(false), and a non-empty user list from the model is
     * still pushed to the event dispatcher as a member update.
     */
    private void createSessionFromInfo(final MoziConfInfoModel model, EngineType engineType,
                                       IConfSession.ConfCause confCause,
                                       final Callback3<BaseConfSession> callback) {
        if (model == null || TextUtils.isEmpty(model.conferenceId)) {
            ThreadUtils2.failOnMain(callback, CallResult.ofMessages("invalid conf info"));
            return;
        }

        startSession(context, createSessionConfig(), engineType, confCause, ModelConverter.toConfInfo(model), new Callback3<BaseConfSession>() {
            @Override
            public void onSuccess3(final BaseConfSession session) {
                if (ConfUtils.isProtocolVersionMatch(model)) {
                    session.applyConfInfo(model);
                } else {
                    session.onSetCallEach(false);
                    if (! CollectionUtils4.isEmpty(model.userList)) {
                        session.getEventDispatcher().handleUserModelList(model.userList, null, true);
                    }
                }
                ThreadUtils2.callOnMain(callback, session);
            }

            @Override
            public void onFailure(CallResult result) {
                ThreadUtils2.failOnMain(callback, result);
            }
        });
    }

    /**
     * A new SessionConfig is built for every session. The retry count is read under the Gaea
     * platform with the config's own default as the fallback, so a missing key leaves the default
     * unchanged.
     */
    private SessionConfig createSessionConfig() {
        SessionConfig sessionConfig = new SessionConfig();
        sessionConfig.setGrayConfigProvider(grayConfigProvider);
        if (grayConfigProvider != null) {
            String statusReportRetryTimes = grayConfigProvider.getString("status_report_retry_times",
                    GrayField.Platform.Gaea, sessionConfig.statusReportRetryTimes);
            sessionConfig.statusReportRetryTimes = statusReportRetryTimes;
        }

        return sessionConfig;
    }

    /**
     * A fresh empty buffer is set before the handler is added, so the first event delivered to
     * this factory already has a list to land in.
     */
    private void registerPushHandler() {
        pendingEvents = new LinkedList<>();
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
    }

    /**
     * The handler is removed and pendingEvents cleared before the replay, so replayed events are
     * not caught again by this factory; they are passed on in the order they arrived.
     */
    private void unregisterPushHandler() {
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
        List<ConfPushEvent> events = pendingEvents;
        pendingEvents = null;

        if (events != null) {
            ConfPushEventDispatcher.getInstance().dispatchPushEvents(events);
        }
    }

    /**
     * Only event types 3 and 4 are kept, and only while a buffer exists; other types and any event
     * outside the startConf window are ignored here.
     */
    @Override
    public void onPushEvent(ConfPushEvent pushEvent) {
        switch (pushEvent.eventType) {
            case 3:
            case 4:
                List<ConfPushEvent> events = pendingEvents;
                if (events != null) {
                    events.add(pushEvent);
                }
                break;
        }
    }
}
