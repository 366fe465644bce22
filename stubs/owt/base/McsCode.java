/*
 * Stand-in for the conference media engine's (OWT) event and error codes, which no registry serves.
 * The callers only compare codes among themselves, so the codes are sequential (from 1000, in this
 * order); the message is the code's name.
 */
package owt.base;

public enum McsCode {
    KMcsRemoteNetworkCutoff,
    KMcsUserNetworkStats,
    kMcsABTestStats,
    kMcsApmHowlingDetected,
    kMcsApmVoicePresence,
    kMcsAudioDeviceConfigChange,
    kMcsAudioEnergy,
    kMcsAudioFrozen,
    kMcsAudioInterruptStart,
    kMcsAudioInterruptStop,
    kMcsAudioProcessingMonitor,
    kMcsAudioReceiveFirstPacket,
    kMcsAudioRecordEnergyException,
    kMcsAudioRecordLevelException,
    kMcsAudioRecvMonitor,
    kMcsAudioSendMonitor,
    kMcsAudioSendNack,
    kMcsAudioSendNackReduce,
    kMcsBadNetwork,
    kMcsBweMonitor,
    kMcsBweUplinkLossrateRtt,
    kMcsBweUplinkLossrateRttReduce,
    kMcsConsistencyProtectException,
    kMcsDownlinkNetworkStats,
    kMcsErrorBadNetwork,
    kMcsGoodNetwork,
    kMcsGoodRemoteNetwork,
    kMcsHighLossNetwork,
    kMcsIceAllNetworkInterfaceBindFailed,
    kMcsIceConnectionCreate,
    kMcsIceConnectionReceivingStatus,
    kMcsIceConnectionSelected,
    kMcsIceConnectionStats,
    kMcsIceConnectionWriteStatus,
    kMcsIceDtlsError,
    kMcsIceDtlsSuccess,
    kMcsIceFailed,
    kMcsIceNetworkInterfaceDetected,
    kMcsIceRelayFailed,
    kMcsMicrophoneInitFailed,
    kMcsMicrophoneInitSuccess,
    kMcsMicrophoneStartCaptureFailed,
    kMcsMicrophoneStartCaptureSuccess,
    kMcsMicrophoneStopCaptureFailed,
    kMcsNetEqPacketBufferFlushed,
    kMcsNeteqLossRate,
    kMcsNeteqLossRateReduce,
    kMcsNetworkInterfaceUpdate,
    kMcsNetworkSelected,
    kMcsNetworkUplinkQualityReport,
    kMcsPauseLowLevelUpTcpRequest,
    kMcsPoorNetwork,
    kMcsPoorRemoteNetwork,
    kMcsQualityMonitorStatistics,
    kMcsReloginFailed,
    kMcsRemoteProcessDeadRequest,
    kMcsRemoteProcessDisconnected,
    kMcsResumeLowLevelUpTcpRequest,
    kMcsSFUAddSSRC,
    kMcsSFURemoveSSRC,
    kMcsServerFailoverQuit,
    kMcsServerReofferFailed,
    kMcsServerRoomNotExistError,
    kMcsSignalDisconnected,
    kMcsSignalOnDrop,
    kMcsSocketIoDisconnected,
    kMcsSpeakerInitFailed,
    kMcsSpeakerStartPlayoutFailed,
    kMcsSpeakerStartPlayoutSuccess,
    kMcsSpeakerStopPlayoutFailed,
    kMcsStreamMonitorStatistics,
    kMcsSwitchCameraFail,
    kMcsSwitchCameraSuccess,
    kMcsSyncConfInfoFinish,
    kMcsSyncConfInfoStart,
    kMcsSystemSampleRateChange,
    kMcsThreadBlocked,
    kMcsTransportLossRate,
    kMcsTransportLossRateReduce,
    kMcsVideoCameraFreezed,
    kMcsVideoDecodeError,
    kMcsVideoDecodeError2,
    kMcsVideoDecodeFallbackSW,
    kMcsVideoDecodeHWOveruse,
    kMcsVideoEncodeError,
    kMcsVideoEncodeError2,
    kMcsVideoEncodeFallbackSW,
    kMcsVideoOpenDeviceFailed,
    kMcsVideoRecvMonitor,
    kMcsVideoRecvStreamFirstFrame,
    kMcsVideoSendMonitor,
    kMcsVideoSendNack,
    kMcsVideoSendNackReduce,
    kMcsVideoSendStreamFirstFrame,
    kMcsVideoSimulcastEncode,
    kMcsVideoStartCaptureFailed,
    kMcsVideoStartCaptureSuccess,
    kMcsWarningCongestionNetwork,
    kMcsWarningConnectionPoorNetwork,
    kMcsWarningMediaPoorNetwork;

    private static final int FIRST_CODE = 1000;

    public int getCode() {
        return FIRST_CODE + ordinal();
    }

    public String getMsg() {
        return name();
    }

    public static McsCode fromCode(int code) {
        int index = code - FIRST_CODE;
        McsCode[] all = values();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
