/*
 * Stand-in for MultiMaScanResult of the Alipay scan engine (outside code that no registry serves): all codes
 * decoded from one image.
 */
package com.alipay.mobile.mascanengine;

public class MultiMaScanResult {
    public MaScanResult[] maScanResults;
}
