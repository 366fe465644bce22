/*
 * A size-bounded list of items kept in one CoMap of a Tangle container (the map named by key): each
 * item is stored under its unique key as its string form and rebuilt through the given
 * ItemConstructor. getList gives the items in their own order (CoItem.compareTo); when an add makes
 * the list longer than maxSize, the items that sort last are dropped. Data listeners hear the whole
 * list after every local add or remove, on dispatchChanged, and when another member changes the map
 * (local map events are already covered by add and remove).
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJCoMapOpType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoLruCache<T extends CoItem<T>> {

    public interface ItemConstructor<T> {
        T construct(String param);
    }

    private final CoMapWrapper mMap;
    private final int mMaxSize;
    private final ItemConstructor<T> mConstructor;
    private final List<OnDataChangedListener<List<T>>> mListeners = new CopyOnWriteArrayList<>();

    public CoLruCache(TangleContainer container, String key, int maxSize, ItemConstructor<T> constructor) {
        mMap = container == null ? null : container.getCoMap(key);
        mMaxSize = maxSize;
        mConstructor = constructor;
        if (mMap != null) {
            mMap.addEventListener(new CoMapListener() {
                @Override
                public void onValueChanged(OperationContext context, DJCoMapOpType opType, String key, TypedValue3 value) {
                    if (context == null || !context.isLocal()) {
                        dispatchChanged();
                    }
                }
            });
        }
    }

    public void addDataListener(OnDataChangedListener<List<T>> listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeDataListener(OnDataChangedListener<List<T>> listener) {
        mListeners.remove(listener);
    }

    public void dispatchChanged() {
        if (mListeners.isEmpty()) {
            return;
        }
        List<T> list = getList();
        for (OnDataChangedListener<List<T>> listener : mListeners) {
            listener.onDataChanged(list);
        }
    }

    public synchronized void add(T item) {
        if (mMap == null || item == null) {
            return;
        }
        mMap.putString(item.getUnique(), item.stringify());
        List<T> list = getList();
        for (int i = list.size() - 1; i >= mMaxSize && i >= 0; i--) {
            T last = list.get(i);
            if (last != null) {
                mMap.remove(last.getUnique());
            }
        }
        dispatchChanged();
    }

    public synchronized boolean remove(T item) {
        if (mMap == null || item == null) {
            return false;
        }
        List<String> keys = mMap.getKeys();
        if (keys == null || !keys.contains(item.getUnique())) {
            return false;
        }
        mMap.remove(item.getUnique());
        dispatchChanged();
        return true;
    }

    public synchronized List<T> getList() {
        List<T> list = new ArrayList<>();
        List<String> keys = mMap == null ? null : mMap.getKeys();
        if (keys == null) {
            return list;
        }
        for (String key : keys) {
            T item = mConstructor.construct(mMap.getString(key, null));
            if (item != null) {
                list.add(item);
            }
        }
        Collections.sort(list);
        return list;
    }
}
