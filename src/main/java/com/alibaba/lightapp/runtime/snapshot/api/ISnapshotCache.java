/*
 * Where snapshots and cached objects are kept as named byte blobs, with the room they use.
 */
package com.alibaba.lightapp.runtime.snapshot.api;

import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

public interface ISnapshotCache {
    byte[] read(String name) throws SnapshotException;

    boolean write(String name, byte[] data) throws SnapshotException;

    boolean clear();

    boolean has(String name) throws SnapshotException;

    boolean remove(String name) throws SnapshotException;

    long getUsedSize() throws SnapshotException;

    long getMaxSize() throws SnapshotException;
}
