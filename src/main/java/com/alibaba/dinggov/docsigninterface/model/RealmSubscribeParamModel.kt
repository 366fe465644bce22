/*
 * Request of a subscribeRealm call of DocRealmService. The doc-sign module that implements the service
 * fills it; the app itself only passes it through.
 */
package com.alibaba.dinggov.docsigninterface.model

class RealmSubscribeParamModel {
    /** The realm channel to subscribe to. */
    var channel: String? = null
}
