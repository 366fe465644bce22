/*
 * Runs the OAuth2 H5 login as one RxJava chain. A permission check emits a Boolean, and
 * OAuth2RequestMapper turns it into an auth-code login built from the given Intent.
 * OAuth2TokenExchanger and then OAuth2ProfileFetcher each map the resulting model to a further
 * Observable. The chain reports only through the inherited loadingState and loginResult, and keeps
 * its Disposable so onCleared can stop it.
 */
package com.alibaba.taurus.account.kit.login.h5.oauth2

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

class H5OAuth2LoginViewModel(application: Application) : BaseH5LoginViewModel<EpH5Login.Oauth2LoginModel>(application) {
    /**
     * Set in onSubscribe. It holds only the most recent chain, so a second startLogin call
     * replaces the reference to the earlier one.
     */
    private var disposable: Disposable? = null

    fun startLogin(intent: Intent) {
        loadingState.setValue(true)
        // the login steps run on the pool executor, the result is observed on the main thread
        PermissionChecker2().checkPermissions()
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.from(ThreadPool.getInstance().getExecutor()))
            .flatMap(OAuth2RequestMapper(intent))
            .flatMap(OAuth2TokenExchanger)
            .flatMap(OAuth2ProfileFetcher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoginResultObserver() {
                override fun onNext(loginResult: Any) {
                    handleResult(loginResult as RxLoginModel)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                // Publishes the wrapped model before clearing the loading flag, so observers see
                // the result before loading ends.
                override fun handleResult(loginResult: RxLoginModel) {
                    super.handleResult(loginResult)

                    this@H5OAuth2LoginViewModel.loginResult.setValue(LoginResultHolder(loginResult))
                    loadingState.setValue(false)
                }

                // Every error from the permission check or any login step ends here. It is
                // replaced by a generic failure with code "-1" and the unknown-error text, so the
                // Throwable itself never reaches loginResult.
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

    /**
     * Without this dispose, a chain still running could write to the LiveData after the ViewModel
     * is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }
}
