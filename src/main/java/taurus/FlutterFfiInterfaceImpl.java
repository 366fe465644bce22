/*
 * Implements the DTFFIInterface methods that Dart reaches through FFI, each returning plain values
 * or JSON strings built from app state. It covers device and user info, media id and pinyin
 * conversion, and config reads and writes keyed by module and key. It also handles offline
 * resource lookup, logging, result reporting and locale-aware sorting. Nothing is cached, so each
 * call reads the current values from the app's singletons and reflects the moment it was made.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.flutter_ffi.DTFFIInterface;
import com.alibaba.dingtalk.gaea.config.GaeaServiceInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.auth.AuthService;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.ut.device.UTDevice;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * DTFFI 接口的实现，供 Flutter ffi 调用
 */
public class FlutterFfiInterfaceImpl implements DTFFIInterface {

    @Override
    public String getDeviceInfo() {
        // Uses fastjson, serialized by toJSONString at the end; language and enlarge match what
        // AppSettingCallHandler returns, but the scheme goes under colorTheme rather than
        // colorScheme.
        JSONObject json = new JSONObject();
        json.put("language", AppContextHolder.getInstance().getAppRuntime().getLocale().toString());
        json.put("enlarge", PreferenceStore.getFloat(Doraemon.getContext(), "pref_font_scale", 1.0F));
        json.put("colorTheme", ThemeHelper.getColorScheme());
        json.put("deviceType", 1);
        json.put("systemVersion", Build.VERSION.SDK_INT);
        json.put("appName", "DingTalk");
        json.put("appVersion", ActivityUtils.getAppVersion(Doraemon.getContext()));
        json.put("appBundleId", AppContextHolder.getInstance().getApplicationContext().getPackageName());
        json.put("utdid", UTDevice.getUtdid(Doraemon.getContext()));
        json.put("deviceId", AuthService.getInstance().getDeviceId());
        // The environment passes through mapAppEnvironment, so Dart sees 0, 1 or 2 rather than the
        // raw AppEnvironment value.
        json.put("appEnvironment", mapAppEnvironment(AppEnvironment.current()));
        json.put("appCachesDirectory", AppContextHolder.getInstance().getApplicationContext().getCacheDir().getAbsolutePath());
        json.put("appType", getAppType());
        json.put("appMode", Doraemon.getRunningMode());

        return JSONObject.toJSONString(json);
    }

    private int getAppType() {
        String packageName = AppContextHolder.getInstance().getApplicationContext().getPackageName();
        // The global switch wins over the package check: when it is enabled the result is 2
        // whatever the package; 0 needs both the other switch and a matching package name, and
        // everything else is 99.
        if (FlutterSwitch.isGlobalEnabled()) {
            return 2;
        } else if (FlutterSwitch.isDingTalkEnabled() && "com.alibaba.android.rimet".equals(packageName)) {
            return 0;
        } else {
            return 99;
        }
    }

