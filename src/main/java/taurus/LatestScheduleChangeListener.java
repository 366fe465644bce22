/*
 * Listener the calendar module tells when the user's next schedule changes (CalendarInterface
 * addOnLatestScheduleChangeListener).
 */
package taurus;

public interface LatestScheduleChangeListener {
}
