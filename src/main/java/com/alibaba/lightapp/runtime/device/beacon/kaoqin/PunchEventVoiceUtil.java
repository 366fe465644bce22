/*
 * Turns the string extensions of a punch push into sound. tryBroadcastAtmVoice runs only when
 * reversBroadcastEnable is true: it parses atmVoiceModel into an AtmBluetoothCheckPushModel and
 * hands it to KaoQinManager. playPunchEventVoice either plays a built-in SoundPoolUtil sound or
 * asks BleVoiceManager to play a custom BleVoiceModel. The custom path needs voice 1 or 2, a
 * voiceTimeout deadline and a parseable voiceModel; any missing piece falls back to the default
 * sound, while a zero or passed deadline plays nothing. The playback callback records timing to
 * RuntimeTrace and KaoQinStatistic and replays the default sound on failures other than
 * play_timeout.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.idl.model.AtmBluetoothCheckPushModel;
import com.alibaba.lightapp.runtime.idl.model.BleVoiceModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.SoundPoolUtil;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.StringUtils2;

/**
 * 考勤打卡事件的语音播报
 */
public class PunchEventVoiceUtil {

    private static final String TAG = "PunchEventVoiceUtil";

    private static final String FIELD_VOICE_MODEL = "voiceModel";
    private static final String FIELD_VOICE_TIMEOUT = "voiceTimeout";
    private static final String FIELD_REVERS_BROADCAST_ENABLE = "reversBroadcastEnable";
    private static final String FIELD_ATM_VOICE_MODEL = "atmVoiceModel";

    private static final String FIELD_TEXT = "text";
    private static final String FIELD_CORP_ID = "corpId";
    private static final String FIELD_DUTY_TYPE = "dutyType";
    private static final String FIELD_VOICE_TYPE = "voiceType";
    private static final String FIELD_VOICE_URL = "voiceUrl";

    private static final String FIELD_DEVICE_ID = "deviceId";
    private static final String FIELD_ATM_USER_ID = "atmUserId";
    private static final String FIELD_USER_CHECK_TIME = "userCheckTime";
    private static final String FIELD_MAJOR = "major";
    private static final String FIELD_MINOR = "minor";
    private static final String FIELD_EXPIRE_AT = "expireAt";
    private static final String FIELD_DURATION = "duration";
    private static final String FIELD_DEV_SERV_ID = "devServId";

    /**
     * 尝试播报ATM语音(交给KaoQinManager处理蓝牙打卡)
     */
    public static void tryBroadcastAtmVoice(Map<String, String> extensionsMap) {
        // Null or empty extensions mean there is no ATM push, so nothing reaches KaoQinManager.
        if (extensionsMap == null || extensionsMap.isEmpty()) {
            return;
        }
        // 是否允许广播语音播报
        boolean canBroadcast = LongParser.parseBoolean(extensionsMap.get(FIELD_REVERS_BROADCAST_ENABLE), false);
        // The flag defaults to false, so a missing value disables broadcasting.
        if (!canBroadcast) {
            return;
        }

        String atmModelJsonString = extensionsMap.get(FIELD_ATM_VOICE_MODEL);
        if (TextUtils.isEmpty(atmModelJsonString)) {
            return;
        }

        // A string that JsonUtils3 cannot turn into an object yields null and ends the call
        // silently.
        JSONObject atmVoiceModelObj = JsonUtils3.parseJsonObject(atmModelJsonString);
        if (atmVoiceModelObj == null) {
            return;
        }

        // A fresh model is built for each push, and its fields are copied one to one from the
        // atmVoiceModel JSON, keyed by the FIELD_ constants above.
        AtmBluetoothCheckPushModel bluetoothCheckPushModel = new AtmBluetoothCheckPushModel();
        bluetoothCheckPushModel.dutyType = atmVoiceModelObj.getInteger(FIELD_DUTY_TYPE);
        bluetoothCheckPushModel.deviceId = atmVoiceModelObj.getLong(FIELD_DEVICE_ID);
        bluetoothCheckPushModel.atmUserId = atmVoiceModelObj.getInteger(FIELD_ATM_USER_ID);
        bluetoothCheckPushModel.userCheckTime = atmVoiceModelObj.getLong(FIELD_USER_CHECK_TIME);
        bluetoothCheckPushModel.major = atmVoiceModelObj.getInteger(FIELD_MAJOR);
        bluetoothCheckPushModel.minor = atmVoiceModelObj.getInteger(FIELD_MINOR);
        bluetoothCheckPushModel.expireAt = atmVoiceModelObj.getLong(FIELD_EXPIRE_AT);
        bluetoothCheckPushModel.duration = atmVoiceModelObj.getInteger(FIELD_DURATION);
        bluetoothCheckPushModel.devServId = atmVoiceModelObj.getInteger(FIELD_DEV_SERV_ID);

        // The KaoQinManager singleton receives the finished model; this method returns nothing and
        // reports no outcome to its caller.
        KaoQinManager.getInstance().receiveBluetoothCheck(bluetoothCheckPushModel);
    }

