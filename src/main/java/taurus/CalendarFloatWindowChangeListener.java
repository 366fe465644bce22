/*
 * Listener the calendar module tells when its floating schedule window changes (CalendarInterface
 * addOnCalendarFloatWindowChangeListener).
 */
package taurus;

public interface CalendarFloatWindowChangeListener {
}
