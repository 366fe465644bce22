/*
 * A sync event listener of a sync unit: it names the object types whose too-long events it
 * recovers from, so the unit down tasks can find it by type.
 */
package com.alibaba.wukong.sync;

import java.util.Set;

public interface UnitSyncEventListener extends SyncEventListener {

    Set<Integer> getObjectTypeSet();
}
