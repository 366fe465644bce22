/*
 * Stand-in for the maker's Windmill mini-app runtime (served by no registry here): how a mini app
 * is run (debug package, preview, online, online from the local cache).
 */
package com.taobao.windmill.bundle.container.core;

public enum RunMode {
    DEBUG, PREVIEW, ONLINE, ONLINE_PLUS
}
