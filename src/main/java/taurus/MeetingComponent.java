/*
 * Empty marker interface shared by meeting components such as the group manager and controls, so
 * they can be held under one type.
 */
package taurus;

public interface MeetingComponent {

}
