/*
 * The app-wide coroutine scope, for work that belongs to no page or session (such as handling a
 * sync push). It lives as long as the process; a failing job does not cancel the others.
 */
package taurus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object AppScope {
    private val scope = CoroutineScope(SupervisorJob())

    fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(context, block = block)
    }
}
