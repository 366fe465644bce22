/*
 * A time edit of the video SDK's document that plays one range of the track's source (kept under
 * its short name, which the SDK's files import): start and end in seconds.
 */
package taurus;

public interface RangeTimeEdit extends TimeEdit {
    float getRangeStart();

    float getRangeEnd();
}
