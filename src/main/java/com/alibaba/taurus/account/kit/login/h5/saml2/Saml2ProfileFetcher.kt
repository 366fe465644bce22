/*
 * Forms the last step of the SAML2 login chain, handing each login model to EndLoginPostProcessor
 * and passing on the Observable it returns.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import taurus.EndLoginPostProcessor
import io.reactivex.Observable
import io.reactivex.functions.Function
import taurus.RxLoginModel

internal object Saml2ProfileFetcher : Function<RxLoginModel, Observable<RxLoginModel>> {
    override fun apply(t: RxLoginModel): Observable<RxLoginModel> {
        return fetchProfile(t)
    }

    fun fetchProfile(loginResult: RxLoginModel): Observable<RxLoginModel> {
        return EndLoginPostProcessor().process(loginResult)
    }
}
