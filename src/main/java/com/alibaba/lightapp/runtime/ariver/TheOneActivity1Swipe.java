/*
 * Mini-app container slot 1 declared with a swipe-to-go-back window, used when swipe back is
 * on.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivity1Swipe extends TheOneActivity1 {
}
