/*
 * Keeps the chosen ringtone for one-to-one calls (isTalkOrConf true) and for conferences (false)
 * in one shared instance. Each choice arrives as a MoziSoundModel JSON string from the conf config
 * namespace. refreshSoundConfig reads that string and applySoundConfig parses it, stores the model
 * and starts a file download. When the model lacks a media id or name, applySoundConfig fills it
 * in from the cached list, the persisted copy or a server query. getRingtone turns the current
 * model into a RingtoneMedia: the bundled incoming resource for the default sound, the downloaded
 * file if present, or else a URL built from the media id. Listeners are told about every applied
 * change.
 */
package taurus;

import android.net.Uri;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelGroup;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziListFunctionDetailsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziFunctionAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziQueryFunctionModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziSoundAppI;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 管理会议铃声
 */
public class SoundManager {
    private static final String TAG = "SoundManager";

    /**
     * Config namespace plus the two keys under which the talk and conference sound JSON is read,
     * written by setSound and watched by configListener.
     */
    private static final String CONF_NAMESPACE = "conf";
    private static final String TALK_SOUND_KEY = "talk_sound";
    private static final String CONF_SOUND_KEY = "conf_sound";

    // cache keys of custom sounds
    private static final String CUSTOM_TALK_SOUND_KEY = "tele_custom_sound_talk";
    /**
     * Stored values are the JSON of the last complete model, or an empty string after
     * setCustomSound was given null.
     */
    private static final String CUSTOM_CONF_SOUND_KEY = "tele_custom_sound_conf";

    /**
     * Last raw config string applied for each kind. applySoundConfig compares against it, so an
     * identical string causes no reparse, no download and no listener call.
     */
    private String talkSoundConfig;
    private String confSoundConfig;

    /**
     * Current model for each kind. Only applySoundConfig assigns these, and never to null; they
     * stay null until a first assignment happens.
     */
    private MoziSoundModel talkSound;
    private MoziSoundModel confSound;
    /**
     * In-memory copies of the last complete model. getCustomSound falls back to the persisted JSON
     * when these are null.
     */
    private MoziSoundModel customTalkSound;
    private MoziSoundModel customConfSound;

    /**
     * Sound list from the last successful queryCustomSounds. It is null until then and again after
     * reset, and an empty list when the server returned none.
     */
    private List<MoziSoundModel> customSounds;

    private SoundDownloader downloader;

    /**
     * A single shared model with no soundId. isDefaultSound treats it as the default, and
     * getDefaultSound returns it for both kinds.
     */
    private MoziSoundModel emptySound;

    private List<SoundChangeListener> listeners;
    /**
     * Sends a change of either watched key to a refresh of the matching kind; any other key is
     * ignored.
     */
    private DeprecatedConfigListener configListener = new DeprecatedConfigListener() {
        @Override
        public void onKeyChanged(String s, String key) {
            if (TALK_SOUND_KEY.equals(key)) {
                refreshSoundConfig(true);
                return;
            }
            if (CONF_SOUND_KEY.equals(key)) {
                refreshSoundConfig(false);
            }
        }
    };

    /**
     * Privilege from the last successful queryCustomSoundPrivilege. reset clears it so the next
     * query cannot be served from cache.
     */
    private SoundPrivilege customSoundPrivilege;

    /**
     * Created eagerly, so both sound configs are read as soon as the class is first used.
     */
    public static final SoundManager INSTANCE = new SoundManager();

    private SoundManager() {
        listeners = new LinkedList<>();
        emptySound = new MoziSoundModel();
        downloader = new SoundDownloader();

        // listeners must already exist here, because applySoundConfig ends with notifyListeners.
        // Both kinds are loaded before configListener is handed over.
        refreshSoundConfig(true);
        refreshSoundConfig(false);

        // configListener is passed once per sound key; its onKeyChanged works out the kind from
        // the key it receives.
        GaeaConfigInterface.getInstance().registerConfigChangeListener2(CONF_NAMESPACE, TALK_SOUND_KEY, configListener);
        GaeaConfigInterface.getInstance().registerConfigChangeListener2(CONF_NAMESPACE, CONF_SOUND_KEY, configListener);
    }

