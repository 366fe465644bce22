/*
 * Sets up noise suppression for a conference session. setSession creates a NoiseSuppressModel and
 * gives it the session's model config, but only when the engine type is Mcs. onStart reads a
 * JSON string from the session's screen-share ClientInfo and takes the mediaId nested under the
 * AudioModelConfig key, so the model can check for that model and download it. It then applies
 * either the enhanced noise mode or the session noise mode. markReady commits the software AGC,
 * ANC and AEC flags to statistics, and only when the same gray switch is on; all callbacks rely on
 * setSession having stored the session first.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.conf.IConfSession;

import owt.base.Audio3AConfig;
import owt.base.api.IAudioProcessCtl;

public class ConfNoiseSuppressBehavior extends BaseConfBehavior {
    private static final String TAG = "[mozi] ConfNoiseSuppressBehavior";
    private NoiseSuppressModel noiseSuppressor;
    private IConfSession session;
    private static final String MODEL_CONFIG_KEY = "AudioModelConfig";
    private static final String MEDIA_ID_KEY = "mediaId";

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        this.session = session;
        // For any other engine type noiseSuppressor stays null, and onStart skips the model
        // download step.
        if (session.getEngineType() == EngineType.Mcs) {
            noiseSuppressor = new NoiseSuppressModel();
            noiseSuppressor.pushModelConfig(session);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (noiseSuppressor != null) {
            startNoiseModel(noiseSuppressor, session);
        }
        // Exactly one of the two noise-mode paths runs, chosen by the same gray switch that
        // markReady checks.
        if (GrayFeatures.isSoftware3AConfigEnabled(session)) {
            EnhanceNoiseHelper.applyEnhanceNoiseMode(session);
        } else {
            (noiseSuppressor != null ? noiseSuppressor : new NoiseSuppressModel()).applySessionNoiseMode(session);
        }
    }

    @Override
    public void markReady() {
        super.markReady();
        if (GrayFeatures.isSoftware3AConfigEnabled(session)) {
            IAudioProcessCtl ctl = session.getAudioProcessControl();
            Audio3AConfig config = ctl != null ? ctl.getAudio3AConfig() : null;
            // Each flag defaults to true, so with no audio process control or no config the
            // statistics record 1, 1, 1.
            boolean softwareAgc = true;
            boolean softwareAnc = true;
            boolean softwareAec = true;
            if (config != null) {
                softwareAgc = config.softwareAgcEnabled;
                softwareAnc = config.softwareAncEnabled;
                softwareAec = config.softwareAecEnabled;
            }
            // Booleans are sent as 1 or 0 in the order AGC, ANC, AEC; a config with only
            // softwareAncEnabled false gives (1, 0, 1).
            Audio3AStatistics.commit3AStatistics(session, softwareAgc ? 1 : 0, softwareAnc ? 1 : 0, softwareAec ? 1 : 0);
        }
    }

    /**
     * Each guard returns early, and all but the ClientInfo check log first, so a download starts
     * only when the feature flag is on and every level of the nested config gives a non-empty
     * string.
     */
    private void startNoiseModel(NoiseSuppressModel noiseSuppressor, IConfSession session) {
        if (!ConferenceFeatureFlags.isTeleConfNoiseSuppressEnable()) {
            Logger3.log("mozi_conf", TAG, "noise suppress not enable");
            return;
        }
        // When the screen-share object does not give a ClientInfo, the method returns without
        // logging anything.
        ClientInfo clientInfo = CastUtils.castOrNull(session.getScreenShare(), ClientInfo.class);
        if (clientInfo == null) {
            return;
        }
        String configInfo = clientInfo.serverUrl;
        if (TextUtils.isEmpty(configInfo)) {
            Logger3.log("mozi_conf", TAG, "config empty");
            return;
        }
        // The serverUrl field is read as a JSON document, and the value under AudioModelConfig is
        // itself a JSON string that mediaId is read from.
        String audioModelConfig = JsonUtils6.optJsonString(configInfo, MODEL_CONFIG_KEY);
        if (TextUtils.isEmpty(audioModelConfig)) {
            Logger3.log("mozi_conf", TAG, "audioModelConfig empty");
            return;
        }
        String mediaId = JsonUtils6.optJsonString(audioModelConfig, MEDIA_ID_KEY);
        if (TextUtils.isEmpty(mediaId)) {
            Logger3.log("mozi_conf", TAG, "mediaId empty");
            return;
        }
        noiseSuppressor.checkAndDownloadModel(mediaId);
    }
}
