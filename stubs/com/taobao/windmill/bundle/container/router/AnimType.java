/*
 * Stand-in for the maker's Windmill mini-app runtime: the transition of a page change.
 */
package com.taobao.windmill.bundle.container.router;

public enum AnimType {
    NULL, PUSH, POP
}
