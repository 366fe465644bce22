/*
 * Stand-in for the maker's Windmill mini-app runtime: the kind of renderer a mini app uses.
 */
package com.taobao.windmill.rt.runtime;

public enum WMLAppType {
    WEEX, WEB, MIXED, GCANVAS
}
