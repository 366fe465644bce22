/*
 * Stand-in for the maker's Weex runtime: a component that hosts a nested page instance.
 */
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
