/*
 * Callback receiving the cell width/height ratio chosen by a layout.
 */
package taurus

interface RatioListener {
    fun onRatioChanged(ratio: Float)
}
