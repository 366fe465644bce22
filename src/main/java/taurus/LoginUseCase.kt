/*
 * Turns an RxLoginModel into a stream: successes go to the subclass's createSuccessObservable, and
 * failures are emitted unchanged.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse
import io.reactivex.Observable

abstract class LoginUseCase {

    fun process(model: RxLoginModel): Observable<RxLoginModel> {
        return if (model.isSuccess) {
            // The assertion holds because success models are built only from a non-null response.
            createSuccessObservable(model.response!!)
        } else {
            wrapModel(model)
        }
    }

    protected abstract fun createSuccessObservable(response: LoginResponse): Observable<RxLoginModel>

    private fun wrapModel(model: RxLoginModel): Observable<RxLoginModel> {
        return Observable.create<RxLoginModel> { it.onNext(model) }
    }
}
