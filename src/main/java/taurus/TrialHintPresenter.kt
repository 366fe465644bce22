/*
 * Presenter contract over TrialHintContract.Listener for verifying, querying and updating function
 * features, querying trial status, and releasing the presenter.
 */
package taurus

internal interface TrialHintPresenter : BaseContract<TrialHintContract.Listener> {
    fun verifyFeature(functionId: String, code: String, feature: (Boolean) -> Unit)

    fun queryFeature(functionId: String, feature: (Boolean) -> Boolean)

    fun queryTrialStatus(feature: (Boolean) -> Unit)

    fun updateFeature(functionId: String, feature: (Boolean) -> Boolean)

    fun release()
}
