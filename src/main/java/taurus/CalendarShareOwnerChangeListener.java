/*
 * Listener the calendar module tells when the owner of the shared calendar being viewed changes
 * (CalendarInterface addCalendarShareOwnerChangeListener).
 */
package taurus;

public interface CalendarShareOwnerChangeListener {
}
