/*
 * Base for the unit down tasks. It picks the data handler and event listeners from the extension
 * object that comes with the sync data, looking both up in the shared registries rather than in
 * the unit. Subclasses supply only the executor.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncExtensionObject;
import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsUnitSyncDownTask extends AbstractSyncDownTask {

    /**
     * Per-task map that starts empty.
     */
    public Map<Integer, SyncDataHandler<Object>> handlerMap = new HashMap<>();

    public AbsUnitSyncDownTask(BaseSyncUnit manager, SyncInfo info) {
        super(manager, info);
    }

    /**
     * The extension object is required: without it the task throws in debug mode and otherwise
     * returns no handler. The handler is chosen by the object type together with the failOver
     * flag.
     */
    @Override
    public SyncDataHandlerBase<Object> getHandler(int objectType, SyncExtensionObject extensionObj) {
        if(extensionObj == null){
            TraceUploader.logTrace("AbsUnitSyncDownTask", "AbsUnitSyncDownTask failOver empty", "base");
            if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
                throw new IllegalStateException("unit sync must has failOver flag");
            }
            return null;
        }
        return SyncHandlerRegistry.INSTANCE.getHandler(objectType, extensionObj.failOver);
    }

    @Override
    public Map<Integer, SyncDataHandler<Object>> getHandlerMap() {
        return handlerMap;
    }

    /**
     * Listeners are looked up by tooLong2ObjectType, and a null extension object gives null; the
     * logged size counts a null list as 0.
     */
    @Override
    public List<SyncEventListener> getSyncEventListener(SyncExtensionObject extensionObj) {
        List<SyncEventListener> list = null;
        if(extensionObj == null){
            TraceUploader.logTrace("AbsUnitSyncDownTask", "AbsUnitSyncDownTask getSyncEventListener extensionObj null", "base");
            return null;
        }
        list = UnitSyncListenerRegistry.INSTANCE.findListeners(extensionObj.tooLong2ObjectType);
        String msg = "AbsUnitSyncDownTask getSyncEventListener size =";
        msg += list == null ? 0 : list.size();
        TraceUploader.logTrace("AbsUnitSyncDownTask", msg, "base");
        return list;
    }
}
