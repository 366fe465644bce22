/*
 * Supplies the last step of the face-login chain: each result from the first step goes through a
 * new EndLoginPostProcessor, and its output is what the view model observes.
 */
package com.alibaba.taurus.account.kit.login.face

import taurus.EndLoginPostProcessor
import io.reactivex.Observable
import io.reactivex.functions.Function
import taurus.RxLoginModel

internal object FaceLoginSecondStep : Function<RxLoginModel, Observable<RxLoginModel>> {
    override fun apply(rxLoginModel: RxLoginModel): Observable<RxLoginModel> {
        return EndLoginPostProcessor().process(rxLoginModel)
    }
}
