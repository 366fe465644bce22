/*
 * Holds one private log tag string inside a companion object.
 */
package taurus

class LightAppNavigatorTags {
    companion object {
        private const val TAG = "LightAppNavigator"
    }
}
