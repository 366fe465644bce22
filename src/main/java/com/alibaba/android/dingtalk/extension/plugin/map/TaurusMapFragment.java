/*
 * The map page a map plug-in (MapPlugin.createMapFragment) hands out: a Fragment that a map
 * provider fills. No code in the tree calls a member of its own yet, so it declares none.
 */
package com.alibaba.android.dingtalk.extension.plugin.map;

import androidx.fragment.app.Fragment;

public abstract class TaurusMapFragment extends Fragment {
}
