/*
 * Presenter contract over TrialHintContract.Listener for verifying, querying and updating function
 * features, querying trial status, opening the settings sheet (release) and letting go of the view.
 */
package taurus

interface TrialHintPresenter : BaseContract<TrialHintContract.Listener> {
    fun verifyFeature(functionId: String, code: String, feature: ((Boolean) -> Unit?)?)

    fun queryFeature(functionId: String, feature: ((Boolean) -> Boolean)?)

    fun queryTrialStatus(feature: ((Boolean) -> Unit?)?)

    fun updateFeature(functionId: String, feature: ((Boolean) -> Boolean)?)

    /**
     * The settings button of the subtitle panel: opens the subtitle control sheet while the view
     * is alive (SubtitlePresenter).
     */
    fun release()

    /**
     * Lets go of the view given to attachView; the page calls it when its view is destroyed.
     */
    fun detachView()

    /**
     * Starts and stops following the trial state of the presenter's function; presenters of
     * functions without a trial keep these as they are.
     */
    fun registerTrialListener() {
    }

    fun unregisterTrialListener() {
    }
}
