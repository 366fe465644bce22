/*
 * Makes the runtime page fragment for a page description (a web page model, a tab group
 * configuration...).
 */
package com.alibaba.lightapp.runtime.fragment;

public interface FragmentFactory<T> {
    BaseRuntimeFragment factory(T model);
}
