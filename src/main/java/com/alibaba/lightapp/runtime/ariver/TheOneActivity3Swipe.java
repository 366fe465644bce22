/*
 * Mini-app container slot 3 declared with a swipe-to-go-back window, used when swipe back is
 * on.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivity3Swipe extends TheOneActivity3 {
}
