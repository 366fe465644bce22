/*
 * The media engine a meeting session runs on. Every session of this SDK runs on the media
 * conference server engine (Mcs).
 */
package com.alibaba.android.mozisdk;

public enum EngineType {
    Mcs
}
