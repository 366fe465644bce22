/*
 * Supplier of the video-editing SDK (kept under its short name, which the SDK's files import):
 * get() hands out a new object each time it is asked, e.g. a fragment a builder configures.
 */
package taurus;

public interface ukj<T> {

    T get();
}
