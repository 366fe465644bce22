/*
 * Mutable result holder: a success flag, false by default, plus a data string.
 */
package com.alibaba.taurus.disk.core.model

class UpdateAclResponse {

    var success: Boolean = false

    var data: String = ""

}
