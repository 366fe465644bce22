/*
 * Result codes of the VoIP audio/video engine (an outside engine that is not part of this build): why a
 * call ended, failed or was refused (network, signalling replies such as busy or reject, devices,
 * media). The call screens compare the code a call ends with against these and pass it on as an int
 * ("conf_limit_level"). The numbers are this build's own: Err_NoErr is 0, the others count up.
 */
package com.alibaba.wukong.openav.external;

public class AVError {

    public enum ErrorCode {
        Err_NoErr(0),
        Err_DeviceInitFailed(1),
        Err_DeviceInterruption(2),
        Err_MediaInitFailed(3),
        Err_NetConnectFailed(4),
        Err_NetDisconnect(5),
        Err_NetRecvDataTimeout(6),
        Err_NetRemoteMediaTimeout(7),
        Err_NetRemoteRecvDataTimeout(8),
        Err_PhoneInInterruption(9),
        Err_RecordingDataEmpty(10),
        Err_RecvDataTimeoutWarning(11),
        Err_SignalArriveImmediately(12),
        Err_SignalBusy(13),
        Err_SignalCallbackLater(14),
        Err_SignalCallingTimeout(15),
        Err_SignalCancel(16),
        Err_SignalHidenInAddressList(17),
        Err_SignalInconvenience(18),
        Err_SignalLocalInBusinessConf(19),
        Err_SignalLocalInConference(20),
        Err_SignalLocalInLive(21),
        Err_SignalLocalInPSTN(22),
        Err_SignalLocalInVideoConf(23),
        Err_SignalLocalInVoIP(24),
        Err_SignalNoAuthorization(25),
        Err_SignalNoMicAuth(26),
        Err_SignalNonFriend(27),
        Err_SignalReject(28),
        Err_SignalRemoteCloseNotify(29),
        Err_SignalRemoteDoNotDisturb(30),
        Err_SignalSpeakerMuted(31),
        Err_SignalTimeout(32),
        Err_SignalTopManagementModel(33);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int Value() {
            return value;
        }
    }
}
