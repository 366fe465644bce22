/*
 * Stand-in for the maker's Phenix image library: told the outcome of a load.
 */
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {

    boolean onHappen(T event);
}
