/*
 * Holds the conf-room remind slot, and its default here builds a new ConfRoomRemindPlugin each
 * time it is called.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

/**
 * Slot holder for the conf-room features of the teleconf module.
 */
@RegisterPlugin("container_conf_room")
public class ConfRoomContainer {

    @Slot("slot_tele_conf_room_remind")
    public Converter2<Void, BaseConfBehavior> remindSlot() {
        return new ConfRoomRemindPlugin();
    }

    /**
     * The shared store is consulted only when the framework flag is on. If the store or its
     * registered ConfRoomContainer is missing, a fresh plain instance is returned, so the result
     * is never null.
     */
    public static ConfRoomContainer getInstance() {
        KeyValueStore2 store;
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            store = KeyValueStore2.getInstance();
        } else {
            store = null;
        }
        return store != null && store.getService(ConfRoomContainer.class) != null
                ? store.getService(ConfRoomContainer.class)
                : new ConfRoomContainer();
    }
}
