/*
 * Hands out the coroutine dispatchers the app's code runs on, so they are named in one place.
 */
package taurus

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    fun main(): CoroutineDispatcher = Dispatchers.Main
}
