/*
 * The second version of the bottom action sheet. It is built and shown like DtBottomSheetDialogFragment
 * (items with a click listener, cancel and dismiss listeners); its Builder is a
 * DtBottomSheetDialogFragment.Builder, so the builder's chained calls can be cast back to it, and it
 * shows under its own fragment tag.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

public class DtBottomSheetDialogV2Fragment extends DtBottomSheetDialogFragment {

    public static class Builder extends DtBottomSheetDialogFragment.Builder {

        public Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        @Override
        protected String getFragmentTag() {
            return "DtBottomSheetDialogV2Fragment";
        }
    }
}
