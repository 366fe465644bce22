/*
 * Cache of the mini-app loading views. MiniappRuntime.init / initMiniBiz prepare it once; no file of the tree
 * reads a cached view yet (the loading view provider adds nothing to the container's own), so preparing it
 * only marks the cache as ready.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

public class MiniAppLoadingViewCache {

    private static volatile boolean sInited;

    public static void initViewCache() {
        sInited = true;
    }
}
