/*
 * Opens the app's private SharedPreferences file of the given name through the Doraemon context.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.doraemon.Doraemon;

public class PrefUtils {

    public static SharedPreferences getSharedPreferences(String name) {
        Context context = Doraemon.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
