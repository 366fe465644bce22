/*
 * Callback the calendar module tells when the events of a calendar view change (CalendarInterface
 * addCalendarViewEventCallback).
 */
package taurus;

public interface CalendarViewEventCallback {
}
