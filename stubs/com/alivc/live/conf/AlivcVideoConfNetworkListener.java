/*
 * Stand-in for the maker's video conference media SDK: told about participants' network quality.
 */
package com.alivc.live.conf;

public interface AlivcVideoConfNetworkListener {

    default void a(String userId, AlivcVideoConf conf, AlivcVideoConfConstants.AlivcVideoConfNetworkStatus status) {
    }
}
