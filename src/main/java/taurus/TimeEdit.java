/*
 * How a track of the video SDK's document maps its source to the timeline (kept under its short
 * name, which the SDK's files import); RangeTimeEdit is the kind that plays a range of the source.
 */
package taurus;

public interface TimeEdit {
}
