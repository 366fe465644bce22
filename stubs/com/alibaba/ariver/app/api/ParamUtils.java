/*
 * Stand-in for ParamUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

public class ParamUtils {
    public static void unify(Bundle bundle, String text, boolean flag) {
    }

    public static void parseMagicOptions(Bundle bundle, String text) {
    }

    public static void unifyAll(Bundle bundle, boolean flag) {
    }
}
