/*
 * Forwards page show and hide events to Tracker2. Showing records a page enter with the activity
 * intent's extras and then the page's spm and arguments; hiding records a page leave.
 */
package taurus

import android.os.Bundle

/**
 * 页面的埋点统计Impl
 */
internal class PageTrackProxy(private var fragment: PageInfo) : ShowHideCallback {
    val TAG = "TrackProxyImpl"

    override fun show() {
        val activity = fragment.getActivity2()
        val intent = activity?.getIntent()
        // A missing activity or intent leaves params null.
        val params: Bundle?
        if (intent != null) {
            params = intent.getExtras()
        } else {
            params = null
        }
        Tracker2.getInstance()
            .trackPageEnter(fragment.getActivity2(), fragment.getPageName(), params, true)
        Tracker2.getInstance()
            .updatePageSpmCnt(fragment.getActivity2(), fragment.getPageSpmCnt(), fragment.getPageArgs())
    }

    override fun hide() {
        val activity = fragment.getActivity2()
        val intent = activity?.getIntent()
        val params: Bundle?
        if (intent != null) {
            params = intent.getExtras()
        } else {
            params = null
        }
        val notifyMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        if (params != null) {
            val object2 = params.get("ut-map")
            if (object2 is Map<*, *>) {
                // Entries under "ut-map" are assumed to be String to String. If the key is absent
                // or its value is not a Map, leavePage receives an empty map.
                notifyMap.putAll(object2 as Map<String, String>)
            }
        }
        Tracker2.getInstance().leavePage(fragment.getActivity2(), fragment.getPageName(), notifyMap)
    }
}
