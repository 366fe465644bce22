/*
 * Stand-in for the maker's Weex runtime: told when its page instance goes away.
 */
package com.taobao.weex.common;

public interface Destroyable {

    void destroy();
}
