/*
 * Plugin holding the purchase and big-show view slots of the PSTN conference. Both defaults here
 * are TrueSlot instances, so they report visible unless a subclass resolves something else.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("container_tele_pstn_conf")
public class PstnConfContainer {

    @Slot("slot_tele_pstn_conf_purchase")
    public ViewPlugin purchaseSlot(){
        return new TrueSlot();
    }

    @Slot("slot_tele_pstn_conf_big_show")
    public ViewPlugin bigShowSlot() {
        return new TrueSlot();
    }

    /**
     * Same lookup as ConfRoomContainer.getInstance. The store is used only when the framework flag
     * is on and a service is registered; otherwise a new plain instance with the TrueSlot defaults
     * is returned.
     */
    public static PstnConfContainer getInstance() {
        KeyValueStore2 store;
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            store = KeyValueStore2.getInstance();
        } else {
            store = null;
        }
        return store != null && store.getService(PstnConfContainer.class) != null
                ? store.getService(PstnConfContainer.class)
                : new PstnConfContainer();
    }
}
