/*
 * The Weex module's runtime interface, registered as plugin "module_weex". initRuntimeWeex sets up
 * the runtime's Weex engine (RuntimeWeex: adapters, modules, components). The Weex renderer is a
 * separate module that this program does not build; without it the other defaults here say that
 * Weex pages are not there: no Weex app is started or view made, keyboard events go nowhere.
 * Callers reach the instance through getInterfaceImpl (ServiceLocator).
 */
package com.alibaba.lightapp.runtime.weex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_weex")
public class WeexInterface extends BaseRuntimeInterface {

    /** Undoes a keyboard listener registration. */
    public interface KeyBoardUnregister {
        void execute();
    }

    public static WeexInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(WeexInterface.class);
    }

    /** Sets up the Weex engine for runtime pages (once a process). */
    public void initRuntimeWeex() {
        RuntimeWeex.init();
    }

    public boolean isSupportWeex() {
        return false;
    }

    /** Opens the URL as a Weex app; false when it was not opened. */
    public boolean startWeexApp(Context context, Uri uri, String url) {
        return false;
    }

    /** The Weex view a runtime entry shows a Weex page in; none without the module. */
    public IWeexButler createWeexButler(Context context) {
        return null;
    }

    /** Passes a keyboard event (name, height in px) to the Weex pages of the activity. */
    public void sendWBEventModuleKeyboardEvent(Activity activity, String event, int height) {
    }
}
