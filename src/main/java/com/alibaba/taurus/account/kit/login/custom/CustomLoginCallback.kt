/*
 * Bridges an external custom-login extension point into the app's login flow. onNext takes the
 * first custom login from LoginPluginContainer and runs a permission check on the main thread. It
 * then moves to the shared thread pool and runs three chained steps in order: ProtocolLoginTask
 * with the passed params, then SecretActivationLogin, then EndLoginPostProcessor. Each step
 * receives the RxLoginModel from the one before it. LoginObserver gets the final model on the main
 * thread and reports the outcome back to that same EpCustomLogin.
 */
package com.alibaba.taurus.account.kit.login.custom

import android.app.Activity
import android.content.Context
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.account.kit.login.model.LoginType
import java.lang.ref.WeakReference
import taurus.AppContextHolder
import taurus.CollectionUtils
import taurus.EndLoginPostProcessor
import taurus.Schedulers as ExecutorSchedulers
import taurus.PermissionChecker2 as LoginPermissionChecker
import taurus.LoginPluginContainer
import taurus.LoginResultObserver
import taurus.LoginRouterManager
import taurus.ProtocolLoginTask
import taurus.R
import taurus.Router
import io.reactivex.disposables.Disposable as RxDisposable
import io.reactivex.functions.Function as RxFunction
import taurus.RxLoginModel
import io.reactivex.Observable as RxObservable
import taurus.SecretActivationLogin
import taurus.AndroidSchedulers as UiSchedulers

class CustomLoginCallback : EpCustomLogin.LoginCallback {

    override fun onNext(loginContext: Context, params: Map<String, String>) {
        var login: EpCustomLogin? = null

        // Only the first entry of customLogins is used. When customLogins is null or gives no
        // first entry, onNext returns early and no callback is reported at all.
        LoginPluginContainer().getCustomLogins()?.let {
            login = CollectionUtils.firstOrNull(it)
        }

        if (login == null) {
            return
        }

        // The context is held weakly while the async chain runs. If it has been collected by the
        // time a result arrives, LoginObserver skips both the success and the failure callback.
        val weakReference = WeakReference(loginContext)


        // The checker's Boolean only triggers the chain, because LoginRequester ignores its value.
        // The subscribeOn and observeOn calls place the check on the main thread and the three
        // login steps on the pool executor.
        LoginPermissionChecker()
            .checkPermissions()
            .subscribeOn(UiSchedulers.mainThread())
            .observeOn(ExecutorSchedulers.from(ThreadPool.getInstance().executor))
            .flatMap(LoginRequester(params))
            .flatMap(AccountMapper)
            .flatMap(SessionSaver)
            .observeOn(UiSchedulers.mainThread())
            .subscribe(LoginObserver(weakReference, login!!))
        ;
    }

    override fun onError(code: String, msg: String) {
        var login: EpCustomLogin? = null
        LoginPluginContainer().getCustomLogins()?.let {
            login = CollectionUtils.firstOrNull(it)
        }

        // Failures are forwarded unchanged to the first custom login; with none present they are
        // dropped.
        login?.onLoginFailed(code, msg)
    }

    private class LoginRequester(private val params: Map<String, String>) : RxFunction<Boolean, RxObservable<RxLoginModel>> {
        override
        fun apply(it: Boolean): RxObservable<RxLoginModel> {
            return ProtocolLoginTask(params).login()
        }
    }

    private object AccountMapper : RxFunction<RxLoginModel, RxObservable<RxLoginModel>> {
        override
        fun apply(it: RxLoginModel): RxObservable<RxLoginModel> {
            return SecretActivationLogin().process(it)
        }
    }

    private object SessionSaver : RxFunction<RxLoginModel, RxObservable<RxLoginModel>> {
        override
        fun apply(it: RxLoginModel): RxObservable<RxLoginModel> {
            return EndLoginPostProcessor().process(it)
        }
    }

    class LoginObserver(
        private val reference: WeakReference<Context>,
        private val login: EpCustomLogin
    ) : LoginResultObserver() {

        override fun handleResult(it: RxLoginModel) {
            super.handleResult(it)

            reference.get()?.let { context ->
                if (it.isSuccess) {
                    login.onLoginSuccess()
                    // A successful result is recorded as LoginType.CUSTOM, and home is opened with
                    // isLoginIn=true. After that, onBackPressed is called on the context when it
                    // is an Activity.
                    LoginRouterManager.saveLatestLoginType(LoginType.CUSTOM)
                    Router.getInstance().build("/common/home.html").withBoolean("isLoginIn", true).navigation(context)
                    if (context is Activity) {
                        context.onBackPressed()
                    }
                } else {
                    login.onLoginFailed(it.errorCode, it.errorMsg)
                }
            }

        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // A thrown error always reaches the plugin as code "-1" with a generic localized
            // message, never the exception text.
            login.onLoginFailed("-1", AppContextHolder.getInstance().getContext().getString(R.string.account_login_failed))
        }

        // 不调用父类实现
        override fun onSubscribe(d: RxDisposable) {
        }
    }
}
