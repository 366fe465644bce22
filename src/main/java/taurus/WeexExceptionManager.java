/*
 * Installs a JS exception adapter on WXSDKEngine through a lazily created shared instance.
 */
package taurus;

import android.content.Context;

import com.alibaba.wx_exception_reporter.WXExexceptionAdapter;
import com.taobao.weex.WXSDKEngine;

/**
 * <p>
 * Handle WEEX Exception
 */

public class WeexExceptionManager {

    /**
     * Sets the JS exception adapter
     */
    public void setupExceptionAdapter(Context context) {
        // Prefers the application context so the adapter does not keep a shorter-lived context
        // alive. Falls back to the given context when that is null.
        Context applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        WXSDKEngine.setJSExcetptionAdapter(new WXExexceptionAdapter(applicationContext));
    }

    static class SingletonHolder {
        private static WeexExceptionManager INSTANCE = new WeexExceptionManager();

        private SingletonHolder() {
        }
    }

    public static WeexExceptionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private WeexExceptionManager() {
    }

}
