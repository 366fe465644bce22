/*
 * Stand-in for the maker's Windmill mini-app runtime: the base class of JS bridges; a bridge is
 * told when its owner goes away.
 */
package com.taobao.windmill.module.base;

public abstract class JSBridge {

    public void onDestroy() {
    }
}
