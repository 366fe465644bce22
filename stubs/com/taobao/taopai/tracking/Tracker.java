/*
 * Stand-in for the maker's video SDK tracking (served by no registry here): where the SDK's
 * problems are reported.
 */
package com.taobao.taopai.tracking;

public interface Tracker {

    void sendError(Throwable error);
}
