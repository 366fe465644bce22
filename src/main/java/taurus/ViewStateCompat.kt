/*
 * Marks the Int that stands for a session's view mode in ViewStateContract: the height in pixels
 * the expanded view occupies, 0 once it has snapped shut. Source-only, like the platform's value
 * annotations.
 */
package taurus

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
annotation class ViewStateCompat
