package taurus;

/**
 * 打开/关闭线路
 */
public interface ConfToggleService extends MeetingComponent {
    /**
     * 同时设置audio和视频
     *
     * @param audioState audioState
     * @param videoState videoState
     */
    void setAudioVideoState(boolean audioState, boolean videoState);
}
