/*
 * Stand-in for the Ariver kernel's SimpleSortable (outside mini-app container SDK): an extension that gives
 * its place among the extensions of the same point (lower first).
 */
package com.alibaba.ariver.kernel.api.extension;

public interface SimpleSortable {
    int priority();
}
