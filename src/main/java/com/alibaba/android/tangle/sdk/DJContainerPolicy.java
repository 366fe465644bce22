/*
 * How a container is loaded (DJLoader): GENERAL = the local copy first, then the server's.
 */
package com.alibaba.android.tangle.sdk;

public enum DJContainerPolicy {
    GENERAL
}
