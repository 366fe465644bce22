/*
 * Shows an IdP page in the base fragment's WebView and catches the SAML form the page posts back.
 * A script is injected at every page start and progress change. It reads the fields of the first
 * form and, once SAMLResponse is set, calls ajaxDone on the JavaScript bridge. The bridge moves to
 * the main thread, packs the four values into an Intent and calls
 * Saml2H5LoginViewModel.startLogin. The entity id comes from the view model's loginModel, which
 * the base class is expected to fill from the "KEY_LOGIN_MODEL" argument that newInstance sets.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.account.kit.login.h5.BaseH5LoginFragment
import com.alibaba.taurus.account.kit.login.h5.BaseH5LoginViewModel
import com.alibaba.lightapp.runtime.activity.interceptor.UrlInterceptor
import com.alibaba.taurus.config.ConfigService
import java.lang.ref.WeakReference
import taurus.Logger7
import taurus.ServiceLocator2

class Saml2H5LoginFragment : BaseH5LoginFragment<EpH5Login.Saml2LoginModel, Saml2H5LoginViewModel>() {

    /**
     * The script may run many times on one page. The window.taurusInject flag, set only after a
     * non-empty SAMLResponse is found, makes later runs return early, so ajaxDone fires at most
     * once per page load. Fields other than the four names are ignored. A missing RelayState,
     * SigAlg or Signature is sent as an empty string.
     */
    private val injectScript = "(function () {" +
            "    window.AjaxHandler.androidLog(\"start inject\");" +
            "    if (window.taurusInject == true) {" +
            "        window.AjaxHandler.androidLog(\"has inject, return.\");" +
            "        return;" +
            "    };" +
            "    if (window.document.forms == undefined || window.document.forms[0].elements == undefined) {" +
            "        window.AjaxHandler.androidLog(\"not inject\");" +
            "        return;" +
            "    };" +
            "    window.AjaxHandler.androidLog(\"end inject\");" +
            "    let samlResponse = \"\";" +
            "    let relayState = \"\";" +
            "    let sigAlg = \"\";" +
            "    let signature = \"\";" +
            "    for (let i = 0; i < window.document.forms[0].elements.length; i++) {" +
            "       let name = window.document.forms[0].elements[i].name;" +
            "       if (name == \"SAMLResponse\") {" +
            "            samlResponse = window.document.forms[0].elements[i].value;" +
            "       };" +
            "       if (name == \"RelayState\") {" +
            "            relayState = window.document.forms[0].elements[i].value;" +
            "       };" +
            "       if (name == \"SigAlg\") {" +
            "            sigAlg = window.document.forms[0].elements[i].value;" +
            "       };" +
            "       if (name == \"Signature\") {" +
            "            signature = window.document.forms[0].elements[i].value;" +
            "       };" +
            "    };" +
            "    if (samlResponse != \"\") {" +
            "       window.taurusInject = true;" +
            "       window.AjaxHandler.ajaxDone(samlResponse, relayState, sigAlg, signature);" +
            "    };" +
            "  })();"

    override fun createViewModel(): Saml2H5LoginViewModel {
        return provideViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView =  super.onCreateView(inflater, container, savedInstanceState)

        // The bridge holds the view model weakly, so the page cannot keep a cleared view model
        // alive.
        webView.addJavascriptInterface(JsBridge(WeakReference(viewModel as Saml2H5LoginViewModel?)), "AjaxHandler")
        webView.webViewClient = object : WebViewClient() {
            // Returning true for URLs that UrlInterceptor claims keeps the WebView from loading
            // them. Every other URL follows the default behaviour.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (UrlInterceptor.intercept(url)) {
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            // Injecting both here and on each progress change lets the script try again once the
            // form exists. The flag in the script prevents repeat callbacks.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                view?.evaluateJavascript(injectScript, null)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                view?.evaluateJavascript(injectScript, null)
            }
        }

        // The !! throws if no ConfigService is registered.
        val serverUrl = ServiceLocator2.getService(ConfigService::class.java)!!.envConfig.getServerUrl(1)
        val idp = (viewModel as Saml2H5LoginViewModel).loginModel.entityId
        // With an empty entity id nothing is loaded, and the page stays blank apart from the log
        // line.
        if (TextUtils.isEmpty(idp)) {
            Logger7.e(TAG, "idp is empty!!!")
        } else {
            webView.loadUrl("$serverUrl/idp/idpRedirect.do?IDP_ENTITY_ID=$idp")
        }

        return contentView
    }

    private class JsBridge constructor(private val viewModelRef: WeakReference<Saml2H5LoginViewModel?>) {

        /**
         * Called by the page on a WebView thread, not the main thread. That is why the work is
         * posted to the main handler below.
         */
        @JavascriptInterface
        fun ajaxDone(samlResponse: String?, relayState: String?, sigAlg: String?, signature: String?) {
            Log.w("AjaxHandler", "===samlResponse length ${samlResponse?.length ?: 0}")
            Log.w("AjaxHandler", "===relayState $relayState")
            Log.w("AjaxHandler", "===sigAlg $sigAlg")
            Log.w("AjaxHandler", "===signature $signature")
            // startLogin sets LiveData values, so it runs on the main thread. The weak reference
            // is checked at that point, so a view model cleared in the meantime is skipped.
            ThreadPool.getMainHandler().post(object : Runnable {
                override fun run() {
                    if (viewModelRef.get() !=  null) {
                        val viewModel = viewModelRef.get()
                        val intent = Intent()
                        // Null values become empty strings, so every extra is always present in
                        // the Intent.
                        intent.putExtra("samlResponse", samlResponse ?: "")
                        intent.putExtra("relayState", relayState ?: "")
                        intent.putExtra("sigAlg", sigAlg ?: "")
                        intent.putExtra("signature", signature ?: "")
                        viewModel?.startLogin(intent);
                    }
                }
            })
        }

        /**
         * Lets the injected script write its progress messages to logcat.
         */
        @JavascriptInterface
        fun androidLog(msg: String) {
            Log.w("AjaxHandler", msg)
        }
    }

    fun provideViewModel(): Saml2H5LoginViewModel {
        // The provider is scoped to this fragment, so the instance is reused across configuration
        // changes and is cleared with the fragment.
        return ViewModelProviders.of(this).get(Saml2H5LoginViewModel::class.java)
    }

    companion object {
        private const val TAG = "Saml2H5LoginFragment"

        /**
         * Serializes the login model into the arguments under "KEY_LOGIN_MODEL", so it is restored
         * when the fragment is recreated.
         */
        fun newInstance(loginModel: EpH5Login.Saml2LoginModel): Saml2H5LoginFragment {
            val fragment = Saml2H5LoginFragment()
            val bundle = Bundle()
            bundle.putSerializable("KEY_LOGIN_MODEL", loginModel)
            fragment.arguments = bundle
            return fragment
        }

    }
}
