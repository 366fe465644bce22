/*
 * The app's video player configuration (installed into VideoConfigAdapterHolder by the mini-app video
 * component). The player asks it nothing in the tree, so it adds nothing to the adapter type.
 */
package com.alibaba.lightapp.runtime.adapter;

import taurus.VideoConfigAdapter;

public class DingDingVideoConfigAdapter implements VideoConfigAdapter {
}
