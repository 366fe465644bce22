/*
 * Wraps the first step after the face login as a flatMap function, handing each result to a new
 * SecretActivationLogin processor.
 */
package com.alibaba.taurus.account.kit.login.face

import io.reactivex.Observable
import io.reactivex.functions.Function
import taurus.RxLoginModel
import taurus.SecretActivationLogin

internal object FaceLoginFirstStep : Function<RxLoginModel, Observable<RxLoginModel>> {
    override fun apply(rxLoginModel: RxLoginModel): Observable<RxLoginModel> {
        return SecretActivationLogin().process(rxLoginModel)
    }
}
