/*
 * Stand-in for RVMain of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.integration;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class RVMain {
    public interface Callback {
        void onFragmentCreate(Fragment fragment);
    }

    /** Without the container engine no mini-app fragment is made: the callback hears null at once. */
    public static void createFragment(Context context, String text, Bundle bundle, Bundle bundle2, Callback callback) {
        if (callback != null) {
            callback.onFragmentCreate(null);
        }
    }
}
