/*
 * A dialog that hosts one content fragment as its child. Subclasses give the content through
 * createContentFragment and may set the dialog width, the window background (getThemeResId, a
 * drawable; 0 keeps the default) and whether the dialog can be cancelled (isCancelable).
 */
package com.alibaba.android.teleconf.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import taurus.R

abstract class AbstractDialogContainerFragment : DialogFragment() {

    abstract fun createContentFragment(): Fragment

    open fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open fun getThemeResId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies its own cancelable field to the dialog, so the subclass's answer
        // is copied into it.
        setCancelable(isCancelable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context).apply {
            id = R.id.teleconf_fragment_container
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a restore the child manager brings the content back by itself.
        if (childFragmentManager.findFragmentById(R.id.teleconf_fragment_container) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.teleconf_fragment_container, createContentFragment())
                .commitNow()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        if (getThemeResId() != 0) {
            window.setBackgroundDrawableResource(getThemeResId())
        }
        window.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
