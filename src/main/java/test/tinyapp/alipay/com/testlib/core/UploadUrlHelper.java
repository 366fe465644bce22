/*
 * Returns the provider registered with the H5 utilities under UploadUrlProvider's class name, or
 * UploadUrlProvider.DEFAULT when none is registered.
 */
package test.tinyapp.alipay.com.testlib.core;

import com.alipay.mobile.nebula.util.H5Utils;

public class UploadUrlHelper {
    public static UploadUrlProvider getUploadUrlProvider() {
        final String key = UploadUrlProvider.class.getName();
        UploadUrlProvider provider = H5Utils.getProvider(key);
        return provider != null ? provider : UploadUrlProvider.DEFAULT;
    }
}
