/*
 * The process-wide out-of-memory monitor, as the meeting abort statistic reads it: it only asks whether
 * the monitor has been set up ("oom_inited" in the abort report). Nothing in this app sets the monitor
 * up (no caller starts the heap dumpers of com.alibaba.dingtalk.javaoom), so it reports "not set up".
 */
package taurus

object OomMonitor {

    fun isInited(): Boolean = false
}
