/*
 * Constructs the three bridge and handler objects in order and keeps none of them.
 */
package taurus

object ModuleInitializer {
    fun initModules() {
        MainModuleBridge()
        ContactModuleBridge()
        OralDataHandler()
    }
}
