/*
 * The main-task mini-app container screen declared with a swipe-to-go-back window.
 */
package com.alibaba.lightapp.runtime.ariver;

public class TheOneActivityMainTaskSwipe extends TheOneActivityMainTask {
}
