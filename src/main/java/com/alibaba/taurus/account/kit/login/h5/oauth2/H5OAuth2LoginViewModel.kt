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
import taurus.vot
import taurus.vox
import taurus.wcx

class H5OAuth2LoginViewModel(application: Application) : BaseH5LoginViewModel<EpH5Login.Oauth2LoginModel>(application) {
    private var disposable: vox? = null

    fun startLogin(intent: Intent) {
        loadingState.setValue(true)
        // the login steps run on the pool executor, the result is observed on vot.a()
        PermissionChecker2().check()
            .c(vot.a())
            .a(wcx.a(ThreadPool.getInstance().getExecutor()))
            .p(OAuth2RequestMapper(intent))
            .p(OAuth2TokenExchanger)
            .p(OAuth2ProfileFetcher)
            .a(vot.a())
            .subscribe(object : LoginResultObserver() {
                override fun onNext(loginResult: RxLoginModel) {
                    handleResult(loginResult)
                }

                override fun onSubscribe(d: vox) {
                    disposable = d
                }

                override fun handleResult(loginResult: RxLoginModel) {
                    super.handleResult(loginResult)

                    getLoginResult().setValue(LoginResultHolder(loginResult))
                    loadingState.setValue(false)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)

                    getLoginResult().setValue(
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
