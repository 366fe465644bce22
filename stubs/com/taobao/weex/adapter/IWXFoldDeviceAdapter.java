/*
 * Stand-in for the maker's Weex runtime: tells whether the device folds.
 */
package com.taobao.weex.adapter;

public interface IWXFoldDeviceAdapter {

    boolean isFoldDevice();

    boolean isGalaxyFold();

    boolean isMateX();
}
