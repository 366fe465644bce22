/*
 * The Windmill JS bridge registered under "network" by RuntimeWindmill. Nothing in the tree names
 * a method of it, so it offers none yet: a call of "network.<method>" finds no handler.
 */
package com.alibaba.lightapp.runtime.windmill.apis.network;

import com.taobao.windmill.module.base.JSBridge;

public class NetworkBridge extends JSBridge {
}
