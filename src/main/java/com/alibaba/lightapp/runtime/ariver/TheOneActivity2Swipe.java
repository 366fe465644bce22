/*
 * Mini-app container slot 2 declared with a swipe-to-go-back window, used when swipe back is
 * on.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivity2Swipe extends TheOneActivity2 {
}
