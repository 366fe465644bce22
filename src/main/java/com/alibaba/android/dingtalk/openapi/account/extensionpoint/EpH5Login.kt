/*
 * The extension point for logging in through a web (H5) identity provider. A plugin says whether
 * a login is required and hands out the model of its login: SAML2 or OAuth2, each naming the
 * identity provider by its entityId (models travel in Bundles, so they are Serializable). A plugin
 * counts as enabled when it requires a login.
 */
package com.alibaba.android.dingtalk.openapi.account.extensionpoint

abstract class EpH5Login {

    /** False unless the plugin says a login is required. */
    open fun isLoginRequired(): Boolean {
        return false
    }

    abstract fun getLoginModel(): H5LoginModel?

    open fun isEnabled(): Boolean {
        return isLoginRequired()
    }

    open class H5LoginModel : java.io.Serializable {
        var entityId: String? = null
    }

    class Saml2LoginModel : H5LoginModel()

    class Oauth2LoginModel : H5LoginModel()
}
