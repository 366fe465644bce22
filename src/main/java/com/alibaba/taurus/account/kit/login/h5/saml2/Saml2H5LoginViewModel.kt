/*
 * Runs the SAML2 H5 login as one RxJava chain. A permission check emits a Boolean, and
 * Saml2RequestMapper turns it into a SAML login built from the Intent the fragment's bridge fills.
 * Saml2TokenExchanger and then Saml2ProfileFetcher follow in order. The chain reports only through
 * the inherited loadingState and loginResult, and keeps its Disposable for onCleared.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2

import android.app.Application
import android.content.Intent
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.account.kit.login.h5.BaseH5LoginViewModel
import taurus.DinggovAppContext
import taurus.LoginResultHolder
import taurus.LoginResultObserver
import taurus.PermissionChecker2
import taurus.R
import taurus.RxLoginModel
import io.reactivex.disposables.Disposable
import taurus.AndroidSchedulers
import taurus.Schedulers

class Saml2H5LoginViewModel(application: Application) : BaseH5LoginViewModel<EpH5Login.Saml2LoginModel>(application) {
    /**
     * Set in onSubscribe. It holds only the latest chain, so each page callback that starts a
     * login replaces the earlier reference.
     */
    private var disposable: Disposable? = null

    /**
     * The Intent carries the samlResponse, relayState, sigAlg and signature extras, each possibly
     * empty, set by the fragment's JsBridge.
     */
    fun startLogin(intent: Intent) {
        loadingState.setValue(true)
        // the login steps run on the pool executor, the result is observed on the main thread
        PermissionChecker2().checkPermissions()
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.from(ThreadPool.getInstance().getExecutor()))
            .flatMap(Saml2RequestMapper(intent))
            .flatMap(Saml2TokenExchanger)
            .flatMap(Saml2ProfileFetcher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoginResultObserver() {
                override fun onNext(loginResult: Any) {
                    handleResult(loginResult as RxLoginModel)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                // The result is published before loading is cleared, so observers see the outcome
                // before the spinner stops.
                override fun handleResult(loginResult: RxLoginModel) {
                    super.handleResult(loginResult)

                    this@Saml2H5LoginViewModel.loginResult.setValue(LoginResultHolder(loginResult))
                    loadingState.setValue(false)
                }

                // Any error in the chain becomes a generic failure with code "-1" and the
                // unknown-error text. The original Throwable is not exposed.
                override fun onError(error: Throwable) {
                    super.onError(error)

                    loginResult.setValue(
                        LoginResultHolder(
                            RxLoginModel.FACTORY.failure( "-1",
                                DinggovAppContext.getApp().getString(R.string.error_unknown)
                            )
                        )
                    )

                    loadingState.setValue(false)
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }
}
