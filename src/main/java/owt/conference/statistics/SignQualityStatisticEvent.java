/*
 * Describes one signaling-quality statistic, always sent under the name signaling_quality. It
 * carries a connection or request event type, the target server, and optional duration, reconnect
 * count, detail and extras. Each constructor fills a subset, and unset fields keep their defaults:
 * duration -1, reconnect count 0 and an empty detail. No constructor sets extras, so it stays null
 * until assigned.
 */
package owt.conference.statistics;

import java.util.Map;

import owt.base.statistics.StatisticEvent;

/**
 * 信令质量统计事件
 */
public class SignQualityStatisticEvent extends StatisticEvent {
    /**
     * Passed to the superclass by every constructor, so all instances share this event name.
     */
    public static final String EVENT_NAME = "signaling_quality";

    /**
     * 信令事件类型
     */
    public enum Event {
        /**
         * 开始连接
         */
        CONNECT_START("connect_start"),

        /**
         * 连接成功
         */
        CONNECT_SUCCESS("connect_success"),

        /**
         * 断开连接
         */
        DISCONNECT("disconnect"),

        /**
         * 重连开始
         */
        RECONNECT_START("reconnect_start"),

        /**
         * 重连成功
         */
        RECONNECT_SUCCESS("reconnect_success"),

        /**
         * 发送请求
         */
        MSG_ACK_SEND("msg_ack_send"),

        /**
         * 请求成功
         */
        MSG_ACK_SUCCESS("msg_ack_success");

        /**
         * The lowercase string reported for the event, distinct from the enum's own name().
         */
        private String name;

        Event(String name) {
            this.name = name;
        }

        /**
         * @return 信令事件类型字符串
         */
        public String getName() {
            return name;
        }
    }

    /**
     * 相关联事件类型
     */
    public Event event;

    /**
     * 目标服务器地址
     */
    public String target;

    /**
     * 本事件持续时间(毫秒),仅部分事件有意义
     */
    public long durationMs = -1;

    /**
     * 重连次数,仅特定事件有意义
     */
    public int reconnectCount = 0;

    /**
     * 事件补充细节说明
     */
    public String detail = "";

    /**
     * 事件额外属性
     */
    public Map<String, Object> extras;

    /**
     * Used for CONNECT_START, RECONNECT_START and DISCONNECT, where only the type and target
     * matter.
     */
    public SignQualityStatisticEvent(Event event, String target) {
        super(EVENT_NAME);
        this.event = event;
        this.target = target;
    }

    /**
     * SignQualityTracker uses this for CONNECT_SUCCESS, with the time elapsed since connecting
     * started.
     */
    public SignQualityStatisticEvent(Event event, String target, long durationMs) {
        super(EVENT_NAME);
        this.event = event;
        this.target = target;
        this.durationMs = durationMs;
    }

    /**
     * SignQualityTracker uses this for RECONNECT_SUCCESS, adding how many disconnects occurred
     * during the reconnect.
     */
    public SignQualityStatisticEvent(Event event, String target, long durationMs, int reconnectCount) {
        super(EVENT_NAME);
        this.event = event;
        this.target = target;
        this.durationMs = durationMs;
        this.reconnectCount = reconnectCount;
    }

    /**
     * Sets duration and detail and leaves the reconnect count at 0.
     */
    public SignQualityStatisticEvent(Event event, String target, long durationMs, String detail) {
        super(EVENT_NAME);
        this.event = event;
        this.target = target;
        this.durationMs = durationMs;
        this.detail = detail;
    }

    /**
     * Leaves durationMs at -1, marking the duration as not meaningful.
     */
    public SignQualityStatisticEvent(Event event, String target, String detail) {
        super(EVENT_NAME);
        this.event = event;
        this.target = target;
        this.detail = detail;
    }
}
