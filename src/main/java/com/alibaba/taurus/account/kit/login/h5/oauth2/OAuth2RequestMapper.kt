/*
 * Forms the first step of the OAuth2 login chain: the permission result is ignored, and an
 * auth-code login is built from the Intent captured at construction.
 */
package com.alibaba.taurus.account.kit.login.h5.oauth2

import android.content.Intent
import taurus.AuthCodeLogin
import io.reactivex.Observable
import io.reactivex.functions.Function
import taurus.RxLoginModel

internal class OAuth2RequestMapper(private val intent: Intent) : Function<Boolean, Observable<RxLoginModel>> {
    override fun apply(t: Boolean): Observable<RxLoginModel> {
        return createRequest(t)
    }

    fun createRequest(t: Boolean): Observable<RxLoginModel> {
        return AuthCodeLogin(intent).login()
    }
}
