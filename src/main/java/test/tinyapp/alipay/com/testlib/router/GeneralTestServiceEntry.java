/*
 * Broadcast receiver that turns each intent carrying the request action into a Request and passes
 * it to the dispatcher with no delay. The plugin registers it on prepare and unregisters it on
 * release.
 */
package test.tinyapp.alipay.com.testlib.router;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import test.tinyapp.alipay.com.testlib.core.GeneralTestServiceDispatcher;
import test.tinyapp.alipay.com.testlib.core.Request;
import test.tinyapp.alipay.com.testlib.util.EnvUtil;

public class GeneralTestServiceEntry extends BroadcastReceiver {

    private static final String ACTION_HANDLE_REQUEST = "com.testlib.router.request";

    @Override
    public void onReceive(Context context, Intent intent) {
        Request request = Request.copyFrom(intent);
        GeneralTestServiceDispatcher serviceDispatcher = GeneralTestServiceDispatcher
                .getDispatcher();
        serviceDispatcher.dispatchRequest(request);
    }

    public void register(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HANDLE_REQUEST);
        try {
            // Any exception while reading the app environment is printed, and registration still
            // goes ahead.
            EnvUtil.getAppEnv(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered at runtime, so it gets intents only between register and unregister; Android
        // throws if it is unregistered without being registered.
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(final Context context) {
        context.unregisterReceiver(this);
    }
}
