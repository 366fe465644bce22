package com.alibaba.taurus.account.kit.login.h5.saml2

import taurus.EndLoginPostProcessor
import taurus.RxLoginModel
import taurus.vnz
import taurus.vpk

internal object Saml2ProfileFetcher : vpk<RxLoginModel, vnz<RxLoginModel>> {
    override fun apply(t: RxLoginModel): vnz<RxLoginModel> {
        return fetchProfile(t)
    }

    fun fetchProfile(loginResult: RxLoginModel): vnz<RxLoginModel> {
        return EndLoginPostProcessor().process(loginResult)
    }
}
