/*
 * Stand-in for the maker's video conference media SDK: a listener the app sets on the engine (its
 * callbacks are declared on AlivcVideoConfListener).
 */
package com.alivc.live.conf;

public interface AlivcVideoConfNotifyListener extends AlivcVideoConfListener {
}
