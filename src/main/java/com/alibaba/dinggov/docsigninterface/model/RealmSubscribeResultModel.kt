/*
 * Result of a subscribeRealm call of DocRealmService. The doc-sign module that implements the service
 * fills it; the app itself only passes it through.
 */
package com.alibaba.dinggov.docsigninterface.model

class RealmSubscribeResultModel {
    /** The service's result code, its reason text and the data it returns. */
    var code: String? = null
    var reason: String? = null
    var data: String? = null
}
