/*
 * The parameters a caller gives MapPlugin.createMapFragment for the map page it wants. No code in
 * the tree sets or reads one yet, so it holds none.
 */
package com.alibaba.android.dingtalk.extension.plugin.map;

public class MapFragmentParams {
}
