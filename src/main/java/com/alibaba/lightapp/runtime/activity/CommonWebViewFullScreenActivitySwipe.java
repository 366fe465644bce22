/*
 * The common web page screen declared full screen (no status bar) with a swipe-to-go-back
 * window.
 */
package com.alibaba.lightapp.runtime.activity;

public class CommonWebViewFullScreenActivitySwipe extends CommonWebViewActivity {
}
