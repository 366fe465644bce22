/*
 * Events of the disk pages: when the disk web app (FileSizeUtils.APP_ID) closes, listener (which
 * DiskActivator subscribes to WebAppStatusChangeMessage) tells every added PageListener that the
 * page closed, and by default that its local data is to be cleaned up (DiskDirectories.
 * cleanupCallback empties the space roots then).
 */
package taurus

import com.alibaba.taurus.web.message.WebAppStatusChangeMessage
import java.util.concurrent.CopyOnWriteArrayList

object PageEvents {

    interface PageListener {
        /** The disk page closed; by default its local data is cleaned up. */
        fun onPageClosed() {
            onCleanup()
        }

        /** The disk page's local data is to be cleaned up. */
        fun onCleanup() {
        }
    }

    private val pageListeners = CopyOnWriteArrayList<PageListener>()

    fun addListener(pageListener: PageListener) {
        pageListeners.addIfAbsent(pageListener)
    }

    fun removeListener(pageListener: PageListener) {
        pageListeners.remove(pageListener)
    }

    @JvmStatic
    val listener: MessageListener2<WebAppStatusChangeMessage> = MessageListener2 { message ->
        if (STATUS_CLOSE == message.status && FileSizeUtils.APP_ID == message.appId) {
            pageListeners.forEach { it.onPageClosed() }
        }
    }

    private const val STATUS_CLOSE = "WebAppClose"
}
