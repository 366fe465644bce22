/*
 * Contract for plugins that load extensions when register is called with an injector.
 */
package taurus

interface ExtensionSource {

    fun register(injector: ExtensionInjector)

}
