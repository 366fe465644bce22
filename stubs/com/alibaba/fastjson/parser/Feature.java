/*
 * Stand-in for fastjson's parser Feature flags (the maker's JSON library). Parsing is handed on to
 * Gson, which reads non-public fields anyway, so the flag changes nothing.
 */
package com.alibaba.fastjson.parser;

public enum Feature {
    SupportNonPublicField;

    public final int mask;

    Feature() {
        mask = 1 << ordinal();
    }
}
