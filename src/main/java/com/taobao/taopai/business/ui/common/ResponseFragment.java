/*
 * Plain fragment that returns a result to the fragment or activity that asked for it, merging the
 * builder's stored extras into the result Intent. A target fragment takes priority; otherwise the
 * activity is used.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Supplier;
import androidx.fragment.app.Fragment;

public class ResponseFragment extends Fragment {

    /**
     * Needs the arguments set by FragmentBuilder; creates an Intent when data is null so stored
     * extras are never dropped.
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

    /**
     * Returns false when no target fragment was set, telling sendResult to fall back to the
     * activity.
     */
    private boolean sendResultToFragment(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (null == target) {
            return false;
        }
        target.onActivityResult(getTargetRequestCode(), resultCode, data);
        return true;
    }

    /**
     * The request code comes from the arguments, defaulting to 0 if none was stored; the activity
     * must implement OnActivityResult or the cast throws.
     */
    private void sendResultToActivity(int resultCode, Intent data) {
        int requestCode = getArguments().getInt(FragmentBuilder.KEY_REQUEST_CODE);
        OnActivityResult onActivityResult = (OnActivityResult) getActivity();
        onActivityResult.onActivityResult(requestCode, resultCode, data);
    }

    public static class Builder<T extends ResponseFragment> extends FragmentBuilder<T> {
        public Builder(Supplier<T> supplier) {
            super(supplier);
        }
    }
}
