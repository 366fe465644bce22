/*
 * Entry of the app's base runtime: holds the application context that code outside an activity
 * falls back on.
 */
package com.alibaba.one.android.sdk;

import android.content.Context;

import taurus.AppContext2;

public final class OneMain {

    public static Context mContext = AppContext2.getContext();

    private OneMain() {
    }
}
