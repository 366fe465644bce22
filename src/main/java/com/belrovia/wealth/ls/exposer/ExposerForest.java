/*
 * Singleton registry mapping business names to ExposerTree instances, each built from a root view.
 */
package com.belrovia.wealth.ls.exposer;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import taurus.ExposerTree;

/**
 *  Exposer的单例
 * 用于在业务中存储ExposerTree实例。
 */
public enum ExposerForest {
    INSTANCE;

    // 按名称管理ExposerTree
    private Map<String, ExposerTree> managerMap = new HashMap<>();

    public final boolean registerExposerTree(String bizName, View root) {
        // Replaces any existing tree under the name without resetting it, returning false in that
        // case.
        return managerMap.put(bizName, new ExposerTree(bizName, root)) == null;
    }

    public final void release(String bizName) {
        ExposerTree exposerTree = managerMap.get(bizName);
        if (exposerTree != null) {
            // Reset before removal; unknown names are ignored.
            exposerTree.reset();
            managerMap.remove(bizName);
        }
    }

    public final ExposerTree get(String bizName) {
        // Returns null for names never registered or already released.
        return managerMap.get(bizName);
    }

}