    /**
     * 注册铃声变化监听
     */
    public void addListener(SoundChangeListener listener) {
        if (listener == null) {
            return;
        }

        // Duplicates are skipped so each listener is notified only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 解注册铃声变化监听
     */
    public void removeListener(SoundChangeListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * Ignores isTalkOrConf: both kinds share the same emptySound instance.
     */
    public MoziSoundModel getDefaultSound(boolean isTalkOrConf) {
        return emptySound;
    }

    /**
     * Tries the in-memory copy first, then the persisted JSON. Returns null when neither exists or
     * when the stored string is empty, which is what setCustomSound writes for null.
     */
    private MoziSoundModel getCustomSound(boolean isTalkOrConf) {
        MoziSoundModel sound = isTalkOrConf ? customTalkSound : customConfSound;
        if (sound != null) {
            return sound;
        }

        // get cached
        String cached = PreferenceStore.getString(isTalkOrConf ? CUSTOM_TALK_SOUND_KEY : CUSTOM_CONF_SOUND_KEY);
        if (StringUtils3.isEmpty(cached)) {
            return null;
        }

        return JsonUtils3.fromJson(cached, MoziSoundModel.class);
    }

    /**
     * Updates memory and persistence together. A null sound is stored as an empty string, which
     * getCustomSound reads back as no custom sound.
     */
    private void setCustomSound(boolean isTalkOrConf, MoziSoundModel customSound) {
        if (isTalkOrConf) {
            customTalkSound = customSound;
        } else {
            customConfSound = customSound;
        }

        PreferenceStore.putString(isTalkOrConf ? CUSTOM_TALK_SOUND_KEY : CUSTOM_CONF_SOUND_KEY,
                customSound == null ? "" : JsonUtils3.toJson(customSound));
    }

    /**
     * 获取铃声
     *
     * @param isTalkOrConf true 获取单聊铃声，false 获取群聊铃声
     * @return 铃声要么使用了资源文件，要么指定了有效的 Uri，可能为 null
     */
    public RingtoneMedia getRingtone(boolean isTalkOrConf) {
        MoziSoundModel sound = getSound(isTalkOrConf);

        return getRingtoneMedia(sound);
    }

    /**
     * Fallbacks in order: a null sound gives null; a default sound gives the bundled raw.incoming
     * resource; an existing local file gives a file Uri; otherwise the URL from the media id is
     * used, or null if the id cannot be converted. fetchSoundFile also starts a download when the
     * file is missing, so a later call can use the file.
     */
    public RingtoneMedia getRingtoneMedia(MoziSoundModel sound) {
        if (sound == null) {
            return null;
        }

        if (isDefaultSound(sound)) {
            return getDefaultRingtone();
        }
        File file = fetchSoundFile(sound);
        if (file != null && file.exists()) {
            return new RingtoneMedia(Uri.fromFile(file));
        }
        return getRingtoneByMediaId(sound.mediaId);
    }

    private RingtoneMedia getDefaultRingtone() {
        return new RingtoneMedia(AppResources9.raw.incoming);
    }

    private RingtoneMedia getRingtoneByMediaId(String mediaId) {
        String url = convertMediaIdToUrl(mediaId);
        if (StringUtils2.isEmpty(url)) {
            return null;
        }

        return new RingtoneMedia(Uri.parse(url));
    }

    /**
     * Any Throwable from the conversion is logged and turned into null, and getRingtoneByMediaId
     * treats null as no ringtone.
     */
    private String convertMediaIdToUrl(String mediaId) {
        String url = null;
        try {
            url = MediaIdManager.convertToUrl(mediaId);
        } catch (Throwable ex) {
            DDLog.b(TAG, "invalid sound media id, " + ex.getMessage());
        }
        return url;
    }

    /**
     * 获取铃声描述信息
     *
     * @param isTalkOrConf true 获取单聊铃声，false 获取群聊铃声
     * @return 铃声描述，可能为 null
     */
    public MoziSoundModel getSound(boolean isTalkOrConf) {
        // Returns null for a kind until applySoundConfig has stored a model for it.
        return isTalkOrConf ? talkSound : confSound;
    }

    /**
     * Realm users read the config with the realm's main org id; everyone else uses the parsed org
     * id of the current user. An empty string is the default. applySoundConfig then drops the
     * result if it is unchanged.
     */
    private void refreshSoundConfig(boolean isTalkOrConf) {
        String key = isTalkOrConf ? TALK_SOUND_KEY : CONF_SOUND_KEY;

        long orgId = UserRealmInterface.getInterfaceImpl().isRealmUser() ? UserRealmInterface.getInterfaceImpl().getMainRealmFlagOrgId() : LongParser.parse(UserEngineInterface.getInterfaceImpl().getOrgId());
        String config = GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, key, orgId, "");
        applySoundConfig(isTalkOrConf, config);
    }

    /**
     * Trace: a new config {"soundId":"s1"} parses to a model with no mediaId. The model is stored
     * and its download started. Because it is incomplete, it is filled from customSounds, else the
     * persisted custom sound, else a server query. An empty string, unparsable JSON or a model
     * without soundId all yield emptySound instead.
     */
    private void applySoundConfig(boolean isTalkOrConf, String config) {
        String old = isTalkOrConf ? talkSoundConfig : confSoundConfig;
        // Skipping an unchanged string stops repeated config callbacks, and setSound's own local
        // apply, from notifying listeners twice.
        if (StringUtils3.isEqual(old, config)) {
            return;
        }

        DDLog.d(TAG, "update sound config : " + isTalkOrConf + ", " + config);

        // The raw string is recorded before parsing, so a bad string is not parsed again when the
        // same string arrives later.
        if (isTalkOrConf) {
            talkSoundConfig = config;
        } else {
            confSoundConfig = config;
        }

        MoziSoundModel model;
        if (StringUtils2.isEmpty(config)) {
            model = getDefaultSound(isTalkOrConf);
        } else {
            model = JsonUtils3.fromJson(config, MoziSoundModel.class);

            if (model == null || StringUtils2.isEmpty(model.soundId)) {
                model = getDefaultSound(isTalkOrConf);
            }
        }

        if (isTalkOrConf) {
            talkSound = model;
        } else {
            confSound = model;
        }

        // Default sounds are never downloaded. Any other sound starts a background download when
        // its file is missing.
        if (!isDefaultSound(model)) {
            fetchSoundFile(model);
        }

        // Incomplete means the model has a soundId but is missing its mediaId or name. Every other
        // model, including the default emptySound, goes to setCustomSound in the else branch and
        // is persisted.
        if (isIncompleteSound(model)) {
            // try to fetch a full one, by caches
            boolean matched = matchCustomSound(isTalkOrConf, customSounds, true);
            if (!matched) {
                // fetch the full one by query
                MoziSoundModel custom = getCustomSound(isTalkOrConf);
                // The persisted model is matched without saving, because it already came from
                // storage.
                matched = custom != null && matchCustomSound(isTalkOrConf, Collections.singletonList(custom), false);
                if (!matched) {
                    // This lookup is asynchronous. Listeners are notified below before it
                    // finishes, and a later success fills talkSound or confSound in place without
                    // another notification.
                    completeSoundModel(isTalkOrConf);
                }
            }
        } else {
            // save custom
            setCustomSound(isTalkOrConf, model);
        }

        notifyListeners(isTalkOrConf);
    }

    /**
     * Drops the cached list and privilege so the next queries go to the network. It then rereads
     * both configs with the org id that is current at this moment; listeners hear only about kinds
     * whose config string changed.
     */
    public void reset() {
        customSounds = null;
        customSoundPrivilege = null;

        refreshSoundConfig(true);
        refreshSoundConfig(false);
    }

    /**
     * 查询当前用户可用的铃声列表
     *
     * @param immediately true 有缓存时立即返回缓存，并继续从网络获取
     * @param callback    回调
     */
    public void queryCustomSounds(boolean immediately, final Callback3<List<MoziSoundModel>> callback) {
        DDLog.d(TAG, "queryCustomSounds, immediately : " + immediately);
        Callback3<List<MoziSoundModel>> pending = callback;
        // With immediately set and a cached list, the cache goes to callback at once and pending
        // becomes null. The network result then only refreshes customSounds and is not handed to
        // callback.
        if (immediately && customSounds != null) {
            DDLog.d(TAG, "use cached custom sounds");
            ThreadUtils2.callOnMain(callback, this.customSounds);
            // 立刻返回缓存，取消 callback
            pending = null;
        }
        final Callback3<List<MoziSoundModel>> resultCallback = pending;
        ServiceFactory.get(MoziSoundAppI.class).queryVisibleSounds(new ServiceCallback<MoziSoundResultModel>() {
            @Override
            public void onSuccess(MoziSoundResultModel resultModel) {
                DDLog.d(TAG, "updateSoundModels success, count = " + (resultModel.soundList == null ? 0 : resultModel.soundList.size()));

                // A null list is stored as an empty list, so a later immediate query still finds a
                // cache.
                if (resultModel.soundList == null) {
                    customSounds = new LinkedList<>();
                } else {
                    customSounds = resultModel.soundList;
                }

                ThreadUtils2.callOnMain(resultCallback, customSounds);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                // On failure the cached customSounds is left as it was and the error goes to the
                // pending callback.
                CallResult result = CallResult.ofCode(s, s1);
                DDLog.b(TAG, "updateSoundModels failed, " + CallResult.toText(result));
                ThreadUtils2.callOnMain(resultCallback, result);
            }
        });
    }

    /**
     * 设置铃声
     *
     * @param isTalkOrConf true 单聊铃声，false 群聊铃声
     * @param sound        选择的铃声，不能为 null，否则回调错误信息
     * @param callback     回调，可用于检测设置结果
     */
    public void setSound(final boolean isTalkOrConf, MoziSoundModel sound, final Callback3 callback) {
        if (sound == null) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("sound can't be null"));
            return;
        }

