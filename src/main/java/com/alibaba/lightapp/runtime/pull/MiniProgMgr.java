/*
 * Wraps one scheme's list inside a Tangle container as an IMiniProgMgr, with CoLruCache doing the
 * storage, size bound and change notification. Items are stored as strings and rebuilt through
 * MiniProgramObject.parse, whose null result for bad JSON is passed on to the cache as is. Plain
 * listeners go to the cache directly, while home-list listeners are wrapped so each change is
 * first trimmed to mHomeMaxSize entries. List reads run on a freshly created thread and deliver
 * their result through MainThreadHandler.
 */
package com.alibaba.lightapp.runtime.pull;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.doraemon.utils.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.CoLruCache;
import taurus.LongParser;
import taurus.MainThreadHandler;
import taurus.OnDataChangedListener;
import taurus.TangleContainer;

public class MiniProgMgr implements IMiniProgMgr {
    private static final String CREATE_THREAD = "MiniProgMgr";
    private final CoLruCache<MiniProgramObject> mCoLruCache;
    private final TangleContainer mContainer;
    /**
     * Upper bound on home-list length, read from config once per instance; getHomeList(List) trims
     * to this many entries.
     */
    private final int mHomeMaxSize;
    /**
     * Keyed by the caller's home listener and valued by the wrapper registered with the cache for
     * it; each wrapper checks here on every change that it is still the one registered.
     */
    private final Map<OnDataChangedListener<List<MiniProgramObject>>, OnDataChangedListener<List<MiniProgramObject>>>
            mListenerMap =
            new HashMap<>();

    public MiniProgMgr(TangleContainer container, final String scheme) {
        // An empty scheme is rejected up front, since the scheme is the only thing that tells the
        // recent and mine managers over one container apart.
        Preconditions.checkArgument(!TextUtils.isEmpty(scheme), "scheme is empty");

        // Both limits come from the config group hybrid. The defaults, 10 for the home list and
        // 1000 for the whole list, are passed both to the lookup and to the parser.
        String stringValue =
                GaeaConfigInterface.getInstance().getStringValue("hybrid", "mini_pull_home_max_size", "10");
        mHomeMaxSize = LongParser.parseIntOrDefault(stringValue, 10);
        stringValue = GaeaConfigInterface.getInstance().getStringValue("hybrid", "mini_pull_max_size", "1000");
        final int maxSize = LongParser.parseIntOrDefault(stringValue, 1000);
        mCoLruCache =
                new CoLruCache<>(
                        container,
                        scheme,
                        maxSize,
                        new CoLruCache.ItemConstructor<MiniProgramObject>() {
                            @Override
                            public MiniProgramObject construct(String param) {
                                return MiniProgramObject.parse(param);
                            }
                        });
        this.mContainer = container;
    }

    @Override
    public void registerOnDataChangedListener(
            OnDataChangedListener<List<MiniProgramObject>> listener) {
        mCoLruCache.addDataListener(listener);
    }

    @Override
    public void registerOnHomeDataChangedListener(
            final OnDataChangedListener<List<MiniProgramObject>> l) {
        if (l != null) {
            if (!mListenerMap.containsKey(l)) {
                OnDataChangedListener<List<MiniProgramObject>> listener2 =
                        new OnDataChangedListener<List<MiniProgramObject>>() {
                            @Override
                            public void onDataChanged(List<MiniProgramObject> list) {
                                // Trim first: with mHomeMaxSize 10 and a change carrying 15 items,
                                // the home listener receives a copy of the first 10. Because the
                                // map is checked at call time, a missing map entry stops
                                // forwarding.
                                List<MiniProgramObject> list2 = getHomeList(list);
                                if (mListenerMap.get(l) == this) {
                                    l.onDataChanged(list2);
                                }
                            }
                        };
                mListenerMap.put(l, listener2);
                mCoLruCache.addDataListener(listener2);
            }
        }
    }

    @Override
    public void unregisterOnDataChangedListener(
            OnDataChangedListener<List<MiniProgramObject>> listener) {
        mCoLruCache.removeDataListener(listener);
    }

    @Override
    public void unregisterOnHomeDataChangedListener(OnDataChangedListener<List<MiniProgramObject>> l) {
        // Removes the wrapper registered for l; only when one was there is it detached from the
        // cache.
        OnDataChangedListener<List<MiniProgramObject>> listener2 = mListenerMap.remove(l);
        if (listener2 != null) {
            mCoLruCache.removeDataListener(listener2);
        }
    }

    @Override
    public Object getTag() {
        // The tag is always the container passed to the constructor, so callers can recover it
        // from any manager.
        return mContainer;
    }

    @Override
    public void setTag(Object param) {
        // the tag is always the container
    }

    public void dispatchChanged() {
        mCoLruCache.dispatchChanged();
    }

    @Override
    public void add(MiniProgramObject object) {
        // Null items are dropped without notice; everything else is left to the cache.
        if (object != null) {
            mCoLruCache.add(object);
        }
    }

    @Override
    public boolean remove(MiniProgramObject object) {
        // A null item yields false without touching the cache; otherwise the cache's own result is
        // returned.
        if (object != null) {
            return mCoLruCache.remove(object);
        }
        return false;
    }

    @Override
    public void getList(final OnDataChangedListener<List<MiniProgramObject>> listener) {
        // A null listener returns before any thread is created.
        if (listener == null) {
            return;
        }
        // The cache read happens on a new thread named CREATE_THREAD, and the result is posted
        // through MainThreadHandler rather than delivered on that thread.
        ActivityUtils.createThread(CREATE_THREAD)
                .start(
                        new Runnable() {
                            @Override
                            public void run() {
                                final List<MiniProgramObject> result = mCoLruCache.getList();
                                MainThreadHandler.getInstance()
                                        .post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onDataChanged(result);
                                                    }
                                                });
                            }
                        });
    }

    @Override
    public void getHomeList(final OnDataChangedListener<List<MiniProgramObject>> listener) {
        if (listener == null) {
            return;
        }
        ActivityUtils.createThread(CREATE_THREAD)
                .start(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Same threading as getList, but the trim happens on the
                                // background thread before posting.
                                final List<MiniProgramObject> result = getHomeList(mCoLruCache.getList());
                                MainThreadHandler.getInstance()
                                        .post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onDataChanged(result);
                                                    }
                                                });
                            }
                        });
    }

    /**
     * Trim shared by the async read and the home wrappers. Null stays null, and a list no longer
     * than mHomeMaxSize comes back as the same instance. A longer list is copied, so the result
     * does not share the original's backing list.
     */
    List<MiniProgramObject> getHomeList(List<MiniProgramObject> list) {
        if (list == null) {
            return null;
        }
        int size = list.size();
        int maxSize = mHomeMaxSize;
        return size > maxSize ? new ArrayList<>(list.subList(0, maxSize)) : list;
    }
}
