/*
 * Request of an unsubscribeRealm call of DocRealmService. The doc-sign module that implements the service
 * fills it; the app itself only passes it through.
 */
package com.alibaba.dinggov.docsigninterface.model

class RealmUnsubscribeParamModel {
    /** The realm channel to leave. */
    var channel: String? = null
}
