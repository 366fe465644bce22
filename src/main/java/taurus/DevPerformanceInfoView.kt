/*
 * Builds and refreshes a developer overlay that shows one process's performance figures as a
 * column of text rows. getView inflates the layout once and caches both the root and the row
 * TextViews. updateInfo then writes a PerformanceInfo into those rows, hiding each row whose
 * source value is null and hiding the whole panel when no info is given. Rows are only written
 * after getView has run, so the host should add getView() to its parent before the first update.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class DevPerformanceInfoView(
    private val mContext: Context,
    private val mViewParent: ViewGroup
) {

    /**
     * Stays null until the first getView call, and every row field below is filled by that same
     * inflation.
     */
    private var view: View? = null
    private var processName: TextView? = null
    private var cpuUsage: TextView? = null
    private var memoryUsageJvm: TextView? = null
    private var memoryUsageNative: TextView? = null
    private var threadCount: TextView? = null
    private var fdCount: TextView? = null
    private var webrtcUsagePc: TextView? = null
    private var webrtcUsageEgl: TextView? = null
    private var webrtcUsageHwEnc: TextView? = null
    private var webrtcUsageHwDec: TextView? = null

    fun getView(): View {
        // Inflates only on the first call; later calls return the cached root, so the row
        // references are bound exactly once.
        return view ?: inflateView().also {
            view = it
        }
    }

    private fun inflateView(): View {
        val view = LayoutInflater
            .from(mContext)
            .inflate(CoreR.layout.telesaascore_layout_dev_performance_info,
                mViewParent, false)

        processName = view.findViewById(CoreR.id.process_name)
        cpuUsage = view.findViewById(CoreR.id.cpu_usage)
        memoryUsageJvm = view.findViewById(CoreR.id.memory_usage_jvm)
        memoryUsageNative = view.findViewById(CoreR.id.memory_usage_native)
        threadCount = view.findViewById(CoreR.id.thread_count)
        fdCount = view.findViewById(CoreR.id.fd_count)
        webrtcUsagePc = view.findViewById(CoreR.id.webrtc_usage_pc)
        webrtcUsageEgl = view.findViewById(CoreR.id.webrtc_usage_egl)
        webrtcUsageHwEnc = view.findViewById(CoreR.id.webrtc_usage_hw_enc)
        webrtcUsageHwDec = view.findViewById(CoreR.id.webrtc_usage_hw_dec)

        return view
    }

    fun updateInfo(info: PerformanceInfo?) {
        // A null sample hides the whole panel and leaves the rows' previous text untouched.
        if (info == null) {
            getView().visibility = View.GONE
            return
        }

        processName?.text = info.procName
        // String.format uses the default locale, so the decimal separator may be a comma; 12.3456
        // jiffies per second shows as cpu_jps: 12.35.
        cpuUsage?.text = "cpu_jps: %.2f".format(info.cpuUsage.jiffiesPerSecond)

        info.memoryUsage.jvmMb?.let {
            memoryUsageJvm?.text = "mem_jvm: %.2f M".format(it)
            memoryUsageJvm?.visibility = View.VISIBLE
        } ?: run {
            memoryUsageJvm?.visibility = View.GONE
        }

        info.memoryUsage.nativeMb?.let {
            memoryUsageNative?.text = "mem_nat: %.2f M".format(it)
            memoryUsageNative?.visibility = View.VISIBLE
        } ?: run {
            memoryUsageNative?.visibility = View.GONE
        }

        info.threadCount?.let {
            threadCount?.text = "thread: %d".format(it)
            threadCount?.visibility = View.VISIBLE
        } ?: run {
            threadCount?.visibility = View.GONE
        }

        fdCount?.text = "fd: %d".format(info.fdCount)

        info.webrtcUsage.peerConnectionCount?.let {
            webrtcUsagePc?.text = "rtc_pc: %d".format(it)
            webrtcUsagePc?.visibility = View.VISIBLE
        } ?: run {
            webrtcUsagePc?.visibility = View.GONE
        }

        info.webrtcUsage.eglBaseCount?.let {
            var s = "rtc_egl: %d".format(it)
            // The group list is appended only when it is present and non-empty: a count of 2 with
            // [1, 1] yields rtc_egl: 2 - [1, 1], because joinToString uses its default comma-space
            // separator.
            info.webrtcUsage.eglBaseGroupInfo?.let { l ->
                if (l.isNotEmpty()) {
                    s+= " - [%s]".format(l.joinToString())
                }
            }
            webrtcUsageEgl?.text = s
            webrtcUsageEgl?.visibility = View.VISIBLE
        } ?: run {
            webrtcUsageEgl?.visibility = View.GONE
        }

        info.webrtcUsage.hwEncoderCount?.let {
            webrtcUsageHwEnc?.text = "rtc_henc: %d".format(it)
            webrtcUsageHwEnc?.visibility = View.VISIBLE
        } ?: run {
            webrtcUsageHwEnc?.visibility = View.GONE
        }

        info.webrtcUsage.hwDecoderCount?.let {
            webrtcUsageHwDec?.text = "rtc_hdec: %d".format(it)
            webrtcUsageHwDec?.visibility = View.VISIBLE
        } ?: run {
            webrtcUsageHwDec?.visibility = View.GONE
        }

        // The panel is made visible last, after every row is set, and this getView call also
        // inflates the layout if no earlier call did.
        getView().visibility = View.VISIBLE
    }
}
