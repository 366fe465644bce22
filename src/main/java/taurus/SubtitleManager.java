/*
 * Implements SubtitleApi over two IDL services fetched from ServiceFactory. Every request model is
 * keyed with session.getLocalUserId(), and each RPC reply is logged and relayed through
 * notifySuccess or notifyFailure; subscribe and speak-language changes are also timed through
 * StatisticHelper. Subtitle messages arrive either by handleImMessage or, when the gray feature
 * allows, as push events matched against the same id, and are fanned out to IM listeners on the
 * main thread. Language values and the enabled flag are plain local state, and attach must run
 * before any request method because they all read the session.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.conf.subtitle.SubtitleInfo;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlCommonResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlUpdateUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubTitleImMsgModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubtitleReqModel;
import com.alibaba.android.mozisdk.mozi.idl.models.SubtitleServiceResult;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziControlAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziSubTitleService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(value = ServiceLoadRestrict.LoadScope.WHEN_USE)
public class SubtitleManager extends BaseService implements ConfPushEventDispatcher.ConfPushEventHandler, SubtitleApi {
    private static final String TAG = "SubtitleService";

    /**
     * Local only: set by setSpeakLanguage and never by changeSpeakLanguage or any reply.
     */
    private String speakLanguage;
    private String targetLanguage;
    private boolean subtitleEnabled;

    private IConfSession session;
    /**
     * Captured once in bindSession so destroy removes the push handler only if bindSession added
     * it.
     */
    private boolean pushEnabled;

    /**
     * Obtained when the object is constructed, before attach.
     */
    private final MoziControlAppService controlService = ServiceFactory.get(MoziControlAppService.class);
    private final MoziSubTitleService subtitleService = ServiceFactory.get(MoziSubTitleService.class);
    /**
     * Copy-on-write lists let dispatch iterate a snapshot, so a listener may add or remove
     * listeners during a callback without a ConcurrentModificationException.
     */
    private final List<EnabledListener> enabledListeners = new CopyOnWriteArrayList<>();
    private final List<ImMsgListener> imMsgListeners = new CopyOnWriteArrayList<>();
    /**
     * Commands and IM messages have separate lists, so a listener must be added to each one it
     * wants.
     */
    private final List<CommandListener> commandListeners = new CopyOnWriteArrayList<>();

    /**
     * Stores the session and decides push registration; called from attach after the base class
     * has attached.
     */
    private void bindSession(IConfSession session) {
        this.session = session;

        // Push delivery is opt-in; when this returns false, messages reach listeners only through
        // handleImMessage.
        this.pushEnabled = GrayFeatures.isPushConfIdFixEnabled(session);
        if (pushEnabled) {
            ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
        }
    }

    @Override
    public void attach(Context appContext, IConfSession session) {
        super.attach(appContext, session);
        bindSession(session);
    }

    @Override
    public boolean isSubtitleEnabled() {
        return subtitleEnabled;
    }

    @Override
    public String getSpeakLanguage() {
        return speakLanguage;
    }

    @Override
    public String getTargetLanguage() {
        return targetLanguage;
    }

    @Override
    public void setSpeakLanguage(String lang) {
        this.speakLanguage = lang;
    }

    @Override
    public void setTargetLanguage(String lang) {
        this.targetLanguage = lang;
    }

    @Override
    public void fetchSubtitleConfig(ResultCallback<SubtitleInfo> cb) {
        MoziSubtitleReqModel param = new MoziSubtitleReqModel();
        // conferenceId is filled from getLocalUserId(), the same value onPushEvent compares
        // against an event's confId.
        param.conferenceId = session.getLocalUserId();

        // The config arrives as JSON text inside SubtitleServiceResult.message and is parsed with
        // fastjson.
        subtitleService.getSubtitleConfigInfo(param, new RpcCallback<SubtitleServiceResult>() {
            @Override
            public void onResult(SubtitleServiceResult subtitle) {
                SubtitleInfo info = null;
                // An empty message and an unparsable message both end in success with a null
                // SubtitleInfo, so callers see null rather than a failure; only an RPC failure
                // reaches onFailure.
                if (!TextUtils.isEmpty(subtitle.message)) {
                    try {
                        info = JSON.parseObject(subtitle.message, SubtitleInfo.class);
                    } catch (Exception e) {
                        DDLog.d(TAG, "parse subtitle info failed: " + e.getMessage());
                    }
                }
                notifySuccess(cb, info);
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable throwable) {
                DDLog.c(TAG, String.format("getSubtitleConfigInfo failed: %s, %s", errorCode, reason));
                notifyFailure(cb, errorCode, reason);
            }
        });
    }

    @Override
    public void pushSubtitleNotify(ResultCallback<SubtitleServiceResult> cb){
        DDLog.d(TAG, "pushSubtitleNotify");
        MoziSubtitleReqModel param = new MoziSubtitleReqModel();
        param.conferenceId = session.getLocalUserId();

        // The raw result is passed to the callback unparsed.
        subtitleService.sendSubtitleNotify(param, new RpcCallback<SubtitleServiceResult>() {
            @Override
            public void onResult(SubtitleServiceResult o) {
                DDLog.d(TAG, String.format("pushSubtitleNotify success: %s", o.message));
                notifySuccess(cb, o);
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable throwable) {
                DDLog.d(TAG, String.format("pushSubtitleNotify failed: %s, %s", errorCode, reason));
                notifyFailure(cb, errorCode, reason);
            }
        });

    }

    @Override
    public void subscribeSubtitle(String lang, ResultCallback<SubtitleServiceResult> cb) {
        DDLog.d(TAG, "subscribeSubtitle: " + lang);
        MoziSubtitleReqModel param = new MoziSubtitleReqModel();
        param.conferenceId = session.getLocalUserId();
        param.targetLang = lang;


        // The entry is begun before the RPC and closed exactly once: finish on success, report
        // with the error on failure.
        ReportEntry entry = StatisticHelper.getInstance().begin(session.getLocalUserId(), "mcs_subtitle_subscribe");

        subtitleService.subSubtitleMessage(param, new RpcCallback<SubtitleServiceResult>() {
            @Override
            public void onResult(SubtitleServiceResult o) {
                DDLog.d(TAG, String.format("subscribeSubtitle success: %s", o.message));
                // The caller's callback runs before the statistic is closed.
                notifySuccess(cb, o);
                StatisticHelper.getInstance().finish(entry);
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable throwable) {
                DDLog.d(TAG, String.format("subscribeSubtitle failed: %s, %s", errorCode, reason));
                notifyFailure(cb, errorCode, reason);
                StatisticHelper.getInstance().report(entry, CallResult.ofCode(errorCode, reason));

            }
        });
    }

    @Override
    public void unsubscribeSubtitle(String lang, ResultCallback<SubtitleServiceResult> cb) {
        DDLog.d(TAG, "unsubscribeSubtitle: " + lang);
        MoziSubtitleReqModel param = new MoziSubtitleReqModel();
        param.conferenceId = session.getLocalUserId();
        param.targetLang = lang;

        // Unlike subscribe, unsubscribing records no statistic.
        subtitleService.unSubSubtitleMessage(param, new RpcCallback<SubtitleServiceResult>() {

            @Override
            public void onResult(SubtitleServiceResult result) {
                DDLog.d(TAG, String.format("unsubscribeSubtitle success: %s", result.message));
                notifySuccess(cb, result);
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable throwable) {
                DDLog.d(TAG, String.format("unsubscribeSubtitle failed: %s, %s", errorCode, reason));
                notifyFailure(cb, errorCode, reason);
            }
        });
    }

    @Override
    public void changeSpeakLanguage(String lang, ResultCallback<MoziControlCommonResultModel> cb) {
        MoziControlUpdateUserModel param = new MoziControlUpdateUserModel();
        param.roomId = session.getLocalUserId();
        // getSelf() supplies both the user id and the participant id, so the update targets the
        // local participant.
        param.userId = session.getSelf().getUid();
        param.participantId = session.getSelf().getAgent().participantId;
        // Builds a one-key JSON object by formatting; for example, lang "en" gives
        // {"__speak_lang":"en"}. The local speakLanguage field is left unchanged.
        param.properties = String.format("{\"__speak_lang\":\"%s\"}", lang);

        ReportEntry entry = StatisticHelper.getInstance().begin(session.getLocalUserId(), "mcs_subtitle_change_speak_language");

        // The update goes through the control service, not the subtitle service used by the other
        // requests.
        controlService.updateUser(param, new RpcCallback<MoziControlCommonResultModel>() {
            @Override
            public void onResult(MoziControlCommonResultModel msg) {
                DDLog.d(TAG, String.format("changeSpeakLanguage success: %s", msg.cause));
                notifySuccess(cb, msg);
                StatisticHelper.getInstance().finish(entry);
            }


            @Override
            public void onFailure(String errorCode, String reason, Throwable throwable) {
                DDLog.d(TAG, String.format("changeSpeakLanguage failed: %s, %s", errorCode, reason));
                notifyFailure(cb, errorCode, reason);
                StatisticHelper.getInstance().report(entry, CallResult.ofCode(errorCode, reason));
            }
        });
    }

    @Override
    public void setSubtitleEnabled(boolean enable) {
        // Listeners hear only real transitions: true to true is ignored, and false to true
        // notifies each listener once, synchronously on the caller's thread.
        if (subtitleEnabled != enable) {
            subtitleEnabled = enable;
            for (EnabledListener listener : enabledListeners) {
                if (listener != null) {
                    listener.onEnabledChanged(enable);
                }
            }
        }
    }


    /**
     * Public entry for messages not delivered by push; also the sink for matched push events.
     */
    @Override
    public void handleImMessage(MoziSubTitleImMsgModel msgModel) {
        dispatchImMessage(msgModel);
    }

    @Override
    public void onCommand(ConfCommand cmd) {
        // Commands are delivered in registration order on the caller's thread.
        for (CommandListener listener : commandListeners) {
            listener.onCommand(cmd);
        }
    }

    @Override
    public void addEnabledListener(EnabledListener listener) {
        // Null and duplicate registrations are ignored, so a listener is called at most once per
        // event.
        if (listener != null && !enabledListeners.contains(listener)) {
            enabledListeners.add(listener);
        }
    }

    @Override
    public void removeEnabledListener(EnabledListener listener) {
        if (listener != null) {
            enabledListeners.remove(listener);
        }
    }

    @Override
    public void addImMsgListener(ImMsgListener listener) {
        if (listener != null && !imMsgListeners.contains(listener)) {
            imMsgListeners.add(listener);
        }
    }

    @Override
    public void removeImMsgListener(ImMsgListener listener) {
        if (listener != null) {
            imMsgListeners.remove(listener);
        }
    }

    @Override
    public void addCommandListener(CommandListener listener) {
        if (listener != null && !commandListeners.contains(listener)) {
            commandListeners.add(listener);
        }
    }


    @Override
    public void removeCommandListener(CommandListener listener) {
        if (listener != null) {
            commandListeners.remove(listener);
        }
    }



    /**
     * A null callback is skipped, letting request methods accept none.
     */
    private <T> void notifySuccess(ResultCallback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /**
     * Error code and reason are wrapped with CallResult.ofCode, the same kind of value
     * StatisticHelper receives on failure.
     */
    private void notifyFailure(ResultCallback<?> callback, String errorCode, String reason) {
        if (callback != null) {
            callback.onFailure(CallResult.ofCode(errorCode, reason));
        }
    }

    private void dispatchImMessage(final MoziSubTitleImMsgModel msgModel) {
        for (final ImMsgListener listener : imMsgListeners) {
            // One task is posted per listener; each task captures its listener, so a listener
            // removed after posting still receives that message.
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onImMessage(msgModel);
                }
            });
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Mirrors bindSession: the handler is removed only when it was registered.
        if (pushEnabled) {
            ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
        }
    }


    @Override
    public void onPushEvent(ConfPushEvent pushEvent) {
        // 61000: subtitle push event
        if (session != null && pushEvent != null && pushEvent.eventType == 61000) {

            // A blank local id cannot match any event, so the check stops early.
            if (StringUtils3.isBlank(session.getLocalUserId())) {
                DebugLog.logDebug(TAG, "confId is empty, so return");
                return;
            }
            if (pushEvent instanceof ConfPushEvent.ConfSubtitlePushEvent) {
                ConfPushEvent.ConfSubtitlePushEvent subtitleEvent = (ConfPushEvent.ConfSubtitlePushEvent) pushEvent;
    
                // equalsSafe compares the ids; an event whose confId differs from the local id,
                // for example "B" against "A", is dropped here.
                if (!StringUtils3.equalsSafe(session.getLocalUserId(), subtitleEvent.confId)) {
                    DebugLog.logDebug(TAG, "model confId is not equal current session confId, so return");
                    return;
                }
                // The nested model goes through the same main-thread dispatch as handleImMessage.
                handleImMessage(subtitleEvent.subTitleImMsgModel);
            }
        }
    }
}