    /**
     * 播放打卡事件声音, 无自定义语音时播放默认声音
     */
    public static void playPunchEventVoice(Map<String, String> extensionsMap, String corpId, Integer voice) {
        // The thread check comes before every branch, so it applies to the fallback paths as well.
        CommonUtils.throwExceptionNotMainThread();
        // Only voice values 1 and 2 may use a custom voice. Null, any other value or missing
        // extensions go straight to the default sound for that voice; for example, voice 3 plays
        // LongParser.getSoundId(3).
        if (extensionsMap == null || extensionsMap.isEmpty() ||
                voice == null || (voice != 1 && voice != 2)) {
            SoundPoolUtil.getInstance().playSound(LongParser.getSoundId(voice));
            return;
        }

        // 时效Timeout
        String voiceTimeout = extensionsMap.get(FIELD_VOICE_TIMEOUT);
        // Without a voiceTimeout there is no deadline for the custom voice, so the default sound
        // plays instead.
        if (TextUtils.isEmpty(voiceTimeout)) {
            SoundPoolUtil.getInstance().playSound(LongParser.getSoundId(voice));
            return;
        }

        // 动态生成的语音内容
        String voiceModelJsonString = extensionsMap.get(FIELD_VOICE_MODEL);
        if (TextUtils.isEmpty(voiceModelJsonString)) {
            SoundPoolUtil.getInstance().playSound(LongParser.getSoundId(voice));
            return;
        }

        // A voiceModel that is not valid JSON falls back to the default sound, just like an absent
        // one.
        JSONObject voiceModel = JsonUtils3.parseJsonObject(voiceModelJsonString);
        if (voiceModel == null) {
            SoundPoolUtil.getInstance().playSound(LongParser.getSoundId(voice));
            return;
        }

        // Unlike the fallbacks above, a deadline of zero or less stops without any sound and only
        // leaves a trace.
        long voiceTimeoutTimeStamp = LongParser.parseLong(voiceTimeout);
        // 未设置voiceTimeoutTimeStamp时，不播放打卡语音
        if (voiceTimeoutTimeStamp <= 0) {
            RuntimeTrace.trace("attendance", TAG, "ding atm play custom sound v2 return for expire");
            return;
        }

        // lastTime is the remaining window. For example, a deadline of 10000 against a now of 7000
        // gives 3000 ms, which is passed to playVoiceV2; zero or less means the voice is stale and
        // nothing plays.
        long lastTime = voiceTimeoutTimeStamp - ActivityUtils.nowMillis();
        if (lastTime <= 0) {
            // 已过期的声音, 不播放
            RuntimeTrace.trace("attendance", TAG, "ding atm play custom sound v2 return for expire");
            return;
        }

        // Every model field is read as a string, including dutyType, which the ATM path reads as
        // an integer.
        BleVoiceModel model = new BleVoiceModel();
        model.corpId = voiceModel.getString(FIELD_CORP_ID);
        model.dutyType = voiceModel.getString(FIELD_DUTY_TYPE);
        model.text = voiceModel.getString(FIELD_TEXT);
        model.voiceType = voiceModel.getString(FIELD_VOICE_TYPE);
        model.voiceUrl = voiceModel.getString(FIELD_VOICE_URL);

        // elapsedRealtime is monotonic, so the measured play time is not affected by wall-clock
        // changes during playback.
        final long startPlay = SystemClock.elapsedRealtime();
        // corpId and voice come from the method arguments, not from the model's corpId, and
        // lastTime is passed along as the remaining window.
        BleVoiceManager.getInstance().playVoiceV2(corpId, voice, lastTime, model,
                new BleVoiceManager.PlayVoiceCallback() {
                    @Override
                    public void onPlaySuccess() {
                        // useTime is the milliseconds from the request to this callback, and it
                        // feeds the success statistic.
                        long useTime = SystemClock.elapsedRealtime() - startPlay;
                        RuntimeTrace.trace("attendance", TAG,
                                StringUtils2.concat("ding atm play custom sound v2\uff0cut=", useTime));
                        KaoQinStatistic.bleCustomVoiceSuccess(useTime);

                    }

                    @Override
                    public void onPlayFail(String errorCode, String errorStr) {
                        long useTime = SystemClock.elapsedRealtime() - startPlay;
                        RuntimeTrace.trace(
                                "attendance",
                                TAG,
                                StringUtils2.concat("ding atm play custom sound v2 fail, code=", errorCode,
                                        "; msg=", errorStr,
                                        "; ut=", useTime)
                        );
                        KaoQinStatistic.bleCustomVoiceFail(errorCode, useTime);

                        // Every error code except play_timeout replays the default sound for
                        // voice, so a timeout ends in silence.
                        if (!"play_timeout".equals(errorCode)) {
                            SoundPoolUtil.getInstance().playSound(LongParser.getSoundId(voice));
                        }
                    }
                });
    }
}
