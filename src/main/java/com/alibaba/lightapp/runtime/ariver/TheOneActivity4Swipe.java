/*
 * Mini-app container slot 4 declared with a swipe-to-go-back window, used when swipe back is
 * on.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivity4Swipe extends TheOneActivity4 {
}
