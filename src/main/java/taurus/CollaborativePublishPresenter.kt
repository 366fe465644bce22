/*
 * Binds the page's document WebView to the current session's collaborative publisher when the page
 * shows, and detaches it when the page hides. Each show or hide re-reads the current session from
 * ConfEngine and finds the channel through it. attachView must run first so the WebView can be
 * found under the attached view. Create and destroy do nothing.
 */
package taurus

import android.app.Activity

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.config.VideoResolution

class CollaborativePublishPresenter : CollaborativePublishContract.PublishPresenter {


    companion object {

        private const val TAG = "CollaborativePublishPresenter"


    }


    private var confSession: IConfSession? = null
    private var view: CollaborativePublishContract.ViewProvider? = null

    /**
     * On success the live layout is refreshed only while a live broadcast is running; failures are
     * ignored.
     */
    private val publishCallback = object : Callback<Any> {
        override fun onSuccess(value: Any?) {
            LiveManager.getLiveManager(confSession)?.apply {
                if (isLiveRunning())  updateLayout(ConfLiveHelper.createCurrentLayoutInfo(confSession))
            }
        }

        override fun onFailure(result: CallResult?) {
        }
    }

    override fun attachView(page: CollaborativePublishContract.ViewProvider) {
        this.view = page
    }

    override fun onShow() {
        showDocPreview()
    }

    override fun onHide() {
        hideDocPreview()
    }

    override fun showDocPreview() {
        DebugLog2.log(TAG, "onDocWebViewShow")
        // The session is fetched anew on every show, so a session change between calls is picked
        // up.
        confSession = ConfEngine.getInstance().currentSession
        val session = confSession ?: kotlin.run {
            DebugLog2.log(TAG, "onCreate: confSession = [null]")
            return
        }

        // Without a WebView under the attached view, nothing is changed on the publisher and the
        // previous source stays in place.
        val webView = WebViewSnapshot.findWebView(view?.getView2())
            ?: kotlin.run {
                DebugLog2.log(TAG, "onCreate: webView = [null]")
                return
            }

        CollaborativePublishChannel.findFromSession(session)?.apply {
            publisherHandle?.apply {
                setSource(
                    DocPublishSource(webView, object : ResolutionProvider {
                        private val portraitResolution : VideoResolution by lazy { VideoResolution(
                            CollaborativePublishChannel.PORTRAIT_WIDTH,
                            CollaborativePublishChannel.PORTRAIT_HEIGHT
                        )}
                        private val landscapeResolution : VideoResolution by lazy { VideoResolution(
                            CollaborativePublishChannel.PORTRAIT_HEIGHT,
                            CollaborativePublishChannel.PORTRAIT_WIDTH
                        )}

                        private var lastResolution: VideoResolution? = null

                        // The measured size is cached and reused while unchanged. A non-positive
                        // measure keeps the last good one: 1080x1920 followed by 0x0 still yields
                        // 1080x1920. Before any good measure, it yields null.
                        private fun getMeasuredResolution(): VideoResolution? {
                            if (!ConferenceFeatureFlags.isDocumentSupportCustomResolution()) return null
                            val width = webView.measuredWidth
                            val height = webView.measuredHeight
                            if (lastResolution == null || lastResolution!!.width != width || lastResolution!!.height != height) {
                                if (width <= 0 || height <= 0) return lastResolution
                                lastResolution = VideoResolution(width, height)
                            }
                            return lastResolution
                        }

                        override fun getResolution(): VideoResolution {
                            val size = getMeasuredResolution()
                            if (size != null) {
                                return size
                            }
                            // Fallback when no measured size exists: 1280x720 for a landscape
                            // activity, otherwise 720x1280, which also covers a context that is
                            // not an Activity.
                            val activity = (view?.getView2()?.context as? Activity)
                            return if (activity?.isLandscape() == true) landscapeResolution else portraitResolution
                        }
                    })
                    , publishCallback)
                // The stream is unmuted only on this path, after the new source is set.
                setMute(false)
            }
        }
    }

    override fun hideDocPreview() {
        DebugLog2.log(TAG, "onDocWebViewHide")
        confSession = ConfEngine.getInstance().currentSession
        val session = confSession ?: kotlin.run {
            DebugLog2.log(TAG, "onCreate: confSession = [null]")
            return
        }

        CollaborativePublishChannel.findFromSession(session)?.apply {
            publisherHandle?.apply {
                // Reverses showDocPreview: the source and callback are cleared and the stream is
                // muted.
                setSource(null as FrameSource?, null as Callback<Any>?)
                setMute(true)
            }
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}
}
