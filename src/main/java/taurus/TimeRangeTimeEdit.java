/*
 * A range time edit of the video SDK's document that can be set (kept under its short name, which
 * the SDK's files import): start and end in seconds; Sessions.newInstance makes one.
 */
package taurus;

public interface TimeRangeTimeEdit extends RangeTimeEdit {

    void setRange(float start, float end);
}
