/*
 * Pairs a publish presenter, driven by lifecycle and preview show or hide calls, with a provider
 * of the page's root View.
 */
package taurus

import android.view.View

interface CollaborativePublishContract {

    interface PublishPresenter {

        fun attachView(page: ViewProvider)

        fun onCreate()

        fun onShow()

        fun onHide()

        fun onDestroy()

        fun showDocPreview()

        fun hideDocPreview()
    }

    interface ViewProvider {
        fun getView2(): View?
    }
}
