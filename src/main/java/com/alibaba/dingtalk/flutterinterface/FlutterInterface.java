/*
 * Declares the Flutter service as a runtime interface, registered under the plugin key
 * module_flutter and fetched through ServiceLocator by getInterfaceImpl. Every method in this
 * class returns a fixed default of false, null or nothing, so callers must handle a null fragment
 * and a false result.
 */
package com.alibaba.dingtalk.flutterinterface;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Locale;

import org.json.JSONObject;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.FailBackListener;
import taurus.ResultCallback5;

@RegisterPlugin("module_flutter")
public class FlutterInterface extends BaseRuntimeInterface {

    /**
     * Looks the instance up with this class as the key on every call; nothing is cached here.
     */
    public static FlutterInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(FlutterInterface.class);
    }

    public FlutterInterface() {
    }

    /**
     * Passes the flag straight to BaseRuntimeInterface, which decides its meaning.
     */
    public FlutterInterface(boolean flag) {
        super(flag);
    }

    public boolean isServiceInitDone() {
        return false;
    }

    public void preInitFlutter() {
    }

    public void initFlutter() {
    }

    public Fragment getFlutterFragment(Context context, String url) {
        return null;
    }

    public Fragment getFlutterFragment(Context context, String url, boolean flag) {
        return null;
    }

    /**
     * The callback is never invoked in this class, so a caller waiting on it receives no fragment.
     */
    public void getFlutterFragmentAsync(Context context, String url, boolean flag, ResultCallback5<Fragment> callback) {
    }

    public void navFlutterPage(Context context, Uri uri, FailBackListener failBackListener) {
    }

    public void openFlutterPageByOriginUrl(Context context, Uri uri) {
    }

    public void dispatchEvent(String event, JSONObject data) {
    }

    public void handleLanguageChanged(Locale locale) {
    }

    public void handleThemeChanged() {
    }

    /**
     * Always false here, so no fragment is reported as able to scroll to top.
     */
    public boolean canScrollToTop(Fragment fragment) {
        return false;
    }
}
