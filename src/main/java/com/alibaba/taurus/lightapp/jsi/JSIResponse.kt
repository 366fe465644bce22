/*
 * A mutable holder that pairs a JSI result's source tag with its data string.
 */
package com.alibaba.taurus.lightapp.jsi

class JSIResponse {
    /**
     * JSI 数据来源标识。
     */
    var from: String = ""

    var data: String = ""
}
