/*
 * Forms the middle step of the SAML2 login chain, passing each login model through
 * SecretActivationLogin and returning its Observable for the profile step.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import io.reactivex.Observable
import io.reactivex.functions.Function
import taurus.RxLoginModel
import taurus.SecretActivationLogin

internal object Saml2TokenExchanger : Function<RxLoginModel, Observable<RxLoginModel>> {
    override fun apply(t: RxLoginModel): Observable<RxLoginModel> {
        return exchangeToken(t)
    }

    fun exchangeToken(loginResult: RxLoginModel): Observable<RxLoginModel> {
        return SecretActivationLogin().process(loginResult)
    }
}
