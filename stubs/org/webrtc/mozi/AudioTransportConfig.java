/*
 * Stand-in for the media engine's (WebRTC fork) audio transport settings, which no registry
 * serves: the "audio_transport" section of McsConfig; every feature is off unless it says so.
 */
package org.webrtc.mozi;

public class AudioTransportConfig extends McsConfigHelper.Section {
    AudioTransportConfig(long handle) {
        super(handle, "audio_transport");
    }

    public boolean isSupportRed() {
        return bool("support_red", false);
    }

    public boolean isSupportCSRC() {
        return bool("support_csrc", false);
    }

    public boolean isSupportRoundTripRTT() {
        return bool("support_round_trip_rtt", false);
    }

    public boolean isSupportNewRedLogic() {
        return bool("support_new_red_logic", false);
    }

    public boolean isSupportLossRateBasedRR() {
        return bool("support_loss_rate_based_rr", false);
    }

    public boolean isSupportRTCPDelay() {
        return bool("support_rtcp_delay", false);
    }

    public boolean isSupportAudioSFU() {
        return bool("support_audio_sfu", false);
    }

    public boolean isSupportSendSideBwe() {
        return bool("support_send_side_bwe", false);
    }

    public boolean isSupportOpusExtendInbandFec() {
        return bool("support_opus_extend_inband_fec", false);
    }

    public boolean isFixSfuFailoverSsrc() {
        return bool("fix_sfu_failover_ssrc", false);
    }
}
