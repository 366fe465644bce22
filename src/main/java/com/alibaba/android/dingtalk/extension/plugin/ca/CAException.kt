/*
 * An exception that carries a numeric code along with its message.
 */
package com.alibaba.android.dingtalk.extension.plugin.ca

@Deprecated("")
class CAException(val code: Int, msg: String) : Exception(msg)
