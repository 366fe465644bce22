/*
 * How urgently a task or a load is run: IMMEDIATE before HIGH before NORMAL before LOW.
 */
package com.alibaba.doraemon;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
