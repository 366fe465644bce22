/*
 * The page that shows a profile form (the personal card's rows): its item handlers use it for a
 * context, to show and hide its loading state while a request runs, and to redraw the rows after
 * they changed an item.
 */
package taurus

import android.content.Context

interface FormHost {

    fun getContext(): Context

    /** The context to show toasts and dialogs with, the page's activity. */
    fun getHostContext(): Context?

    fun showLoading()

    fun hideLoading()

    fun refreshView()
}
