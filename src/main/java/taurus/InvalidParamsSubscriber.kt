/*
 * A stateless singleton that answers every subscription with one failure model carrying code -1
 * and the invalid-params message.
 */
package taurus

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object InvalidParamsSubscriber :
    ObservableOnSubscribe<RxLoginModel> {

    override fun subscribe(emitter: ObservableEmitter<RxLoginModel>) {
        emitter.onNext(
            RxLoginModel.FACTORY.failure("-1",
                AppContext2.getApplication().getString(R.string.account_login_params_invalid)))
    }

}
