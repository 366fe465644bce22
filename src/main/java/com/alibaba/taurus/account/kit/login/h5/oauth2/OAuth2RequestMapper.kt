package com.alibaba.taurus.account.kit.login.h5.oauth2

import android.content.Intent
import taurus.AuthCodeLogin
import taurus.RxLoginModel
import taurus.vnz
import taurus.vpk

internal class OAuth2RequestMapper(private val intent: Intent) : vpk<Boolean, vnz<RxLoginModel>> {
    override fun apply(t: Boolean): vnz<RxLoginModel> {
        return createRequest(t)
    }

    fun createRequest(t: Boolean): vnz<RxLoginModel> {
        return AuthCodeLogin(intent).login()
    }
}
