/*
 * The state of a navigator fetch: running, done, or failed.
 */
package com.alibaba.taurus.home.viewmodel

enum class FetchDataState {
    FETCH,
    SUCCESS,
    FAIL
}
