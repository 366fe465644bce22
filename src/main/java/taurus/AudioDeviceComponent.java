/*
 * Media client module that hands the "audio_device" part of the config the meeting server sends
 * with the join (MoziClient.applyConfig -> reportStats) to the engine's audio device control.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSONObject;

import owt.base.api.IAudioDeviceCtl;

public class AudioDeviceComponent extends BaseStreamListener {

    private static final String TAG = "AudioDeviceComponent";
    private static final String AUDIO_DEVICE_KEY = "audio_device";

    private McsClient client;

    @Override
    public void setSession(McsClient session) {
        super.setSession(session);
        this.client = session;
    }

    @Override
    public void bindSession(McsClient session) {
        super.bindSession(session);
        this.client = session;
    }

    @Override
    public void reportStats(JSONObject config) {
        super.reportStats(config);
        McsClient client = this.client != null ? this.client : getSession();
        if (config == null || client == null || client.getSdkClient() == null || !config.containsKey(AUDIO_DEVICE_KEY)) {
            return;
        }
        IAudioDeviceCtl audioDeviceCtl = client.getSdkClient().getAudioDeviceControl();
        if (audioDeviceCtl == null) {
            return;
        }
        Object value = config.get(AUDIO_DEVICE_KEY);
        String data = value instanceof String ? (String) value : JSONObject.toJSONString(value);
        DDLog.d(TAG, "update audio device config: " + data);
        audioDeviceCtl.updateAudioDeviceConfig(data);
    }
}
