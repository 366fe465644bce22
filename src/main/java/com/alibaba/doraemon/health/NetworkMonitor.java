/*
 * A source of network traffic events that the health module watches: listeners are told when a
 * request starts and ends and how many bytes it moved.
 */
package com.alibaba.doraemon.health;

public interface NetworkMonitor {

    void setNetworkListener(NetEventListener listener);

    void removeNetworkListener(NetEventListener listener);

    interface NetEventListener {

        void onRequest(int type, long bytes, String url, String extra);

        void onRequestStart(String url, String targetUrl);

        void onRequestEnd(String url, String targetUrl);
    }
}
