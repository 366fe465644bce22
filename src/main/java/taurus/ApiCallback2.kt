/*
 * Receives the result of an ability API call: a code-and-message response (ApiResponse3) or a data
 * result (MapResult, TypedResult), as ResultNotifier and the middleware chain hand them on.
 */
package taurus

interface ApiCallback2 {

    fun onResult(result: BaseResult)
}
