/*
 * Row holders of the scheduled-meeting list that run an ongoing-meeting animation. The list's
 * adapter calls onTimeUpdate when the page comes into view (restart the animation of ongoing rows)
 * and onAnimationStop when it leaves (stop it).
 */
package taurus

interface AvItemListener {
    fun onTimeUpdate(marker: ItemStateMarker)
    fun onAnimationStop(marker: ItemTypeMarker)
}
