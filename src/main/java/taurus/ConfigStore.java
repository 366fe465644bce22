/*
 * Declares the settings store contract: setter and getter pairs for account and device identity,
 * socket proxy settings, the stored server and user config objects, and media dump and raw flags,
 * plus the decoder type. AbstractConfigStore backs these with a single preferences file, and
 * subclasses such as SoftwareDecodeConfig choose the decoder type.
 */
package taurus;

import com.ainemo.sdk.module.rest.model.ServerConfig;
import com.ainemo.sdk.module.rest.model.UserConfig;

import sdk.config.config.BaseConfig;

public interface ConfigStore extends BaseConfig {
    void setCellPhone(String cellPhone);

    void setUserId(long userId);

    void setCallNumber(String callNumber);

    void setDeviceId(long deviceId);

    long getDeviceId();

    void setDeviceUri(String deviceUri);

    String getDeviceUri();

    void setDeviceDisplayName(String deviceDisplayName);

    String getDeviceDisplayName();

    boolean isUiNeedSpeakers();

    void setUiNeedSpeakers(boolean uiNeedSpeakers);

    ServerConfig getServerConfig();

    void setServerConfig(ServerConfig serverConfig);

    String getCellPhone();

    long getUserId();

    String getCallNumber();

    void clearAll();

    void setSocketProxyIp(String socketProxyIp);

    String getSocketProxyIp();

    void setSocketProxyPort(String socketProxyPort);

    String getSocketProxyPort();

    void setSocketProxyUserName(String socketProxyUserName);

    String getSocketProxyUserName();

    void setSocketProxyPassword(String socketProxyPassword);

    String getSocketProxyPassword();

    void setDeviceSn(String deviceSn);

    String getDeviceSn();

    String getSigVersion();

    void setSigVersion(String sigVersion);

    /**
     * Receive frame rates and resolutions are declared as setters only, with no matching getters
     * in this contract.
     */
    void setRxFrameRate(int frameRate);

    void setTxFrameRate(int frameRate);

    void setTxResolution(String resolution);

    void setRxResolution(String resolution);

    String getSecurity();

    void setSecurity(String security);

    UserConfig getUserConfig();

    void setUserConfig(UserConfig userConfig);

    boolean isVideoDumpEnabled();

    void setVideoDumpEnabled(boolean videoDumpEnabled);

    boolean isFaceRecognizeEnabled();

    void setFaceRecognizeEnabled(boolean faceRecognizeEnabled);

    boolean isAudioRawEnabled();

    void setAudioRawEnabled(boolean audioRawEnabled);

    boolean isVideoRawEnabled();

    void setVideoRawEnabled(boolean videoRawEnabled);

    /**
     * Left abstract by AbstractConfigStore; SoftwareDecodeConfig answers "SOFT".
     */
    String getDecoderType();
}
