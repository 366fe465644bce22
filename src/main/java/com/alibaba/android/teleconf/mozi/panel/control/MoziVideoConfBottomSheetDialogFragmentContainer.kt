/*
 * Shows a list of bottom-sheet items in a dialog fragment and forwards that dialog's cancel and
 * dismiss events to listeners the caller supplies. Callers use createActionSheet, which wraps each
 * DtActionSheetItemBuilder in a TeleConfBottomSheetItemBuilder, or createBottomSheet directly.
 * createBottomSheet stores the builders and listeners on a new container and then shows it. The
 * base class gets the inner content from getActivity2, which builds a
 * TeleConfBottomSheetDialogFragment from those stored fields.
 */
package com.alibaba.android.teleconf.mozi.panel.control

import android.content.Context
import android.content.DialogInterface

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import com.alibaba.android.teleconf.mozi.v3.dialog.TeleConfBottomSheetDialogFragment
import com.alibaba.android.teleconf.mozi.v3.dialog.TeleConfBottomSheetItemBuilder

import kotlin.jvm.JvmStatic

class MoziVideoConfBottomSheetDialogFragmentContainer : AbstractBottomSheetDialogContainerFragment(false) {

    // item builders
    private var itemBuilders: List<TeleConfBottomSheetItemBuilder>? = null

    // item click listener
    private var clickListener: DialogInterface.OnClickListener? = null

    // cancel listener
    private var cancelListener: DialogInterface.OnCancelListener? = null

    // dismiss listener
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Returns null while itemBuilders is unset, for example on a container not made through
     * createBottomSheet. Otherwise the inner fragment gets the stored click listener and this
     * container's own dialog.
     */
    override fun getActivity2(): Fragment? =
        itemBuilders?.let {
            TeleConfBottomSheetDialogFragment.newInstance(it, clickListener, dialog)
        }

    /**
     * The superclass handles cancel first, and only then is the caller's listener told, if one was
     * given.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    /**
     * Same order as onCancel: base dismiss handling runs before the optional caller listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun getHeightMode(): Int = 1

    override fun isAnchorVisible(): Boolean = false

    companion object {
        const val TAG = "MoziVideoConfBottomSheetDialogFragmentContainer"

        @JvmStatic
        @JvmOverloads
        fun createActionSheet(
            context: Context?,
            fragmentManager: FragmentManager?,
            itemBuilders: List<DtActionSheetItemBuilder>,
            clickListener: DialogInterface.OnClickListener?,
            cancelListener: DialogInterface.OnCancelListener? = null,
            dismissListener: DialogInterface.OnDismissListener? = null
        ): DialogFragment? {
            // Either value missing means nothing is shown and null is returned, so callers must
            // check the result.
            if (context == null || fragmentManager == null) {
                return null
            }

            // wrap the action sheet items for the bottom sheet
            val newItemBuilders = itemBuilders.map {
                TeleConfBottomSheetItemBuilder(it, context)
            }

            return createBottomSheet(
                fragmentManager = fragmentManager,
                itemBuilders = newItemBuilders,
                clickListener = clickListener,
                cancelListener = cancelListener,
                dismissListener = dismissListener
            )
        }

        @JvmStatic
        @JvmOverloads
        fun createBottomSheet(
            fragmentManager: FragmentManager?,
            itemBuilders: List<TeleConfBottomSheetItemBuilder>,
            clickListener: DialogInterface.OnClickListener?,
            cancelListener: DialogInterface.OnCancelListener? = null,
            dismissListener: DialogInterface.OnDismissListener? = null
        ): DialogFragment? {

            // The dialog is not shown without a FragmentManager, and the result is null.
            fragmentManager ?: return null

            val dialogFragment = MoziVideoConfBottomSheetDialogFragmentContainer()
            dialogFragment.itemBuilders = itemBuilders
            dialogFragment.clickListener = clickListener
            dialogFragment.cancelListener = cancelListener
            dialogFragment.dismissListener = dismissListener

            // The fields above are assigned before show, so the stored builders and listeners are
            // already in place on the fragment when it is shown.
            dialogFragment.show(fragmentManager, TAG)
            return dialogFragment
        }
    }
}
