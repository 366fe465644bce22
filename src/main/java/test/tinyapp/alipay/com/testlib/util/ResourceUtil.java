/*
 * Opens a raw resource from a named bundle's resources, which come from the launcher's bundle
 * context. Any failure is logged and yields a null stream, and the caller must close any stream it
 * gets.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.content.res.Resources;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.InputStream;

public class ResourceUtil {

    public static InputStream openBundleResource(String bundleName, int resId) {
        InputStream is = null;
        try {
            is = getBundleResources(bundleName).openRawResource(resId);
        } catch (Throwable e) {
            Log.e("ResourceUtil", e.getMessage());
        }
        return is;
    }
    
    public static Resources getBundleResources(String bundleName){
        return LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle(bundleName);
    }
}
