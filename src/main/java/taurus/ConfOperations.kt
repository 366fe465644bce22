/*
 * Conference host contract with an apply step reporting through an optional callback.
 */
package taurus

interface ConfOperations : IConfHost {

    fun applyWithCallback(withAudioStream: Boolean, callback: Callback3<Any>?)

}
