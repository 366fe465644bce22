/*
 * Pairs a sync topic name with the protocol type to use for it, with the protocol defaulting to
 * RELIABLE.
 */
package taurus;

import com.alibaba.android.sync.SyncProtocolType;

/**
 * 自定义Tangle容器同步算法偏好
 */
public final class SyncTopicPreference {
    public String topic;
    public SyncProtocolType protocolType = SyncProtocolType.RELIABLE;

    public SyncTopicPreference() {

    }

    /**
     * A null protocolType keeps RELIABLE, while topic is stored exactly as given, null included.
     */
    public SyncTopicPreference(String topic, SyncProtocolType protocolType) {
        this.topic = topic;
        if (protocolType != null) {
            this.protocolType = protocolType;
        }
    }

    public String getTopic() {
        return this.topic;
    }

    public SyncProtocolType getProtocolType() {
        return protocolType;
    }

    @Override
    public String toString() {
        return "SyncTopicPreference{topic=" + this.topic + ",protocolType=" + this.protocolType + "}";
    }
}
