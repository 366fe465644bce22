/*
 * Receives login results and records them through CertService whenever that service is registered.
 * A success logs an event and tags the user. A failure logs its error unless the code is
 * retryable. A stream error logs a generic failure. Subclasses may override handleResult to change
 * the handling of each result.
 */
package taurus

import io.reactivex.disposables.Disposable

open class LoginResultObserver : DingObserver<Any> {

    /**
     * Every item is cast to RxLoginModel, so any other type throws ClassCastException here.
     */
    override fun onNext(t: Any) {
        handleResult(t as RxLoginModel)
    }

    open fun handleResult(model: RxLoginModel) {

        if (model.isSuccess) {
            // Account name and id are read from LoginManager when the result arrives, so they
            // reflect whatever it holds at that moment.
            val certService = ServiceLocator2.get(CertService::class.java)
            if (certService != null) {
                certService.logEvent("auth", "login", null)

                // 设置用户登录账号
                certService.setUserInfo(
                    LoginManager.getInstance().accountInfo.account,
                    LoginManager.getInstance().accountInfo.accountId
                )
            }
        } else {
            // 可重试的错误码不记录
            val certService = ServiceLocator2.get(CertService::class.java)
            if (certService != null && !RxLoginModel.FACTORY.isRetryableCode(model.errorCode)) {
                certService.logLogin("auth", "login", model.errorCode,
                    model.errorMsg)
            }
        }
    }

    /**
     * Always records code "-1" with the generic unknown-error text, whatever the Throwable.
     */
    override fun onError(e: Throwable) {
        val certService = ServiceLocator2.get(CertService::class.java)
        certService?.logLogin("auth", "login", "-1",
            AppContext2.getApp().getString(R.string.error_unknown))
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }
}
