/*
 * Lets a component add its bindings to an extension binding registry through configure.
 */
package taurus

interface ExtensionInjector {

    fun configure(registry: ExtensionBindingRegistry)

}
