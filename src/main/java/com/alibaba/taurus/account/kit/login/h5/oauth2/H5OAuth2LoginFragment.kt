/*
 * The OAuth2 browser login: the WebView opens the identity provider named by the login model's
 * entityId (through the server's IdP redirect, as the SAML2 login does). When the provider sends
 * the browser back with an authorization code and state, they are handed to the view model, which
 * exchanges them for the login tokens.
 */
package com.alibaba.taurus.account.kit.login.h5.oauth2

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import com.alibaba.taurus.account.kit.login.h5.BaseH5LoginFragment
import com.alibaba.taurus.account.kit.login.h5.BaseH5LoginViewModel
import com.alibaba.taurus.config.ConfigService
import taurus.Logger7
import taurus.ServiceLocator2

class H5OAuth2LoginFragment : BaseH5LoginFragment<EpH5Login.Oauth2LoginModel, H5OAuth2LoginViewModel>() {

    override fun createViewModel(): H5OAuth2LoginViewModel {
        return ViewModelProviders.of(this).get(H5OAuth2LoginViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val uri = if (url == null) null else Uri.parse(url)
                val code = uri?.getQueryParameter("code")
                val state = uri?.getQueryParameter("state")
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                val intent = Intent()
                intent.putExtra("code", code)
                intent.putExtra("state", state)
                viewModel.startLogin(intent)
                return true
            }
        }

        val serverUrl = ServiceLocator2.getService(ConfigService::class.java)!!.envConfig.getServerUrl(1)
        val idp = viewModel.loginModel.entityId
        if (TextUtils.isEmpty(idp)) {
            Logger7.e(TAG, "idp is empty!!!")
        } else {
            webView.loadUrl("$serverUrl/idp/idpRedirect.do?IDP_ENTITY_ID=$idp")
        }
        return contentView
    }

    companion object {
        private const val TAG = "H5OAuth2LoginFragment"

        fun create(loginModel: EpH5Login.Oauth2LoginModel): H5OAuth2LoginFragment {
            val fragment = H5OAuth2LoginFragment()
            val bundle = Bundle()
            bundle.putSerializable(BaseH5LoginViewModel.loginModelKey, loginModel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
