/*
 * Declares the empty Listener view type that TrialHintPresenter is bound to.
 */
package taurus

internal interface TrialHintContract {
    interface Listener : BaseView {

    }
}
