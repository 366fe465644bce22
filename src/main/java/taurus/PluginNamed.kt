/*
 * The plug-in name of a chat message processor. It is declared in Kotlin so that the Kotlin
 * processors' `override fun getPluginName() = pluginName` reads their companion's constant: a
 * getter declared in the Java base would also be seen as a `pluginName` property of the processor
 * itself, and the override would call itself.
 */
package taurus

interface PluginNamed {
    fun getPluginName(): String
}
