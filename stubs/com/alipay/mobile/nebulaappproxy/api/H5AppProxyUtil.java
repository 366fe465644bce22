/*
 * Stand-in for H5AppProxyUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulaappproxy.api;

import android.net.Uri;
import android.os.Bundle;
import com.alibaba.ariver.kernel.api.node.Node;

public class H5AppProxyUtil {
    public static void goToSchemeService(Node node, Uri uri) {
    }

    public static void goToSchemeService(Node node, Uri uri, Bundle bundle) {
    }
}
