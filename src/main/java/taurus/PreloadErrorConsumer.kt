/*
 * Receives preload errors, casts each to Throwable and discards it.
 */
package taurus

import io.reactivex.functions.Consumer

object PreloadErrorConsumer : Consumer<Any> {
    override fun accept(error: Any) {
        onError(error as Throwable)
    }

    fun onError(e: Throwable?) {
        // ignore;
    }
}
