/*
 * A handler that DDDefaultWXHttpAdapter asks, in turn, before it sends a Weex request to the network: one that
 * answers the request itself (e.g. MiniWXHttpHandler from a mini app's package) returns true and calls the listener.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;

public interface IDDWXHttpHandler {
    boolean handleRequest(WXRequest request, IWXHttpAdapter.OnHttpListener listener);
}
