/*
 * Holds a private log tag string in its companion object.
 */
package taurus

class LightAppUtilsTags {
    companion object {
        private const val TAG = "LightAppUtils"
    }
}
