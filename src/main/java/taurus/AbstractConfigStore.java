/*
 * Implements the config store on one private SharedPreferences file named "_config", so every
 * instance shares the same values whatever session string it is given. Most settings are get/put
 * pairs on fixed keys, written through apply(), which updates memory at once and writes to disk in
 * the background. Server and user configs are stored as JSON strings through JsonUtil. A few
 * values are computed rather than stored: the capture rate is fixed, the playback rate comes from
 * the platform audio service, and audio dumping is never reported as disabled. Subclasses supply
 * the decoder type.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;

import com.ainemo.sdk.module.rest.model.ServerConfig;
import com.ainemo.sdk.module.rest.model.UserConfig;
import com.ainemo.util.JsonUtil;

public abstract class AbstractConfigStore
        implements ConfigStore {
    /**
     * Used for the audio service lookup and available to subclasses.
     */
    protected final Context context;
    private final SharedPreferences preferences;

    public AbstractConfigStore(Context context, String session) {
        this.context = context;
        // MODE_PRIVATE makes the file accessible only to this app.
        this.preferences = context.getSharedPreferences("_config", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isDebugAudioDumpEnabled() {
        return getBooleanPref("debug_enable_audio_dump", false);
    }

    @Override
    public void setDebugAudioDumpEnabled(boolean audioDumpEnabled) {
        putBooleanPref("debug_enable_audio_dump", audioDumpEnabled);
    }

    @Override
    public boolean isUiNeedSpeakers() {
        return getBooleanPref("uiNeedSpeakers", false);
    }

    @Override
    public void setUiNeedSpeakers(boolean uiNeedSpeakers) {
        putBooleanPref("uiNeedSpeakers", uiNeedSpeakers);
    }

    /**
     * Thin readers over the shared file; a key stored with a different type makes the getter throw
     * ClassCastException.
     */
    public String getStringPref(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getIntPref(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBooleanPref(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBooleanPref(String key, boolean value) {
        // apply() returns before the disk write finishes; getters in this process see the new
        // value immediately, but a crash right afterwards may lose it.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putStringPref(String key, String value) {
        preferences.edit().putString(key, value).apply();

    }

    public void putLongPref(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void clearAll() {
        // Removes every key in the file, including identity, proxy and config entries, so all
        // getters fall back to their defaults.
        preferences.edit().clear().apply();
    }

    @Override
    public void setCellPhone(String cellPhone) {
        preferences.edit().putString("cellPhone", cellPhone).apply();
    }

    @Override
    public String getCellPhone() {
        // Returns an empty string, not null, when nothing is stored; the id getters below return 0
        // in the same case.
        return preferences.getString("cellPhone", "");
    }

    @Override
    public void setUserId(long userId) {
        putLongPref("userId", userId);
    }

    @Override
    public long getUserId() {
        return preferences.getLong("userId", 0);
    }

    @Override
    public void setCallNumber(String callNumber) {
        preferences.edit().putString("callNumber", callNumber).apply();

    }

    @Override
    public String getCallNumber() {
        return preferences.getString("callNumber", "");
    }

    @Override
    public void setDeviceId(long deviceId) {
        putLongPref("deviceId", deviceId);
    }

    @Override
    public long getDeviceId() {
        return preferences.getLong("deviceId", 0);
    }

    /**
     * 设置设备uri
     */
    @Override
    public void setDeviceUri(String uri) {
        putStringPref("deviceUri", uri);
    }

    /**
     * 获取设备uri
     */
    @Override
    public String getDeviceUri() {
        return preferences.getString("deviceUri", "");
    }

    /**
     * 设置设备子显示名
     */
    @Override
    public void setDeviceDisplayName(String deviceDisplayName) {
        putStringPref("deviceDisplayName", deviceDisplayName);
    }

    /**
     * 获取设备子显示名
     */
    @Override
    public String getDeviceDisplayName() {
        return preferences.getString("deviceDisplayName", "");
    }

    @Override
    public void setServerConfig(ServerConfig serverConfig) {
        // Stored as a JSON string under the ServerConfig key, which getServerConfig parses back.
        preferences.edit().putString("ServerConfig", JsonUtil.toJson(serverConfig)).apply();
    }

    @Override
    public ServerConfig getServerConfig() {
        // Returns null in two cases: nothing is stored, or the stored string fails to parse, in
        // which case the exception is printed and swallowed.
        String serverConfigJson = preferences.getString("ServerConfig", "");
        if (!TextUtils.isEmpty(serverConfigJson)) {
            try {
                return JsonUtil.toObject(serverConfigJson, ServerConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void setUserConfig(UserConfig userConfig) {
        putStringPref("UserConfig", JsonUtil.toJson(userConfig));

    }

    @Override
    public UserConfig getUserConfig() {
        // Nothing is caught here, so parse errors from JsonUtil.toObject reach the caller.
        return JsonUtil.toObject(getStringPref("UserConfig", ""), UserConfig.class);
    }

    /**
     * 获取采集采样率
     */
    @Override
    public int getCaptureSampleRate() {
        // Fixed at 16000 and never read from preferences.
        return 16000;
    }

    /**
     * 获取底层播放采样率
     */
    @Override
    public int getAudioSampleRate() {

        // Kept when the audio service is unavailable or its output rate property is empty.
        int audioSampleRate = 48000;    //default

        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                String property = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                if (!TextUtils.isEmpty(property)) {
                    // A property of "44100", for example, yields 44100; a non-numeric value throws
                    // NumberFormatException out of this method.
                    audioSampleRate = Integer.parseInt(property);
                }
            }
        }
        return audioSampleRate;
    }

    @Override
    public boolean isAudioDumpDisabled() {
        // Always false, so this store never disables audio dumping.
        return false;
    }

    /**
     * 设置视频最大发送分辨率
     */
    @Override
    public void setVideoMaxResolutionTx(String videoMaxResolution) {
        preferences.edit().putString("videoMaxResolutionTx", videoMaxResolution).apply();
    }

    /**
     * 获取设备发送能力的最大视频分辨率
     */
    @Override
    public String getVideoMaxResolutionTx() {
        // Returns the string "1280_720" until setVideoMaxResolutionTx stores another value.
        return getStringPref("videoMaxResolutionTx", "1280_720");
    }

    @Override
    public void setSocketProxyIp(String socketProxyIp) {
        putStringPref("socketProxyIp", socketProxyIp);
    }

    @Override
    public String getSocketProxyIp() {
        // The proxy and serial getters default to null rather than an empty string, so callers
        // must handle null when nothing is set.
        return getStringPref("socketProxyIp", null);
    }

    @Override
    public void setSocketProxyPort(String socketProxyPort) {
        putStringPref("socketProxyPort", socketProxyPort);
    }

    @Override
    public String getSocketProxyPort() {
        return getStringPref("socketProxyPort", null);
    }

    @Override
    public void setSocketProxyUserName(String socketProxyUserName) {
        putStringPref("socketProxyUserName", socketProxyUserName);
    }

    @Override
    public String getSocketProxyUserName() {
        return getStringPref("socketProxyUserName", null);
    }

    @Override
    public void setSocketProxyPassword(String socketProxyPassword) {
        putStringPref("socketProxyPassword", socketProxyPassword);
    }

    @Override
    public String getSocketProxyPassword() {
        return getStringPref("socketProxyPassword", null);
    }

    @Override
    public void setDeviceSn(String deviceSn) {
        putStringPref("deviceSn", deviceSn);
    }

    @Override
    public String getDeviceSn() {
        return getStringPref("deviceSn", null);
    }

    @Override
    public String getSigVersion() {
        return getStringPref("SigVersion", "");
    }

    @Override
    public void setSigVersion(String sigVersion) {
        putStringPref("SigVersion", sigVersion);
    }

    @Override
    public void setRxFrameRate(int frameRate) {
        preferences.edit().putInt("RxFrameRate", frameRate).apply();
    }

    @Override
    public void setTxFrameRate(int frameRate) {
        preferences.edit().putInt("TxFrameRate", frameRate).apply();
    }

    @Override
    public void setTxResolution(String resolution) {
        preferences.edit().putString("TxResolution", resolution).apply();
    }

    @Override
    public void setRxResolution(String resolution) {
        preferences.edit().putString("RxResolution", resolution).apply();
    }

    @Override
    public void setSecurity(String security) {
        putStringPref("security", security);
    }

    @Override
    public String getSecurity() {
        return preferences.getString("security", "");
    }

    @Override
    public boolean isVideoDumpEnabled() {
        // The dump, face recognition and raw media flags all default to false when their key is
        // absent.
        return getBooleanPref("debug_enable_video_dump", false);
    }

    @Override
    public void setVideoDumpEnabled(boolean videoDumpEnabled) {
        putBooleanPref("debug_enable_video_dump", videoDumpEnabled);
    }

    @Override
    public boolean isFaceRecognizeEnabled() {
        return getBooleanPref("enableFaceRecognize", false);
    }

    @Override
    public void setFaceRecognizeEnabled(boolean faceRecognizeEnabled) {
        putBooleanPref("enableFaceRecognize", faceRecognizeEnabled);
    }

    @Override
    public boolean isAudioRawEnabled() {
        return getBooleanPref("enable_audio_raw", false);
    }

    @Override
    public void setAudioRawEnabled(boolean audioRawEnabled) {
        putBooleanPref("enable_audio_raw", audioRawEnabled);
    }

    @Override
    public boolean isVideoRawEnabled() {
        return getBooleanPref("enable_video_raw", false);
    }

    @Override
    public void setVideoRawEnabled(boolean videoRawEnabled) {
        putBooleanPref("enable_video_raw", videoRawEnabled);
    }

    @Override
    public int getAudioSource() {
        return getIntPref("audioSource", 7);
    }
}
