/*
 * Gathers arguments and int extras for a fragment and builds it from the supplier, wired to
 * return a result either to an activity (request code kept in the arguments) or to a target
 * fragment. ResponseFragment and ResponseDialogFragment read back the keys defined here.
 */
package com.taobao.taopai.business.ui.common;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.util.Supplier;
import androidx.fragment.app.Fragment;

public abstract class FragmentBuilder<F extends Fragment> {
    static final String KEY_EXTRAS = "extras";
    static final String KEY_REQUEST_CODE = "request-code";

    protected final Bundle args = new Bundle();
    protected final Bundle extras = new Bundle();
    private final Supplier<F> supplier;

    FragmentBuilder(Supplier<F> supplier) {
        this.supplier = supplier;
    }

    /**
     * Returns the builder so calls can be chained.
     */
    public FragmentBuilder<F> putExtra(@NonNull String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    /**
     * Extras are nested as one bundle under KEY_EXTRAS; the response fragments copy it into the
     * result Intent.
     */
    public void fillArguments(@NonNull Bundle arguments) {
        if (null != extras) {
            arguments.putBundle(KEY_EXTRAS, extras);
        }
    }

    /**
     * Arguments are copied first, then extras, then the request code, so a key already in args
     * with the same name is overwritten.
     */
    public F get(@NonNull OnActivityResult host, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putAll(this.args);
        fillArguments(arguments);
        arguments.putInt(KEY_REQUEST_CODE, requestCode);
        F fragment = supplier.get();
        fragment.setArguments(arguments);
        return fragment;
    }

    public F get(@NonNull Fragment host, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putAll(this.args);
        fillArguments(arguments);
        F fragment = supplier.get();
        fragment.setArguments(arguments);
        // The request code travels with the target fragment instead of the arguments.
        fragment.setTargetFragment(host, requestCode);
        return fragment;
    }
}
