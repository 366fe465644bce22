/*
 * Exception that carries a string code, exposed as code, alongside its message.
 */
package com.alibaba.taurus.disk.core.exp

class DiskException(val code: String, msg: String) : Exception(msg) {

}
