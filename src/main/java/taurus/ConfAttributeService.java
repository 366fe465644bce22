/*
 * Exposes conference attributes as a string map and accepts a version number.
 */
package taurus;

import java.util.Map;

/**
 * conference attribute
 */
public interface ConfAttributeService extends MeetingComponent {

    void setVersion(long version);

    Map<String, String> getAttributes();
}
