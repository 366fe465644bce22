/*
 * Base of the photo picker fragments: holds the OnPickListener that the host activity sets and
 * that the fragment tells what the user picked.
 */
package com.alibaba.laiwang.photokit.picker;

import androidx.fragment.app.Fragment;

public abstract class AbstractPickerFragment extends Fragment {

    protected OnPickListener mOnPickListener;

    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }
}
