/*
 * Kinds of collaborative data structure in a tangle container (part of the tangle engine stand-in,
 * see DJTangleFactory): a string, a text and a map.
 */
package com.alibaba.android.tangle.sdk;

public enum DJCdsType {
    NONE, CO_STRING, CO_TEXT, CO_MAP
}
