package taurus;

import com.alibaba.wukong.WKListener;

import java.util.List;

/**
 * 消息同步的观察者，探测到sync service
 * 自动拉取到新消息的事后通知。
 *
 */
public abstract class SyncBlockListener implements WKListener {

    /**
     * 消息数据返回
     *
     * @param blocks 原始同步数据
     *
     */
    public void onSyncBlocks(List<SyncBlock> blocks) {
    };
}
