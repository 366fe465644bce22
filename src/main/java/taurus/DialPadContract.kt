/*
 * Groups the dial-pad view contract; DialPadView adds nothing to BaseView.
 */
package taurus

interface DialPadContract {

    interface DialPadView : BaseView {}
}
