/*
 * A fragment lifecycle callback that, whenever a DialogFragment is destroyed, logs the event and
 * clears the dialog's parent-fragment reference by reflection on Fragment's mParentFragment field.
 */
package com.alibaba.android.teleconf.mozi.fragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import taurus.Logger6
import taurus.ReflectUtils

class AvoidDialogFragmentLeakLifecycleCallback : BottomSheetDialogFragmentCompat.LifecycleCallback() {

    /**
     * DialogFragment 销毁时通过反射将 mParentFragment 置空，解除它与父 Fragment 之间的引用链，避免泄漏。
     */
    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        super.onFragmentDestroyed(fm, f)
        if (f is DialogFragment) {
            Logger6.log(TAG, "onDialogFragmentDestroyed: fragment = [${f}]")
            // Only dialogs nested in a parent fragment are unlinked; top-level dialogs are only
            // logged.
            if (f.parentFragment != null) {
                ReflectUtils.setField(Fragment::class.java, "mParentFragment", f, null)
                Logger6.log(TAG, "onDialogFragmentParentUnlinked: dialog = [${f}]")
            }
        }
    }

    companion object {
        private const val TAG = "AvoidDialogFragmentLeakLifecycleCallback"
    }
}
