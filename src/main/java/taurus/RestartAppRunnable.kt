/*
 * Runnable that restarts the app (UCBlackUtil.restartDD relaunches it), sharing one instance.
 */
package taurus

import com.alibaba.lightapp.runtime.uc.UCBlackUtil

class RestartAppRunnable : Runnable {
    override fun run() {
        UCBlackUtil.restartDD();
    }

    companion object {
        val instance: RestartAppRunnable = RestartAppRunnable();
    }
}
