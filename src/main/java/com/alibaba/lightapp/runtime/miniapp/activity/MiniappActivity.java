/*
 * A screen that runs a Nebula mini app: the JS API bridges take the plugin manager of its
 * MiniappInstance.
 */
package com.alibaba.lightapp.runtime.miniapp.activity;

import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;

public interface MiniappActivity {

    MiniappInstance getMiniappInstance();
}
