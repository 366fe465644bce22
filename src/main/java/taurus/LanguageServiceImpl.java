/*
 * Implements interpretation on top of an attached IConfSession. processLanguage parses the si JSON
 * from the session's getQualityStats store into languageList. When the local member passes
 * canManageLanguage, initTranslator parses that member's translator JSON, picks the lowest-index
 * entry and mutes that type through PublishService. selectTranslate and selectLanguage hand their
 * work to ThreadDispatcher.runOnMainThread, validate the request, then run one asynchronous
 * publish query or audio-only subscription at a time, guarded by inSettingTranslate and
 * inSettingLanguage. The requested main volume is kept in targetVolume and pushed again after a
 * language subscription succeeds. attach must run first, because every path starts from session4.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:语言翻译功能</p>
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class LanguageServiceImpl extends BaseService implements LanguageService {

    private static final String TAG33 = "LanguageService";

    /**
     * True only after the latest processLanguage parsed at least two languages; every run first
     * resets it to false.
     */
    private boolean isProcessed;
    private List<LanguageItem> languageList;
    /**
     * Sorted by index, and only initTranslator assigns it. processLanguage never clears it, so a
     * list from an earlier run can remain when a later run stops early.
     */
    private List<LanguageItem> translateList;
    /**
     * Takes initTranslator's result, and only for members that can manage languages; otherwise it
     * stays false after processLanguage's reset.
     */
    private boolean isTranslatorReady;

    /**
     * Paired with languageStream: both are set together when a subscription succeeds and cleared
     * together before a new subscription starts.
     */
    private LanguageItem selectedLanguage;
    private LanguageItem selectedTranslate;

    private ConfMember selfMember;

    /**
     * In-flight guards. Each is set just before its asynchronous call and cleared in both
     * callbacks, so a second request while one is pending fails at once instead of overlapping.
     */
    private boolean inSettingLanguage;
    private boolean inSettingTranslate;

    private IConfSession session4;
    private SubscribedStream2 languageStream;

    /**
     * targetVolume holds what the caller asked for; currentVolume holds what was last sent to
     * setStreamVolume. Both start at 1, so asking for 1 before any change is treated as already
     * applied.
     */
    private float targetVolume = 1;
    private float currentVolume = 1;

    /**
     * Every other method reads session4. Until attach runs it is null, and each path then returns
     * early or reports an error.
     */
    private void bindSession(IConfSession session) {
        session4 = session;
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        bindSession(session);
    }

    @Override
    public void processLanguage() {
        // Both flags are cleared first, so any early return below leaves the service reporting not
        // processed and no translator.
        isProcessed = false;
        isTranslatorReady = false;

        if (session4 == null) {
            return;
        }
        // A null stats store or an empty si value stops processing with both flags false, and
        // languageList keeps its earlier value.
        PropertyStore extension = session4.getQualityStats();
        if (extension == null) {
            return;
        }
        String siValue = extension.get(KEY_SI);
        if (TextUtils.isEmpty(siValue)) {
            DDLog.d(TAG33, "processLanguage si null");
            return;
        }
        languageList = parseLanguageList(siValue);
        // A list of one entry counts as not processed. For example, a language array with a single
        // element returns here without reading the member.
        isProcessed = (languageList != null && languageList.size() > 1);
        if (!isProcessed) {
            return;
        }

        // Cached for initTranslator, which reads selfMember without its own null test, so the
        // check below has to stay ahead of that call.
        selfMember = session4.getSelf();
        ConfMember mSelf = this.selfMember;
        if (mSelf == null) {
            DDLog.c(TAG33, "processLanguage mSelf null");
            return;
        }
        DDLog.d(TAG33, StringUtils3.concat("processLanguage role:", String.valueOf(mSelf.getRole())));
        // Only members passing ConfUtils.hasHostRole load the translator list; for everyone else
        // isTranslatorReady stays false.
        if (canManageLanguage(selfMember)) {
            isTranslatorReady = initTranslator();
            DDLog.d(TAG33, StringUtils3.concat("processLanguage initTranslator:", String.valueOf(isTranslatorReady)));
        }

    }

    @Override
    public boolean isLanguageProcessed() {
        return isProcessed;
    }

    @Override
    public boolean isTranslatorReady() {
        return isTranslatorReady;
    }

    @Override
    public List<LanguageItem> getTranslateList() {
        return translateList;
    }

    @Override
    public boolean canManageLanguage(ConfMember member) {
        // Delegates entirely to ConfUtils.hasHostRole; the same test decides whether
        // processLanguage calls initTranslator.
        return ConfUtils.hasHostRole(member);
    }

    protected boolean initTranslator() {
        // Cleared first, so every path that returns false leaves no translator selected.
        selectedTranslate = null;
        ConfMember mSelf = this.selfMember;
        PropertyStore extension = mSelf.getRemoteExtension();
        if (extension != null) {
            String translateValue = extension.get(KEY_TRANSLATOR);
            DDLog.d(TAG33, StringUtils3.concat("initTranslator translator:", translateValue));
            translateList = parseLanguageList(translateValue);
            // Needs at least two entries, the same threshold as the language list; a single
            // translator returns false.
            if (translateList != null && translateList.size() > 1) {
                // 按 index 排序，默认选中第一个
                Collections.sort(translateList);
                selectedTranslate = translateList.get(0);
                // This default selection never goes through queryPublishState. It only mutes the
                // chosen type on the session's PublishService component.
                PublishService publishService = session4.getComponent(PublishService.class);
                publishService.muteStream(selectedTranslate.type);
                return true;
            } else {
                DDLog.c(TAG33, "initTranslator mTranslateList null");
            }
        } else {
            DDLog.d(TAG33, StringUtils3.concat("initTranslator remoteExtension null!"));
        }
        return false;
    }

    /**
     * Returns null for an empty string, for an object without a non-empty language array, or when
     * parsing throws before the list exists. Missing item fields fall back to optInt 0 and
     * optString "". Entries keep their array order; only initTranslator sorts.
     */
    private static List<LanguageItem> parseLanguageList(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        List<LanguageItem> languageList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray languageArray = jsonObject.optJSONArray(KEY_LANGUAGE);
            if (languageArray != null && languageArray.length() >= 1) {
                JSONObject itemObj;
                // The list exists before the loop starts, so an exception on a later element is
                // caught and the items added so far are returned.
                languageList = new ArrayList<>();
                for (int i = 0; i < languageArray.length(); i++) {
                    itemObj = languageArray.getJSONObject(i);
                    LanguageItem item = new LanguageItem();
                    item.index = itemObj.optInt(LanguageItem.KEY_INDEX);
                    item.type = itemObj.optString(LanguageItem.KEY_TYPE);
                    item.displayName = itemObj.optString(LanguageItem.KEY_DISPLAY_NAME);
                    languageList.add(item);
                }
            } else {
                DDLog.c(TAG33, "initTranslator languageList error");
            }
        } catch (Throwable e) {
            DDLog.c(TAG33, StringUtils3.concat("parseTranslateInfo json error:", e.toString()));
        }
        return languageList;
    }

    @Override
    public List<LanguageItem> getLanguageList() {
        return languageList;
    }

    @Override
    public LanguageItem getSelectedTranslate() {
        return selectedTranslate;
    }

    @Override
    public LanguageItem getSelectedLanguage() {
        return selectedLanguage;
    }


    @Override
    public void selectTranslate(final LanguageItem translateObject, final Callback3 callback3) {
        // Returns at once; the caller learns the outcome only through callback3, after the work is
        // dispatched.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                doSelectTranslate(translateObject, callback3);
            }
        });
    }

    @Override
    public void selectLanguage(final LanguageItem languageObject, final Callback3 callback3) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                doSelectLanguage(languageObject, callback3);
            }
        });
    }


    @Override
    public boolean setMainVolume(float volume) {
        // targetVolume is stored even when applying fails. getMainVolume therefore reports the
        // request, and a later successful language subscription retries it.
        targetVolume = volume;
        return applyMainVolume(volume);
    }

    @Override
    public float getMainVolume() {
        return targetVolume;
    }

    /**
     * Walks session, getNetworkMonitor, getLocalStream, then getMediaSource. Any null logs, sends
     * code 14000 to a null callback and returns false. The equality check comes after these
     * lookups, so even an unchanged volume needs the whole chain to return true.
     */
    private boolean applyMainVolume(float volume) {
        IConfSession conf = session4;
        if (conf == null) {
            notifyVolumeError("setMainVolume mConf null", null);
            return false;
        }
        McsClient mcs = conf.getNetworkMonitor();
        if (mcs == null) {
            notifyVolumeError("setMainVolume McsClientInterface null", null);
            return false;
        }
        SubscribedStream2 mcuStream = mcs.getLocalStream();
        if (mcuStream == null) {
            notifyVolumeError("setMainVolume mcuStream null", null);
            return false;
        }
        VideoSender subscription = mcuStream.getMediaSource();
        if (subscription == null) {
            notifyVolumeError("setMainVolume subscription null", null);
            return false;
        }
        if (currentVolume == volume) {
            DDLog.d(TAG33, "setMainVolume same");
            return true;
        }
        mcs.setStreamVolume(subscription.getId(), volume);
        // currentVolume changes only after setStreamVolume. That is how doSelectLanguage detects a
        // target still waiting to be applied.
        currentVolume = volume;
        DDLog.d(TAG33, StringUtils3.concat("setMainVolume:", String.valueOf(volume)));
        return true;
    }

    /**
     * Checks run in this order: null item, empty type, already-selected type, missing session,
     * missing publish service, request already in flight. Every failure reports code 12000 and
     * leaves the guard flag alone.
     */
    private void doSelectTranslate(final LanguageItem translateObject, final Callback3 callback3) {
        if (translateObject == null) {
            DDLog.c(TAG33, "setSelectedTranslate translateObject null");
            ThreadUtils2.callOnMain(callback3, CallResult.of(12000, "setSelectedTranslate translateObject null"));
            return;
        }
        if (TextUtils.isEmpty(translateObject.type)) {
            DDLog.c(TAG33, "setSelectedTranslate translateObject type null");
            ThreadUtils2.callOnMain(callback3, CallResult.of(12000, "setSelectedTranslate translateObject type null"));
            return;
        }
        // Choosing the translator type that is already selected succeeds with a null result and no
        // query.
        if (selectedTranslate != null && StringUtils3.equalsSafe(selectedTranslate.type, translateObject.type)) {
            DDLog.d(TAG33, "setSelectedTranslate translateObject type same");
            ThreadUtils2.callOnMain(callback3, (Object) null);
            return;
        }

        if (session4 == null) {
            DDLog.c(TAG33, "setSelectedTranslate mConf null");
            ThreadUtils2.callOnMain(callback3, CallResult.of(12000, "setSelectedTranslate mConf null"));
            return;
        }

        PublishService publishService = session4.getPublishService();

        if (publishService == null) {
            DDLog.c(TAG33, "setSelectedTranslate publishService null");
            ThreadUtils2.callOnMain(callback3, CallResult.of(12000, "setSelectedTranslate publishService null"));
            return;
        }
        if (inSettingTranslate) {
            DDLog.c(TAG33, "setSelectedTranslate mInSettingTranslate");
            ThreadUtils2.callOnMain(callback3, CallResult.of(12000, "setSelectedTranslate mInSettingTranslate"));
            return;
        }
        // From here on, both callbacks must clear this flag. Any new exit path added below must
        // clear it too, or every later request fails as in flight.
        inSettingTranslate = true;
        // The statistics record is finished on success and reported together with the error on
        // failure.
        final ReportEntry entry = StatisticHelper.getInstance().newRecord(session4.getLocalUserId(), "mcs_publish_translator");
        String type = TextUtils.isEmpty(translateObject.type) ? "common" : translateObject.type;
        publishService.queryPublishState(type, new Callback3<MoziConfCommonResult>() {
            @Override
            public void onSuccess3(final MoziConfCommonResult result) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DDLog.d(TAG33, "setSelectedTranslate onSuccess");
                        // The selection changes only here; on failure the previous translator
                        // stays selected.
                        selectedTranslate = translateObject;
                        StatisticHelper.getInstance().finishRecord(entry);
                        // Success carries no value, as on the "same type" path: the callers
                        // take a Callback3<Void>, so the publish result is not handed on.
                        ThreadUtils2.callOnMain(callback3, (Object) null);
                        inSettingTranslate = false;
                    }
                });
            }

            @Override
            public void onFailure(final CallResult error) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DDLog.c(TAG33, "setSelectedTranslate onFail");
                        StatisticHelper.getInstance().report(entry, error);
                        ThreadUtils2.callOnMain(callback3, error);
                        inSettingTranslate = false;
                    }
                });
            }
        });
    }

    private void doSelectLanguage(final LanguageItem languageObject, final Callback3 callback3) {
        // Matches by identity or by equal type, so passing null while nothing is selected succeeds
        // immediately with a null result.
        if (selectedLanguage == languageObject ||
                (selectedLanguage != null && languageObject != null && StringUtils3.equalsSafe(selectedLanguage.type, languageObject.type))) {
            DDLog.d(TAG33, "setSelectedLanguage setSelectedLanguage same");
            ThreadUtils2.callOnMain(callback3, (Object) null);
            return;
        }
        IConfSession confSession = session4;
        if (confSession == null) {
            notifyLanguageError("setSelectedLanguage mConf null", callback3);
            return;
        }
        McsClient mcs = confSession.getNetworkMonitor();
        if (mcs == null) {
            notifyLanguageError("setSelectedLanguage client null", callback3);
            return;
        }
        MediaSubscriber subscribeService = mcs.getServiceName();
        if (subscribeService == null) {
            notifyLanguageError("setSelectedLanguage subscriber null", callback3);
            return;
        }
        // The current subscription is dropped before the new target is looked up. Any later
        // failure therefore leaves no language selected, not the old one.
        if (languageStream != null) {
            subscribeService.unsubscribe(languageStream, true);
            languageStream = null;
            selectedLanguage = null;
        }
        // A null item or an empty type acts as a deselect: the old stream is already gone and
        // success is reported with a null result.
        if (languageObject == null || TextUtils.isEmpty(languageObject.type)) {
            ThreadUtils2.callOnMain(callback3, (Object) null);
            return;
        }
        String stream2type = languageObject.type;
        // Looks up the target among the client's subscriptions, matching on viewport id equal to
        // the item's type.
        final SubscribedStream2 remoteStream = findSubscription(mcs, stream2type);
        if (remoteStream == null) {
            notifyLanguageError("setSelectedLanguage remoteStream null", callback3);
            return;
        }
        SubscribeOption option = new SubscribeOption();
        // 仅订阅音频
        option.audioEnabled = true;
        option.videoEnabled = false;
        // Layers are copied from the client's connection config, while video stays off.
        option.layers = mcs.getConnectionConfig().mcuAudioLayers;
        if (inSettingLanguage) {
            notifyLanguageError("setSelectedLanguage mInSettingLanguage", callback3);
            return;
        }
        // Cleared by the same rule as inSettingTranslate: both callbacks reset it inside their
        // dispatched runnable.
        inSettingLanguage = true;
        final ReportEntry entry = StatisticHelper.getInstance().newRecord(session4.getLocalUserId(), "mcs_subscribe_translator");
        subscribeService.subscribe(remoteStream, option, new Callback3() {
            @Override
            public void onSuccess3(final Object result) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DDLog.c(TAG33, "setSelectedLanguage onSuccess");
                        // Pushes a volume that could not be applied earlier. For example, if
                        // setMainVolume(0.5f) returned false, target is 0.5 and current is 1, so
                        // 0.5 is sent here before the selection is stored.
                        if (targetVolume != currentVolume) {
                            applyMainVolume(targetVolume);
                        }
                        selectedLanguage = languageObject;
                        languageStream = remoteStream;
                        StatisticHelper.getInstance().finishRecord(entry);
                        ThreadUtils2.callOnMain(callback3, result);
                        inSettingLanguage = false;
                    }
                });
            }

            @Override
            public void onFailure(final CallResult error) {
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DDLog.c(TAG33, "setSelectedLanguage onFail");
                        StatisticHelper.getInstance().report(entry, error);
                        ThreadUtils2.callOnMain(callback3, error);
                        inSettingLanguage = false;
                    }
                });
            }
        });

    }

    /**
     * Every language error carries code 13000 and is passed to the caller's callback.
     */
    private void notifyLanguageError(String message, final Callback3 callback3) {
        DDLog.c(TAG33, message);
        ThreadUtils2.callOnMain(callback3, CallResult.of(13000, message));
    }

    /**
     * Volume errors carry code 14000; the calls above always pass a null callback, so they only
     * log.
     */
    private void notifyVolumeError(String message, final Callback3 callback3) {
        DDLog.c(TAG33, message);
        ThreadUtils2.callOnMain(callback3, CallResult.of(14000, message));
    }

    /**
     * Returns the first subscription from SessionUtil.findFirst whose base stream is a
     * ViewportStream with an id equal to stream2type. No other stream kind ever matches, and a
     * null client returns null.
     */
    private static SubscribedStream2 findSubscription(McsClient mcs2, final String stream2type) {
        if (mcs2 == null) {
            return null;
        }
        return SessionUtil.findFirst(new Filter3<SubscribedStream2>() {
            @Override
            public boolean filter(SubscribedStream2 entry) {
                return matchesType(entry);
            }

            public boolean matchesType(SubscribedStream2 subscribedStream) {
                if (subscribedStream == null) {
                    return false;
                }
                RemoteStreamApi baseStream = subscribedStream.getBaseStream();
                if (baseStream instanceof ViewportStream) {
                    ViewportStream viewportStream = (ViewportStream) baseStream;
                    return StringUtils3.equalsSafe(stream2type, viewportStream.getId());
                }
                return false;
            }
        }, mcs2);

    }

}
