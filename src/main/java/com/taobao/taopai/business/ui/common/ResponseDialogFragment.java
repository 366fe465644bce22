/*
 * Dialog fragment that returns its result to the requester: the target fragment when one was set,
 * otherwise the host activity, which must implement OnActivityResult. Extras stored by the builder
 * are merged into the result.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ResponseDialogFragment extends DialogFragment {
    /**
     * Arguments must have been set, as FragmentBuilder does. With extras present, a null data gets
     * a new Intent so the extras still arrive, and extra keys overwrite same-named keys in data.
     */
    protected void sendResult(int resultCode, Intent data) {
        Bundle extras = getArguments().getBundle(FragmentBuilder.KEY_EXTRAS);
        if (null != extras) {
            if (null == data) {
                data = new Intent();
            }
            data.putExtras(extras);
        }
        if (!sendResultToFragment(resultCode, data)) {
            sendResultToActivity(resultCode, data);
        }
    }

    private boolean sendResultToFragment(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (null == target) {
            return false;
        }
        target.onActivityResult(getTargetRequestCode(), resultCode, data);
        return true;
    }

    /**
     * getInt yields 0 when no request code was stored; a host activity that does not implement
     * OnActivityResult makes the cast throw.
     */
    private void sendResultToActivity(int resultCode, Intent data) {
        int requestCode = getArguments().getInt(FragmentBuilder.KEY_REQUEST_CODE);
        OnActivityResult host = (OnActivityResult) getActivity();
        host.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the builder to a dialog subtype so get returns that type.
     */
    public static class Builder<T extends ResponseDialogFragment> extends FragmentBuilder<T> {
        public Builder(Supplier<T> supplier) {
            super(supplier);
        }
    }
}
