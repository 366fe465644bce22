/*
 * Base for sync receivers that declare a name and a growing list of supported object types.
 * addTypes and supportTypes share the list under the instance lock. supportTypes hands out a copy,
 * so a returned list does not change when types are added later.
 */
package com.alibaba.wukong.auth;

import java.util.ArrayList;
import java.util.Collection;

import taurus.SyncDataReceiver;

public abstract class StreamTypeListener implements SyncDataReceiver {

    public final String name;
    public final ArrayList<Integer> types;

    public StreamTypeListener(String name, Collection<Integer> initialTypes) {
        this.name = name;
        this.types = new ArrayList<>(initialTypes);
    }

    public synchronized void addTypes(Collection<Integer> newTypes) {
        this.types.addAll(newTypes);
    }

    @Override
    public String description() {
        return this.name;
    }

    @Override
    public synchronized ArrayList<Integer> supportTypes() {
        return new ArrayList<>(this.types);
    }
}