    /**
     * 转化Flutter ffi 的环境
     */
    private int mapAppEnvironment(int env) {
        // Release and any unrecognized environment both map to 0, pre-release to 1 and daily to 2.
        if (env == AppEnvironment.RELEASE) {
            return 0;
        } else if (env == AppEnvironment.PRE_RELEASE) {
            return 1;
        } else if (env == AppEnvironment.DAILY) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public String getCurrentUserInfo() {
        JSONObject json = new JSONObject();
        UserProfileExtensionObject user = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        // With no current profile the result is "{}"; otherwise the contact flags are sent as 1 or
        // 0, while isParentalControlMode is a true or false value, true only when the stored
        // string equals "1".
        if (user != null) {
            json.put("uid", user.uid);
            json.put("nick", user.nick);
            json.put("avatarMediaId", user.avatarMediaId);
            json.put("isStudentAccount", ContactInterface.getInterfaceImpl().isPseudoMobileAccount() ? 1 : 0);
            json.put("isForeignMobile", ContactInterface.getInterfaceImpl().isCurrentUserOverseas(AppContextHolder.getInstance().getApplicationContext()) ? 1 : 0);
            json.put("isParentalControlMode", TextUtils.equals(CloudSettingHelper.getInstance().getValue("dt_user", "parental_control_mode"), "1"));
        }

        return JSONObject.toJSONString(json);
    }

    @Override
    public String mediaId2Http(String mediaId) {
        // Only strings recognized as media ids are converted; other strings, and ids whose
        // conversion throws, are returned unchanged.
        if (MediaIdManager.isMediaIdString(mediaId)) {
            try {
                return MediaIdManager.convertToUrl(mediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }

        return mediaId;
    }

    @Override
    public String convertToPinyin(String source) {
        return PinyinConverter.getInstance().toPinyin(source);
    }

    @Override
    public void updateScrollableOffset(String pageId, double offset) {
        // The offset is stored only for a FlutterBoostFragment container that also implements
        // ValueHolder; empty ids and other containers are ignored without logging.
        if (!TextUtils.isEmpty(pageId)) {
            PageContainer container = NavigationContext.getInstance().findContainer(pageId);
            if (container instanceof FlutterBoostFragment && container instanceof ValueHolder) {
                ((ValueHolder) container).setValue(offset);
            }
        }
    }

    @Override
    public String emjFilePathFor(String key) {
        DynamicEmotionIdentifier emj = EmotionManager.getInstance().getIdentifier(key);
        // Unknown keys give an empty string rather than null.
        if (emj == null) {
            return "";
        }

        return emj.getFilePath();
    }

    @Override
    public void holmesLog(int errorCode, String errorMessage, String module, int logLevel, String tag, int adapter, String errorExtra, String message) {
        // Only errorMessage, logLevel and message reach the log writer; the other parameters are
        // accepted to match the interface and not used.
        FlutterLogWriter.logWithLevel(errorMessage, logLevel, message);
    }

    @Override
    public boolean getLemonBooleanValue(String module, String key, long anchor, boolean defaultValue) {
        // An empty module or key returns the caller's default without consulting config.
        if (StringHelper.isEmpty(module) || StringHelper.isEmpty(key)) {
            FlutterLogger.log("module or key is empty");
            return defaultValue;
        }

        // A positive anchor selects the overload that takes it; zero or a negative value uses the
        // overload without one.
        if (anchor > 0) {
            return GaeaConfigInterface.getInstance().getBooleanValue(module, key, anchor, defaultValue);
        } else {
            return GaeaConfigInterface.getInstance().getBooleanValue(module, key, defaultValue);
        }
    }

    @Override
    public String getLemonStringValue(String module, String key, long anchor, String defaultValue) {
        if (StringHelper.isEmpty(module) || StringHelper.isEmpty(key)) {
            FlutterLogger.log("module or key is empty");
            return defaultValue;
        }

        if (anchor > 0) {
            return GaeaConfigInterface.getInstance().getStringValue(module, key, anchor, defaultValue);
        } else {
            return GaeaConfigInterface.getInstance().getStringValue(module, key, defaultValue);
        }
    }

    @Override
    public void updateLemonBooleanValue(final String module, final String key, final boolean value) {
        // An empty module or key is logged and ignored; the update completes asynchronously and
        // its outcome is only logged.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            FlutterLogger.log("updateLemonBooleanValue module or key is empty");
            return;
        }

        GaeaServiceInterface.getInterfaceImpl().updateBoolean(module, key, Boolean.valueOf(value), new ResultCallback6() {
            @Override
            public void onSuccess() {
                FlutterLogger.log(CommonUtils.getAppendString("updateLemonBooleanValue success ", module, ":", key, ":", value));
            }

            @Override
            public void onFail(String s, String s1) {
                FlutterLogger.log(CommonUtils.getAppendString("updateLemonBooleanValue failed ", module, ":", key, ":", value, ", ", s, ", ", s1));
            }
        });
    }

    @Override
    public void updateLemonStringValue(final String module, final String key, String value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            FlutterLogger.log("updateLemonStringValue module or key is empty");
            return;
        }

        // A null value is stored as an empty string; finalValue exists because the callback needs
        // an effectively final copy.
        if (value == null) {
            value = "";
        }

        final String finalValue = value;
        GaeaServiceInterface.getInterfaceImpl().updateString(module, key, value, new ResultCallback6() {
            @Override
            public void onSuccess() {
                FlutterLogger.log(CommonUtils.getAppendString("updateLemonStringValue success ", module, ":", key, ":", finalValue));
            }

            @Override
            public void onFail(String s, String s1) {
                FlutterLogger.log(CommonUtils.getAppendString("updateLemonStringValue failed ", module, ":", key, ":", finalValue, ", ", s, ", ", s1));
            }
        });
    }

    @Override
    public String getOfflineResourcePath(String resName) {
        return LightAppRuntimeReverseInterface.getInterfaceImpl().getOfflinePackagePath(resName);
    }

    @Override
    public String getOfflineResourceVersion(String resName) {
        return LightAppRuntimeReverseInterface.getInterfaceImpl().getOfflinePackageVersion(resName);
    }

    @Override
    public void reportMotuResult(String namespace, String eventId, String attributes) {
        // All three strings must be non-empty; otherwise the result is dropped without logging.
        if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(attributes)) {
            FlutterResultStatistics.commit(namespace, eventId, attributes);
        }
    }

    @Override
    public String sortListStringByCurrentLocale(String joinedList) {
        // Input is a "#"-separated list, so "b#a#c" sorts to "a#b#c" under the chosen collator;
        // empty or null input is returned as is.
        if (TextUtils.isEmpty(joinedList)) {
            return joinedList;
        }

        // Arrays.asList is backed by the split array, which Collections.sort can reorder in place
        // even though the list has a fixed size.
        List<String> list = Arrays.asList(joinedList.split("#"));
        if (CollectionHelper.isEmpty(list)) {
            return joinedList;
        }

        Collator collator;
        // A simplified Chinese locale uses the SIMPLIFIED_CHINESE collator; every other locale
        // uses the device default.
        if (ActivityUtils.isSimplifiedChineseLocale()) {
            collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        } else {
            collator = Collator.getInstance(Locale.getDefault());
        }

        Collections.sort(list, collator);

        DDStringBuilder sb = new DDStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            // The separator goes only between items, so the output has no trailing "#".
            if (i < (list.size() - 1)) {
                sb.append("#");
            }
        }

        return sb.toString();
    }

    @Override
    public boolean enableFlutterMultiEngine() {
        return FlutterGrayConfig.isMultiEngineEnabled();
    }
}