        // The model's JSON becomes the config value. On success, that same string is applied
        // locally right away, so the current model and listeners update without waiting for
        // configListener. A later key-change callback carrying the identical string is then
        // skipped by applySoundConfig.
        final String json = JsonUtils3.toJson(sound);

        DDLog.d(TAG, "setSound, isTalkOrConf = " + isTalkOrConf + ", sound = " + json);

        GaeaConfigInterface.getInstance().registerConfigChangeListener4(CONF_NAMESPACE, isTalkOrConf ? TALK_SOUND_KEY : CONF_SOUND_KEY, json, new ResultCallback6() {
            @Override
            public void onSuccess() {
                DDLog.d(TAG, "setSound success, isTalkOrConf = " + isTalkOrConf + ", soundId = " + sound.soundId);
                applySoundConfig(isTalkOrConf, json);
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                DDLog.b(TAG, "setSound failed, isTalkOrConf = " + isTalkOrConf + ", soundId = " + sound.soundId + ", errCode = " + errorCode + ", msg = " + errorMsg);
                ThreadUtils2.callOnMain(callback, CallResult.ofCode(errorCode, errorMsg));
            }
        });
    }

    /**
     * Returns the expected local path whether or not the file exists yet. A missing file starts a
     * download with no callback; SoundDownloader ignores a second request for a soundId that is
     * already downloading.
     */
    private File fetchSoundFile(MoziSoundModel sound) {
        if (sound == null) {
            return null;
        }

        File file = downloader.getSoundFile(sound.soundId);
        if (!file.exists()) {
            DDLog.d(TAG, "fetchSoundFile not exists,start download " + sound.soundId);
            downloader.download(sound, null);
        }

        return file;
    }

    /**
     * Copies only the id, media id and name into dst in place, so the object held in talkSound or
     * confSound is updated without replacing the reference.
     */
    private void copySoundFields(MoziSoundModel src, MoziSoundModel dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.soundId = src.soundId;
        dst.mediaId = src.mediaId;
        dst.soundName = src.soundName;
    }

    /**
     * Linear search returning the first entry with an equal soundId. Returns null for a null or
     * empty list, or when nothing matches.
     */
    private MoziSoundModel findSoundById(String soundId, List<MoziSoundModel> sounds) {
        if (CollectionUtils4.isEmpty((Collection) sounds)) {
            return null;
        }

        for (MoziSoundModel sound : sounds) {
            if (StringUtils3.isEqual(soundId, sound.soundId)) {
                return sound;
            }
        }

        return null;
    }

    /**
     * Completes the current model of the kind from a list entry with the same soundId. Returns
     * false when the model is null or already complete, when the list is empty, or when no id
     * matches; returns true after copying. save decides whether the completed model is persisted.
     */
    private boolean matchCustomSound(boolean isTalkOrConf, List<MoziSoundModel> customSounds, boolean save) {
        MoziSoundModel model = isTalkOrConf ? talkSound : confSound;
        if (model == null || !isIncompleteSound(model)) {
            // 不需要检查
            return false;
        }

        if (CollectionUtils4.isEmpty((Collection) customSounds)) {
            return false;
        }

        MoziSoundModel matched = findSoundById(model.soundId, customSounds);
        if (matched == null) {
            return false;
        }

        copySoundFields(matched, model);
        if (save) {
            setCustomSound(isTalkOrConf, model);
        }

        return true;
    }

    /**
     * Asks the server for the model by soundId. On success, matchCustomSound rechecks the current
     * model at that moment, so a model that was replaced meanwhile by a complete one, or by one
     * with another id, is left alone. Failures are only logged.
     */
    private void completeSoundModel(final boolean isTalkOrConf) {
        MoziSoundModel model = isTalkOrConf ? talkSound : confSound;
        if (model == null || !isIncompleteSound(model)) {
            return;
        }

        DDLog.d(TAG, "completeSoundModel " + isTalkOrConf + ", sound " + model.soundId);
        ServiceFactory.get(MoziSoundAppI.class).getSoundModel(model.soundId, new ServiceCallback<MoziSoundModel>() {
            @Override
            public void onSuccess(MoziSoundModel sound) {
                if (sound == null) {
                    return;
                }
                DDLog.d(TAG, "completeSoundModel success");
                matchCustomSound(isTalkOrConf, Collections.singletonList(sound), true);
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable throwable) {
                DDLog.b(TAG, "completeSoundModel failed " + errorCode + ", " + errorMsg);
                // 查找的时候出现异常了
            }
        });
    }

    /**
     * Example: soundId s1, mediaId m1 and an empty name gives true. An empty soundId gives false,
     * because that is the default sound.
     */
    private boolean isIncompleteSound(MoziSoundModel sound) {
        // 关键信息不能为空
        return sound != null && !StringUtils2.isEmpty(sound.soundId) && (StringUtils2.isEmpty(sound.mediaId) || StringUtils2.isEmpty(sound.soundName));
    }

    /**
     * Any model with an empty soundId counts as the default, not only emptySound.
     */
    public boolean isDefaultSound(MoziSoundModel sound) {
        return sound != null && StringUtils2.isEmpty(sound.soundId);
    }

    /**
     * Runs synchronously on the thread that called applySoundConfig.
     */
    private void notifyListeners(boolean isTalkOrConf) {
        for (SoundChangeListener listener : listeners) {
            listener.onSoundChanged(isTalkOrConf);
        }
    }

    /**
     * 电话铃声（推送用）
     */
    public String getSessionRingtoneNotification(IConfSession session) {
        // ConfUtils3.isInfoFlagX picks the kind; true selects the talk sound.
        boolean isSingleSession = ConfUtils3.isInfoFlagX(session);
        return getRingtoneNotification(isSingleSession);
    }

    /**
     * 电话铃声（推送用）
     */
    public String getRingtoneNotification(boolean isTalkOrConf) {
        // Returns a notification channel id. The standard Telephone channel is used when custom
        // sounds are off, when the sound is missing or default, or when its media id gives no URL.
        // Otherwise a per-kind channel is registered with the media URL's Uri; a downloaded file
        // is not used here.
        if (!isCustomSoundSupported()) {
            return ChannelIdProvider.getChannelId(DtChannel.Telephone);
        }

        MoziSoundModel sound = getSound(isTalkOrConf);
        if (sound == null || isDefaultSound(sound)) {
            // 使用默认的通知铃声
            return ChannelIdProvider.getChannelId(DtChannel.Telephone);
        }

        RingtoneMedia media = getRingtoneByMediaId(sound.mediaId);
        if (media == null) {
            // url 出错，使用默认通知铃声
            return ChannelIdProvider.getChannelId(DtChannel.Telephone);
        }

        Uri uri = media.getUri();
        // The channel id is fixed for each kind, so talk and conference custom sounds each map to
        // a single channel id.
        String id = isTalkOrConf ? "telephone_custom_talk" : "telephone_custom_conf";
        String name = StringResolver.getString(isTalkOrConf ? AppResources9.string.dt_conf_custom_talk_notification : AppResources9.string.dt_conf_custom_conf_notification);

        return ChannelRegistry.getInstance().registerChannel(id, sound.mediaId, DtChannelGroup.Other, id, uri, name);
    }

    /**
     * @param sound 使用这个声音
     * @return 已注册或者查找的声音，如果找不到，用默认的
     */
    public RingtoneMedia getRingtoneOrDefault(MoziSoundModel sound) {
        // Unlike getRingtoneMedia, this never returns null and never looks at a downloaded file. A
        // missing media id and an unconvertible one both fall back to raw.incoming.
        if (sound == null || StringUtils3.isEmpty(sound.mediaId)) {
            return getDefaultRingtone();
        } else {
            RingtoneMedia ret = getRingtoneByMediaId(sound.mediaId);
            if (ret == null) {
                return getDefaultRingtone();
            } else {
                return ret;
            }
        }
    }

    /**
     * The ringtone a conference names by its key (a media id); like getRingtoneOrDefault, never
     * null: a key that gives no URL falls back to raw.incoming.
     */
    public RingtoneMedia getRingtoneForKey(String key) {
        RingtoneMedia media = StringUtils3.isEmpty(key) ? null : getRingtoneByMediaId(key);
        return media == null ? getDefaultRingtone() : media;
    }

    public boolean isCustomSoundSupported() {
        return ConferenceFeatureFlags.isCustomSoundEnabled();
    }

    /**
     * Uses the same cache-then-network pattern as queryCustomSounds. Each request carries the
     * CustomRingtone function id and a freshly generated random requestId.
     */
    public void queryCustomSoundPrivilege(boolean immediately, final Callback3<SoundPrivilege> callback) {
        DDLog.d(TAG, "query custom sound privilege, immediately = " + immediately);

        Callback3<SoundPrivilege> pending = callback;
        if (immediately && customSoundPrivilege != null) {
            DDLog.d(TAG, "use cached custom sound privilege");
            ThreadUtils2.callOnMain(callback, this.customSoundPrivilege);
            pending = null;
        }

        MoziQueryFunctionModel model = new MoziQueryFunctionModel();
        model.functionId = ConfBizFunction.CustomRingtone.getKey();
        model.requestId = UUID.randomUUID().toString();

        final Callback3<SoundPrivilege> resultCallback = pending;
        ServiceFactory.get(MoziFunctionAppService.class).listFunctionDetails(model, new ServiceCallback<MoziListFunctionDetailsResultModel>() {
            @Override
            public void onSuccess(MoziListFunctionDetailsResultModel resultModel) {
                MoziFunctionDetailModel functionDetail = ConfBizUtils.findFunctionDetail(ConfBizFunction.CustomRingtone, resultModel.functionDetailList);
                // The detail found for CustomRingtone may be null; SoundPrivilege accepts that and
                // describe() then reports none.
                customSoundPrivilege = new SoundPrivilege(functionDetail, resultModel.actionInfo);
                DDLog.d(TAG, "query custom sound privilege success " + customSoundPrivilege.describe());

                ThreadUtils2.callOnMain(resultCallback, customSoundPrivilege);
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable throwable) {
                DDLog.d(TAG, "query custom sound privilege failed " + errorCode + ", " + errorMsg);
                CallResult result = CallResult.ofCode(errorCode, errorMsg);
                ThreadUtils2.callOnMain(resultCallback, result);
            }
        });
    }

    /**
     * 铃声变化监听
     */
    public interface SoundChangeListener {
        /**
         * 回调
         *
         * @param isTalkOrConf ture 单聊铃声变化，false 群聊铃声变化
         */
        void onSoundChanged(boolean isTalkOrConf);
    }
}
