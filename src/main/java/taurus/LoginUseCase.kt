/*
 * Turns an RxLoginModel into a stream: successes go to the subclass's createSuccessObservable, and
 * failures are emitted unchanged.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse

abstract class LoginUseCase {

    fun process(model: RxLoginModel): Observable2<RxLoginModel> {
        return if (model.isSuccess) {
            // The assertion holds because success models are built only from a non-null response.
            createSuccessObservable(model.response!!)
        } else {
            wrapModel(model)
        }
    }

    protected abstract fun createSuccessObservable(response: LoginResponse): Observable2<RxLoginModel>

    private fun wrapModel(model: RxLoginModel): Observable2<RxLoginModel> {
        return Observable2.create<RxLoginModel> { it.onNext(model) }
    }
}
