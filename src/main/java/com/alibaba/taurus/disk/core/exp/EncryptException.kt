/*
 * Exception subclass that carries only a message and adds no fields.
 */
package com.alibaba.taurus.disk.core.exp

class EncryptException(msg: String) : Exception(msg) {

}
