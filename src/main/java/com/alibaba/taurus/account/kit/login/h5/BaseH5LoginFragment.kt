/*
 * Provides the shared screen for browser-based logins: a subclass supplies the view model, whose
 * login model is restored from saved state or arguments in onCreate and saved again with the
 * instance state. The view inflates a WebView with script and DOM storage on, then observes the
 * view model's loading flag to show or hide a cancelable dialog and its login result to either go
 * home or show an error. webView is only set in onCreateView, so reading it earlier throws.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.taurus.account.kit.login.model.LoginType
import taurus.CancelableLoadingDialog
import taurus.LoginRouterManager
import taurus.R
import taurus.Router

abstract class BaseH5LoginFragment<
        M : EpH5Login.H5LoginModel,
        V : BaseH5LoginViewModel<M>> : BaseFragment() {
    protected lateinit var viewModel: V
    protected lateinit var webView: WebView

    private val loadingDialog = CancelableLoadingDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model and its login model are set here, before onCreateView registers observers
        // on it.
        viewModel = createViewModel()
        viewModel.restoreLoginModel(savedInstanceState, arguments)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_h5_login, container, false)
        webView = view.findViewById(R.id.wb)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.savePassword = false
        // Remove JavaScript interfaces that some WebView versions expose by default
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")

        // Returning true consumes every long click, so the view's default long-press handling
        // never runs.
        webView.setOnLongClickListener { true }

        // A null state is ignored; true shows the dialog over the host activity and false
        // dismisses it.
        viewModel.loadingState.observe(this, Observer { state ->
            if (state == null) {
                return@Observer
            }
            if (state) {
                loadingDialog.show(activity, null)
            } else {
                loadingDialog.dismissDialog()
            }
        })
        viewModel.loginResult.observe(this, Observer { loginModelHolder ->
            if (loginModelHolder != null && loginModelHolder.getContentIfNotHandled() != null) {
                // On success the latest login type is recorded as CUSTOM_H5, home is opened with
                // isLoginIn set to true, and the login activities are finished.
                if (loginModelHolder.peekContent().isSuccess) {
                    LoginRouterManager.saveLatestLoginType(LoginType.CUSTOM_H5)
                    val router: Router = Router.getInstance()
                    router.build("/common/home.html").withBoolean("isLoginIn", true)
                        .navigation(activity)
                    AppStateTracker.getInstance().finishLoginActivities()
                } else {
                    // On failure a dialog that cannot be cancelled, by back or by touching
                    // outside, shows the error message; its one button only dismisses it.
                    MyAlertDialog.Builder(activity)
                        .setTitle(getString(R.string.account_login_failed))
                        .setMessage(loginModelHolder.peekContent()
                            .errorMsg).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(
                            getString(R.string.confirm),
                            DismissClickListener
                        ).create().show()
                }
            }
        })
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveLoginModel(outState)
    }

    abstract fun createViewModel(): V
}
