/*
 * A piece of logic that a caller injects into a page it opens (for example the contact chooser):
 * the page runs doLogic with its activity and the result arguments (such as the result Intent) and
 * calls onDestroy when it goes away. It travels inside Serializable requests, so it is Serializable.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;

import java.io.Serializable;

public interface ActivityLogicInjecter extends Serializable {

    void doLogic(Activity activity, Object[] args);

    void onDestroy();
}
