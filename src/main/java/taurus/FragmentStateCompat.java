/*
 * Before a saved-state Bundle is read, assigns the Context's class loader to that Bundle, to the
 * nested bundle under BUNDLE_KEY, and to each Bundle held directly inside the nested one. It
 * returns without effect for null arguments or when CompatFlags turns it off, and logs any failure
 * instead of throwing.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

/**
 * Sets the context class loader on saved-state bundles so that
 * their Parcelables can be unmarshalled.
 */
public class FragmentStateCompat {

    public static final String TAG = "FragmentCompat";
    public static final String BUNDLE_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    public static void restoreClassLoaders(Context context,
                                           Bundle state) {

        if (context == null || state == null) {
            return;
        }

        if (!CompatFlags.isFragmentCompatEnabled()) {
            return;
        }

        Log.i(TAG, "start fix");

        try {
            ClassLoader cl = context.getClassLoader();
            state.setClassLoader(cl);
            // The class loader is set on state before getBundle, because that first read unparcels
            // state using whatever loader it holds.
            Bundle bundle = state.getBundle(BUNDLE_KEY);
            if (bundle != null) {
                bundle.setClassLoader(cl);
                Set<String> keys = bundle.keySet();
                if (keys == null || keys.isEmpty()) {
                    return;
                }
                // Only one level of nesting is covered; bundles deeper inside these children keep
                // their own loaders.
                for (String key : keys) {
                    Object value = bundle.get(key);
                    if (value instanceof Bundle) {
                        ((Bundle) value).setClassLoader(cl);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }
}
