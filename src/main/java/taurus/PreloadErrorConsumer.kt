/*
 * Receives preload errors, casts each to Throwable and discards it.
 */
package taurus

object PreloadErrorConsumer : vkk<Any> {
    override fun accept(error: Any) {
        onError(error as Throwable)
    }

    fun onError(e: Throwable?) {
        // ignore;
    }
}
