/*
 * Delayed startup step that moves the contact preload onto the io executor.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool

internal object PreloadTask : Runnable {
    override fun run() {
        ThreadPool.getInstance().ioExecutor().execute(CacheLoadTask)
    }
}
