/*
 * A settings action that a tenant configures as JSON ("tenant_config"): the row's text, whether it
 * shows, and the page its click opens (none when the url is empty). Fields missing from the JSON
 * keep their defaults.
 */
package com.alibaba.taurus.user.kit.utils

class JsonAction {
    var text: String = ""
    var visible: Boolean = false
    var url: String = ""
}
