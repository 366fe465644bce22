/*
 * Told when the cellular signal changes: its strength in dBm and as a percentage (0-100).
 */
package com.alibaba.doraemon.utils;

public interface PhoneSignalListener {
    void onSignalChanged(int rssi, int percent);
}
