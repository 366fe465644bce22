/*
 * Stand-in for the media engine's (WebRTC fork) codec switches, which no registry serves: the
 * values the app copies in from its configuration; the engine's codec code would read them.
 */
package org.webrtc.mozi;

public final class WebrtcGrayConfig {
    public static volatile boolean sVideoEncoderBitrateChipAdjust;
    public static volatile boolean sFallbackFramerateBitrateAdjuster;
    public static volatile boolean sUseNewMethodForGetBufferFromCodec;
    public static volatile boolean sFixHWEncoderDecoderLogic;
    public static volatile boolean sEnlargeEncoderMaxQueueSize;
    public static volatile boolean sHWDecoderAdaptivePlayback;
    public static volatile boolean sHWDecoderSetTextureSizeSynchronously;
    public static volatile boolean sHWCodecImprove;
    public static volatile boolean sReportVideoCodecErrorCodes;
    public static volatile boolean sFixHWDecoderDeadlock;
    public static volatile boolean sEnableLowLatencyDecode;
    public static volatile boolean sEnableLowLatencyDecodeForHisi;
    public static volatile boolean sEnableLowLatencyDecodeForQcom;
    public static volatile boolean sEnableLowLatencyDecodeForExynos;
    public static volatile boolean sEnableLowLatencyDecodeForAmlogic;
    public static volatile boolean sSWDecoderSupportHighProfile;
    public static volatile boolean sReportHWDecoderTextureDeliverFailed;
    public static volatile boolean sOptScreenCapturerSizeChange;
    public static volatile int sEnableHardwareEncoderForMTKSocMinOS;
    public static volatile int sEnableHardwareEncoderForUNISOCMinOS;
    public static volatile int sEnableHardwareDecoderForUNISOCMinOS;

    private WebrtcGrayConfig() {
    }
}
