/*
 * Thin static wrappers over the app's private SharedPreferences files: each call resolves the
 * named file from the global application context, then reads, writes or removes one string entry.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.SharedPreferences;

import taurus.AppContextHolder;

public class LightAppSPUtil {
    /**
     * Returns the stored string, or "" when the key is absent or the preferences object is null.
     */
    public static String getString(String spName, String key){
        String res = "";
        SharedPreferences sharedPreferences = getSharePreference(spName);
        if(sharedPreferences != null){
            res = sharedPreferences.getString(key,"");
        }
        return res;
    }

    public static void setString(String spName, String key, String value){
        SharedPreferences sharedPreferences = getSharePreference(spName);
        if(sharedPreferences != null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key,value);
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a following getString already sees the new value.
            editor.apply();
        }
    }


    public static void remove(String spName, String key){
        SharedPreferences sharedPreferences = getSharePreference(spName);
        if(sharedPreferences != null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }
    public static SharedPreferences getSharePreference(String spName){
        return AppContextHolder.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
