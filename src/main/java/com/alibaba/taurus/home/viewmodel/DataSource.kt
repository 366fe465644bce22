/*
 * Where navigator data came from: the built-in default, the local cache, or the server.
 */
package com.alibaba.taurus.home.viewmodel

enum class DataSource {
    DEFAULT,
    LOCAL,
    REMOTE
}
