/*
 * Callbacks from a virtual background picker, each passing the item and its position.
 */
package taurus;

import com.jalrovik.uisdk.effect.virtualbg.VirtualBgEffectItem;

public interface VirtualBgListener {

    // 选中某个虚拟背景
    void onVirtualBgSelected(int index, VirtualBgEffectItem item);

    // 更新虚拟背景
    void onVirtualBgUpdated(int index, VirtualBgEffectItem effectItem);
}
