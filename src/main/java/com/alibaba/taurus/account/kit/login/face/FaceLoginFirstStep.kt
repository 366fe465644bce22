/*
 * Wraps the first step after the face login as a flatMap function, handing each result to a new
 * SecretActivationLogin processor.
 */
package com.alibaba.taurus.account.kit.login.face

import io.reactivex.functions.Function
import taurus.Observable2
import taurus.RxLoginModel
import taurus.SecretActivationLogin

internal object FaceLoginFirstStep : Function<RxLoginModel, Observable2<RxLoginModel>> {
    override fun apply(rxLoginModel: RxLoginModel): Observable2<RxLoginModel> {
        return SecretActivationLogin().process(rxLoginModel)
    }
}
