package com.alibaba.taurus.account.kit.login.h5.oauth2

import taurus.RxLoginModel
import taurus.SecretActivationLogin
import taurus.vnz
import taurus.vpk

internal object OAuth2TokenExchanger : vpk<RxLoginModel, vnz<RxLoginModel>> {
    override fun apply(t: RxLoginModel): vnz<RxLoginModel> {
        return exchangeToken(t)
    }

    fun exchangeToken(loginResult: RxLoginModel): vnz<RxLoginModel> {
        return SecretActivationLogin().activate(loginResult)
    }
}
