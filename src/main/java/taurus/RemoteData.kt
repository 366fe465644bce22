/*
 * Wraps the outcome of a remote fetch: optional data, an optional error and the fetch state.
 */
package taurus

import com.alibaba.taurus.home.viewmodel.FetchDataState

data class RemoteData<T>(
    val data: T?,
    val error: RemoteError?,
    val state: FetchDataState
)
