/*
 * Who saved one document history version: the user's name and account id, filled in from the
 * user lookup once the versions are loaded.
 */
package com.alibaba.taurus.disk.core.model

import java.io.Serializable

class Modifier : Serializable {
    var name: String? = null
    var uid: String? = null
}
