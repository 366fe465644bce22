/*
 * Consumer of the video-editing SDK (kept under its short name, which the SDK's files import):
 * accept(value) hands a value to the receiver, e.g. a publication to configure or a graphics
 * device that finished starting.
 */
package taurus;

public interface ukf<T> {

    void accept(T value);
}
