/*
 * Mini-app container slot 5 declared with a swipe-to-go-back window, used when swipe back is
 * on.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivity5Swipe extends TheOneActivity5 {
}
