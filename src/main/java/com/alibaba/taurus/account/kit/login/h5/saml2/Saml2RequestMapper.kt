/*
 * Forms the first step of the SAML2 login chain: the permission result is ignored, and a SamlLogin
 * is built from the captured Intent holding the posted form fields.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import android.content.Intent
import io.reactivex.Observable
import io.reactivex.functions.Function
import taurus.RxLoginModel
import taurus.SamlLogin

internal class Saml2RequestMapper(private val intent: Intent) : Function<Boolean, Observable<RxLoginModel>> {
    override fun apply(t: Boolean): Observable<RxLoginModel> {
        return createRequest(t)
    }

    fun createRequest(t: Boolean): Observable<RxLoginModel> {
        return SamlLogin(intent).login()
    }
}
