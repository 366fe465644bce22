/*
 * Reports language-related metrics. Publish and subscribe stream results are committed as a
 * measure with result, language, error, conference and user dimensions plus a cost time. Subtitle,
 * voice and translator actions are sent as click events with small key-value maps. Every stream
 * report first makes sure metrics are registered, then builds a DimensionValueSet and a
 * MeasureValueSet and commits them under the module name.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LanguageStatistic {

    private static final String TAG = "LanguageStatistic";

    private static final String MODULE = "tele_conf_language_android";

    private static final String SUBSCRIBE_STREAM = "subscribe_stream";
    private static final String PUBLISH_STREAM = "publish_stream";

    //参数
    private static final String KEY_RESULT = "result";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_ERR_CODE = "err_code";
    private static final String KEY_ERR_MSG = "err_msg";
    private static final String KEY_CONF_ID = "conf_id";
    private static final String KEY_UID = "uid";
    private static final String KEY_MEASURE_TIME = "measure_time";

    /**
     * Filled by registerMetrics and never reset; registration runs once per process for each
     * innerName.
     */
    private static final Set<String> sRegisteredNames = new HashSet<>();

    public static void reportPublishStream(
            boolean isSuccess, double costTime, LanguageItem item, CallResult callResult,
            IConfSession session) {

        // Shares one path with reportSubscribeStream; only the innerName passed to reportStream
        // differs.
        reportStream(PUBLISH_STREAM, isSuccess, costTime, item, callResult, session);
    }

    public static void reportSubscribeStream(
            boolean isSuccess, double costTime, LanguageItem item, CallResult callResult,
            IConfSession session) {

        reportStream(SUBSCRIBE_STREAM, isSuccess, costTime, item, callResult, session);
    }

    private static void reportStream(String innerName, boolean isSuccess, double costTime,
                                     LanguageItem item, CallResult callResult,
                                     IConfSession session) {

        registerMetrics(innerName);

        DimensionValueSet dimSet = DimensionValueSet.create();

        dimSet.setValue(KEY_RESULT, isSuccess ? "1" : "0");

        if (item != null) {
            dimSet.setValue(KEY_TYPE, item.type);
            dimSet.setValue(KEY_DISPLAY_NAME, item.displayName);
        } else {
            // A missing language is recorded as the literal type "null", and no display name is
            // set.
            dimSet.setValue(KEY_TYPE, "null");
        }

        // Error code and message are added only when a CallResult is given; calls without one
        // leave those dimensions unset.
        if (callResult != null) {
            dimSet.setValue(KEY_ERR_CODE, callResult.getCodeText());
            dimSet.setValue(KEY_ERR_MSG, callResult.getMessage());
        }

        if (session != null) {
            dimSet.setValue(KEY_CONF_ID, session.getLocalUserId());
        }

        // The uid dimension is always set, from ContactUtils, regardless of the session argument.
        dimSet.setValue(KEY_UID, String.valueOf(ContactUtils.getCurrentUid2()));

        MeasureValueSet measureSet = MeasureValueSet.create();
        // costTime is the only measure and is stored as given, in whatever unit the caller uses.
        measureSet.setValue(KEY_MEASURE_TIME, costTime);

        StatTracker.getInstance().commit(MODULE, innerName, dimSet, measureSet);
    }

    private static void registerMetrics(String innerName) {
        if (!sRegisteredNames.add(innerName)) {
            return;
        }

        // The keys registered here cover every dimension set in reportStream, and measure_time is
        // the single measure.
        DimensionSet dimensionSet = DimensionSet.create();

        dimensionSet.addDimension(KEY_RESULT);
        dimensionSet.addDimension(KEY_TYPE);
        dimensionSet.addDimension(KEY_DISPLAY_NAME);
        dimensionSet.addDimension(KEY_ERR_CODE);
        dimensionSet.addDimension(KEY_ERR_MSG);
        dimensionSet.addDimension(KEY_CONF_ID);
        dimensionSet.addDimension(KEY_UID);

        MeasureSet measureSet = MeasureSet.create();

        measureSet.addMeasure(KEY_MEASURE_TIME);

        StatTracker.getInstance().register(MODULE, innerName, dimensionSet, measureSet);
    }

    /**
     * 字幕语言切换埋点
     */
    public static void reportSubtitleLangChange(LanguageItem fromLang, LanguageItem toLang) {
        Map<String, String> kv = new HashMap<>();
        // A missing source language is sent as "null" rather than leaving the key out.
        kv.put("originLang", fromLang == null ? "null" : fromLang.type);
        // A null target means subtitles were turned off, which goes out as a separate event with
        // no targetLang.
        if (toLang == null) {
            //字幕被关闭
            StatTracker.getInstance().ctrlClicked("video_conf_si_off_lang", kv);
        } else {
            kv.put("targetLang", toLang.type);
            StatTracker.getInstance().ctrlClicked("video_conf_si_switch_lang", kv);
        }
    }

    public static void reportVoiceChange(float value) {
        Map<String, String> kv = new HashMap<>();
        // The float is sent as text; for example, 0.5f becomes "0.5".
        kv.put("value", String.valueOf(value));
        StatTracker.getInstance().ctrlClicked("video_conf_si_voice_change", kv);
    }

    public static void reportSubtitleSheetShow() {
        StatTracker.getInstance().ctrlClicked("video_conf_si_sheet_show");
    }

    public static void reportSubtitleSheetDismiss(long value) {
        Map<String, String> kv = new HashMap<>();
        // The dismiss value goes out as text under the key time.
        kv.put("time", String.valueOf(value));
        StatTracker.getInstance().ctrlClicked("video_conf_si_sheet_dismiss", kv);
    }

    public static void reportTranslatorLangSwitch(LanguageItem fromLang, LanguageItem toLang) {
        Map<String, String> kv = new HashMap<>();
        kv.put("originLang", fromLang == null ? "null" : fromLang.type);
        // Both keys are always present, each falling back to "null".
        kv.put("targetLang", toLang == null ? "null" : toLang.type);
        StatTracker.getInstance().ctrlClicked("video_conf_si_translator_switch_lang", kv);
    }

    public static void reportTranslatorSwitchThrottle(long throttleTime, boolean isInSwitching) {
        Map<String, String> kv = new HashMap<>();
        kv.put("time", String.valueOf(throttleTime));
        // in_switching is sent as "true" or "false".
        kv.put("in_switching", String.valueOf(isInSwitching));
        StatTracker.getInstance().ctrlClicked("video_conf_si_translator_switch_lang_throttle", kv);
    }
}
