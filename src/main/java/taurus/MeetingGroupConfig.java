/*
 * Value holder for meeting-group settings, compared field by field. GroupConfigEvent carries two
 * of them, one for before and one for after a change.
 */
package taurus;

/**
 * <p>Description:分会议组配置</p>
 */
public class MeetingGroupConfig {

    public int status;                   //状态
    public boolean allowJoinFreely;      //允许自由加入
    public boolean allowLeaveFreely;     //允许自由离开
    public boolean allowAutoAnswer;      //允许自动接听
    public long startTime;               //开始时间
    public long maxDuration;             //最大时长
    public int delayCloseTime;           //延迟关闭时长
    public boolean overtime;             //超时
    public boolean allowOvertimePrompt;  //允许超时提示
    public boolean allowDelayCloseTime;  //允许延迟关闭时长

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MeetingGroupConfig)) {
            return false;
        }

        MeetingGroupConfig other = (MeetingGroupConfig) obj;

        return status == other.status &&
                allowJoinFreely == other.allowJoinFreely &&
                allowLeaveFreely == other.allowLeaveFreely &&
                allowAutoAnswer == other.allowAutoAnswer &&
                startTime == other.startTime &&
                maxDuration == other.maxDuration &&
                delayCloseTime == other.delayCloseTime &&
                overtime == other.overtime &&
                allowOvertimePrompt == other.allowOvertimePrompt &&
                allowDelayCloseTime == other.allowDelayCloseTime;
    }

    @Override
    public int hashCode() {
        int result = status;
        result = 31 * result + (allowJoinFreely ? 1 : 0);
        result = 31 * result + (allowLeaveFreely ? 1 : 0);
        result = 31 * result + (allowAutoAnswer ? 1 : 0);
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (maxDuration ^ (maxDuration >>> 32));
        result = 31 * result + delayCloseTime;
        result = 31 * result + (overtime ? 1 : 0);
        result = 31 * result + (allowOvertimePrompt ? 1 : 0);
        result = 31 * result + (allowDelayCloseTime ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order for logging; GroupConfigEvent.toString uses it
        // for currentConfig.
        return "MeetingGroupConfig{" +
                "status=" + status +
                ", allowJoinFreely=" + allowJoinFreely +
                ", allowLeaveFreely=" + allowLeaveFreely +
                ", allowAutoAnswer=" + allowAutoAnswer +
                ", startTime=" + startTime +
                ", maxDuration=" + maxDuration +
                ", delayCloseTime=" + delayCloseTime +
                ", overtime=" + overtime +
                ", allowOvertimePrompt=" + allowOvertimePrompt +
                ", allowDelayCloseTime=" + allowDelayCloseTime +
                "}";
    }
}
