/*
 * Declares a one-method callback whose onAction takes no arguments and returns nothing.
 */
package taurus

interface ConfCallback {

    fun onAction()

}
