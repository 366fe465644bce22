/*
 * Process-wide registry holding one H5AppMonitorNode per appId. A lazily created singleton owns
 * the map, which is an ArrayMap from KitKat on and a HashMap before. Every access locks the map
 * itself, so threads see consistent contents. getAll returns a snapshot copy, and
 * copyAndClearCachedPages hands back a copy of a node while emptying the stored one.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

import android.os.Build;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

public class H5AppMonitor {
    private static final String TAG = H5AppMonitor.class.getSimpleName();

    // use synchronized operation
    private final Map<String, H5AppMonitorNode> mMonitorMap;


    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile H5AppMonitor sInstance;

    private H5AppMonitor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mMonitorMap = new ArrayMap<String, H5AppMonitorNode>();
        } else {
            mMonitorMap = new HashMap<String, H5AppMonitorNode>();
        }
    }

    public static H5AppMonitor getInstance() {
        if (sInstance == null) {
            synchronized (H5AppMonitor.class) {
                if (sInstance == null) {
                    sInstance = new H5AppMonitor();
                }
            }
        }
        return sInstance;
    }



    public void addMonitorNode(String appId, H5AppMonitorNode node) {
        synchronized (mMonitorMap) {
            // Replaces any node already stored for the same appId.
            mMonitorMap.put(appId, node);
        }
    }

    /**
     * Returns null when no node is registered. Otherwise the stored node stays registered with its
     * page cache emptied, and the returned copy holds the pages.
     */
    public H5AppMonitorNode copyAndClearCachedPages(String appId) {
        synchronized (mMonitorMap) {
            H5AppMonitorNode oldAppNode = mMonitorMap.get(appId);
            if (oldAppNode != null) {
                return oldAppNode.copyCurrentAndClearCachedPages();
            } else {
                return null;
            }
        }
    }

    public H5AppMonitorNode getMonitorNode(String appId) {
        synchronized (mMonitorMap) {
            return mMonitorMap.get(appId);
        }
    }

    public Map<String, H5AppMonitorNode> getAll() {
        synchronized (mMonitorMap) {
            return new HashMap<String, H5AppMonitorNode>(mMonitorMap);
        }
    }

    public void removeMoitorNode(String appId) {
        synchronized (mMonitorMap) {
            mMonitorMap.remove(appId);
        }
    }

    public void removeAllNodes() {
        synchronized (mMonitorMap) {
            mMonitorMap.clear();
        }
    }

    /**
     * Adds up each node's cached-size counter while holding the map lock.
     */
    public long getCachedSize() {
        synchronized (mMonitorMap) {
            long size = 0;
            for (H5AppMonitorNode node : mMonitorMap.values()) {
                size += node.getCachedSize();
            }
            return size;
        }
    }
}
