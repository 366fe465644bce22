/*
 * Runnable that restarts the app through AppRestarter, sharing one instance.
 */
package taurus

class RestartAppRunnable : Runnable {
    override fun run() {
        AppRestarter.restart();
    }

    companion object {
        val instance: RestartAppRunnable = RestartAppRunnable();
    }
}
