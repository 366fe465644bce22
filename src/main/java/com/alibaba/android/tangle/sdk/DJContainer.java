/*
 * A tangle container (engine stand-in, see DJTangleFactory): the collaborative strings, texts and
 * maps of one shared document, created on first access by key (b/d/c(key)), its name, and its member
 * list (only the local user's device here: no other member ever joins, as nothing is synced).
 */
package com.alibaba.android.tangle.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.ContainerDataListener;
import taurus.MemberListListener2;

public class DJContainer {

    private final String mKey;
    private volatile String mName = "";
    private final Map<String, DJCoString> mStrings = new ConcurrentHashMap<>();
    private final Map<String, DJCoText> mTexts = new ConcurrentHashMap<>();
    private final Map<String, DJCoMap> mMaps = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ContainerDataListener> mDataListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MemberListListener2> mMemberListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mDestroyed;

    DJContainer(String key) {
        mKey = key;
    }

    public void a(ContainerDataListener listener) {
        if (listener != null && !mDataListeners.contains(listener)) {
            mDataListeners.add(listener);
        }
    }

    /** Names the container and tells the data listeners ("name"). */
    public void a(String name) {
        mName = name;
        for (ContainerDataListener l : mDataListeners) {
            l.onDataChanged("name", name);
        }
    }

    public void b() {
        mStrings.clear();
        mTexts.clear();
        mMaps.clear();
    }

    public DJCoString b(String id) {
        if (mDestroyed || id == null) {
            return null;
        }
        DJCoString value = mStrings.get(id);
        if (value == null) {
            value = new DJCoString(mKey + "/" + id, id);
            mStrings.put(id, value);
        }
        return value;
    }

    public DJCoText d(String id) {
        if (mDestroyed || id == null) {
            return null;
        }
        DJCoText value = mTexts.get(id);
        if (value == null) {
            value = new DJCoText(mKey + "/" + id, id);
            mTexts.put(id, value);
        }
        return value;
    }

    public DJCoMap c(String id) {
        if (mDestroyed || id == null) {
            return null;
        }
        DJCoMap value = mMaps.get(id);
        if (value == null) {
            value = new DJCoMap(mKey + "/" + id, id);
            mMaps.put(id, value);
        }
        return value;
    }

    public List<String> c() {
        return new ArrayList<>();
    }

    public void a(MemberListListener2 listener) {
        if (listener != null && !mMemberListeners.contains(listener)) {
            mMemberListeners.add(listener);
        }
    }

    public void b(MemberListListener2 listener) {
        mMemberListeners.remove(listener);
    }

    public boolean d() {
        return mStrings.isEmpty() && mTexts.isEmpty() && mMaps.isEmpty();
    }

    public void e() {
        mDestroyed = true;
        b();
        mDataListeners.clear();
        mMemberListeners.clear();
    }
}
