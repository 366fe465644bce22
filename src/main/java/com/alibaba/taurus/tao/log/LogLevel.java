/*
 * Levels of the app's file log (TLog), from most to least verbose; lines below the level set at
 * start are not written.
 */
package com.alibaba.taurus.tao.log;

public enum LogLevel {
    V, D, I, W, E
}
