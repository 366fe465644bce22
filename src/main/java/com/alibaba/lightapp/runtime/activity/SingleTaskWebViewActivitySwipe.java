/*
 * The single-task web page screen declared with a swipe-to-go-back window.
 */
package com.alibaba.lightapp.runtime.activity;

public class SingleTaskWebViewActivitySwipe extends SingleTaskWebViewActivity {
}
