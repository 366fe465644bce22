/*
 * Exception subclass holding only a message; it adds no state or behavior.
 */
package com.alibaba.taurus.disk.core.exp

class ServerException(msg: String) : Exception(msg) {

}
