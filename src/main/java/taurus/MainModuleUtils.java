/*
 * Forwards launcher-level operations to the MainModuleInterface implementation, looked up on every
 * call. These cover the current uid, home and album navigation, URL routing, notification
 * cancelling, DAU logging and string or boolean lookups by key. Nothing is cached or validated
 * here.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class MainModuleUtils {
    private static MainModuleInterface getMainModuleInterface(){
        return MainModuleInterface.getInterfaceImpl();
    }

    public static long getUid2(){
        return getMainModuleInterface().getUid();
    }

    public static void navToHomePage(final Activity activity, final Bundle bundle) {
        getMainModuleInterface().nav2HomePage(activity, bundle);
    }

    public static void cancelNotification2() {
        getMainModuleInterface().cancelNotification();
    }

    public static int navigateFromUrl2(Activity t, Uri u, Intent i) {
        // Returns the int that the implementation produces after routing Uri u from Activity t
        // with Intent i; the meaning of that int is defined by the implementation.
        return getMainModuleInterface().navigateFromUrl(t, u, i);
    }

    public static void logDau(int activity, int trace, LoadCallback<Void> cb) {
        // The parameter named activity is an int, not an Activity. Both ints pass to dauLog with
        // the LoadCallback.
        getMainModuleInterface().dauLog(activity, trace, cb);
    }

    public static void navigateFromUrlInternally2(Activity activity, Uri uri, Bundle bundle) {
        getMainModuleInterface().navigateFromUrlInternally(activity, uri, bundle);
    }

    public static String getLemonStringValue2(String key, String defValue, String params) {
        // Argument order differs between the two lookups: the String one takes (key, defValue,
        // params), while the boolean one takes (key, params, defValue). Here all three are
        // Strings, so swapping defValue and params still compiles and silently changes the result.
        return getMainModuleInterface().getLemonStringValue(key, defValue, params);
    }

    public static boolean getLemonBooleanValue2(String key, String params, boolean defValue) {
        return getMainModuleInterface().getLemonBooleanValue(key, params, defValue);
    }

    public static boolean isHomeForeground2() {
        return getMainModuleInterface().isHomeForeground();
    }

    public static void navToAlbumPageForResult(final Activity activity, int requestCode, final Bundle bundle) {
        // The ForResult variant forwards requestCode, whereas navToAlbumPage forwards an action
        // String instead.
        getMainModuleInterface().nav2AlbumPageForResult(activity, requestCode, bundle);
    }

    public static void navToAlbumPage(final Activity activity,String action, final Bundle bundle) {
        getMainModuleInterface().nav2AlbumPage(activity,action, bundle);
    }

    public static String getHomeActivityPath2(){
        return getMainModuleInterface().getHomeActivityPath();
    }
}
