/*
 * Stand-in for the maker's video conference media SDK (a media engine, not rebuilt here; served by
 * no registry): its constants and small value types.
 */
package com.alivc.live.conf;

public class AlivcVideoConfConstants {

    public enum AlivcVideoConfAudioOutputMode { AlivcVideoConfAudioOutputModeSpeaker, AlivcVideoConfAudioOutputModeReceiver }

    public enum AlivcVideoConfCameraType { AlivcVideoConfCameraTypeInvalid, AlivcVideoConfCameraTypeFront, AlivcVideoConfCameraTypeBack }

    public enum AlivcVideoConfMediaMode { AlivcVideoConfMediaModeAudio, AlivcVideoConfMediaModeVideo }

    public enum AlivcVideoConfNetworkStatus { Network_Good, Network_Poor, Network_Disconnected }

    public enum AlivcVideoConfVideoStreamType {
        AlivcVideoConfVideoStreamTypeAudioOnly, AlivcVideoConfVideoStreamTypeSmall,
        AlivcVideoConfVideoStreamTypeLarge, AlivcVideoConfVideoStreamTypeScreenShare
    }

    public enum AlivcVideoConfJoinMode { AlivcVideoConfJoinModeAutomatic, AlivcVideoConfJoinModeManual }

    public enum AlivcMediaStatesVideoFormat { I420, NV21, RGBA }

    public enum AlivcRenderMode { AlivcRenderModeAuto, AlivcRenderModeFill, AlivcRenderModeFit }

    public enum AlivcVideoTrack { AlivcVideoTrackCamera, AlivcVideoTrackScreen }

    public enum PublishMediaProfile { Media_Profile_Default, Media_Profile_640x480P_30 }

    public enum RenderMode { AliRTCSdk_Auto_Mode, AliRTCSdk_FillBlcak_Mode }

    /** How the local camera is shown. */
    public static class CameraConfig {
        public AlivcVideoConfCameraType cameraType = AlivcVideoConfCameraType.AlivcVideoConfCameraTypeFront;
        public RenderMode renderMode = RenderMode.AliRTCSdk_Auto_Mode;
        private int videoSource;

        public int getVideoSource() {
            return videoSource;
        }

        public void setVideoSource(int videoSource) {
            this.videoSource = videoSource;
        }
    }

    /** One raw video frame pushed by the app (screen sharing). */
    public static class AlivcRawDataFrame {
        public AlivcMediaStatesVideoFormat format = AlivcMediaStatesVideoFormat.I420;
        public byte[] frame;
        public int width;
        public int height;
        public int[] lineSize = new int[4];
        public int rotation;
        public int videoFrameLength;
        public long timestamp;
    }
}
