package com.alibaba.taurus.account.kit.login.h5.saml2

import android.content.Intent
import taurus.RxLoginModel
import taurus.SamlLogin
import taurus.vnz
import taurus.vpk

internal class Saml2RequestMapper(private val intent: Intent) : vpk<Boolean, vnz<RxLoginModel>> {
    override fun apply(t: Boolean): vnz<RxLoginModel> {
        return createRequest(t)
    }

    fun createRequest(t: Boolean): vnz<RxLoginModel> {
        return SamlLogin(intent).login()
    }
}
