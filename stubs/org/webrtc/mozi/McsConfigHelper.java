/*
 * Stand-in for the media engine's (WebRTC fork) typed reader of its configuration, which no
 * registry serves. Each view reads one section of the McsConfig store of the same instance handle
 * (the section named in the view, keys in snake case) and falls back to the default given here
 * when the key is absent.
 */
package org.webrtc.mozi;

import org.json.JSONObject;

public class McsConfigHelper {
    private final long nativeHandle;

    public McsConfigHelper(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /** Values of one section of the store. */
    public static class Section {
        private final long handle;
        private final String name;

        Section(long handle, String name) {
            this.handle = handle;
            this.name = name;
        }

        JSONObject json() {
            JSONObject store = McsConfig.store(handle);
            synchronized (store) {
                JSONObject section = store.optJSONObject(name);
                return section == null ? new JSONObject() : section;
            }
        }

        boolean bool(String key, boolean def) {
            return json().optBoolean(key, def);
        }

        long number(String key, long def) {
            return json().optLong(key, def);
        }
    }

    public static class SignalConfig extends Section {
        SignalConfig(long handle) {
            super(handle, "signal");
        }

        public boolean isUseSignalingChannel() {
            return bool("use_signaling_channel", false);
        }

        public boolean isSupportTransaction() {
            return bool("support_transaction", false);
        }

        public boolean isUseSelfClientBuilder() {
            return bool("use_self_client_builder", false);
        }

        public boolean isDisableSocketioReconnect() {
            return bool("disable_socketio_reconnect", false);
        }

        public boolean isDisableSocketioCallbackThread() {
            return bool("disable_socketio_callback_thread", false);
        }

        public boolean isEnableSocketioCallbackLock() {
            return bool("enable_socketio_callback_lock", false);
        }
    }

    public static class StatsTrialConfig extends Section {
        StatsTrialConfig(long handle) {
            super(handle, "stats_trial");
        }

        public boolean isEnableP2pStatsRemoteUid() {
            return bool("enable_p2p_stats_remote_uid", false);
        }

        public boolean isEnableRecvTransportLossrateStats() {
            return bool("enable_recv_transport_lossrate_stats", false);
        }
    }

    public static class HardwareInfoConfig extends Section {
        HardwareInfoConfig(long handle) {
            super(handle, "hardware_info");
        }

        public boolean isEnablePerformanceMonitor() {
            return bool("enable_performance_monitor", false);
        }
    }

    public static class EndToEndDelayConfig extends Section {
        EndToEndDelayConfig(long handle) {
            super(handle, "end_to_end_delay");
        }

        public boolean isEnabled() {
            return bool("enabled", false);
        }
    }

    public static class SdkConfig extends Section {
        SdkConfig(long handle) {
            super(handle, "sdk");
        }

        public boolean isEnhanceStreamMute() {
            return bool("enhance_stream_mute", false);
        }

        public boolean isDisableP2pAudioRtxSend() {
            return bool("disable_p2p_audio_rtx_send", false);
        }
    }

    public static class OnePCConfig extends Section {
        OnePCConfig(long handle) {
            super(handle, "one_pc");
        }

        public boolean isEnableOnePC() {
            return bool("enable_one_pc", false);
        }
    }

    public static class H264Config extends Section {
        H264Config(long handle) {
            super(handle, "h264");
        }

        public boolean forceSWEncoder() {
            return bool("force_sw_encoder", false);
        }

        public boolean forceHighProfileForScreen() {
            return bool("force_high_profile_for_screen", false);
        }

        public boolean forceHighProfileForCamera() {
            return bool("force_high_profile_for_camera", false);
        }
    }

    public McsConfig getNativeMcsConfig() {
        return new McsConfig(nativeHandle);
    }

    public SignalConfig getSignalConfig() {
        return new SignalConfig(nativeHandle);
    }

    public StatsConfig getStatsConfig() {
        return new StatsConfig(nativeHandle);
    }

    public StatsTrialConfig getStatsTrialConfig() {
        return new StatsTrialConfig(nativeHandle);
    }

    public AudioTransportConfig getAudioTransportConfig() {
        return new AudioTransportConfig(nativeHandle);
    }

    public SimulcastConfig getSimulcastConfig() {
        return new SimulcastConfig(nativeHandle);
    }

    public SimulcastConfig.Helper getSimulcastConfigHelper() {
        return new SimulcastConfig.Helper(nativeHandle);
    }

    public HardwareInfoConfig getHardwareInfoConfig() {
        return new HardwareInfoConfig(nativeHandle);
    }

    public EndToEndDelayConfig getEndToEndDelayConfig() {
        return new EndToEndDelayConfig(nativeHandle);
    }

    public SdkConfig getSdkConfig() {
        return new SdkConfig(nativeHandle);
    }

    public OnePCConfig getOnePCConfig() {
        return new OnePCConfig(nativeHandle);
    }

    public H264Config getH264Config() {
        return new H264Config(nativeHandle);
    }

    public long getNativeOwtFactory() {
        return nativeHandle;
    }
}
