package taurus;

import com.alibaba.wukong.WKListener;

import java.util.List;

/**
 * 消息同步的观察者，探测到sync service
 * 自动拉取到新消息的事后通知。
 *
 */
public abstract class SyncPayloadListener implements WKListener {

    /**
     * 消息数据返回
     *
     * @param payloads 消息数据
     *
     */
    public void onSyncPayloads(List<SyncPayload> payloads) {
    };
}
