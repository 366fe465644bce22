/*
 * A meeting component that offers a feature's API to the rest of the session (subtitles, virtual
 * background ...); the session hands it out through getComponent.
 */
package taurus;

public interface ServiceApi extends MeetingComponent {
}
