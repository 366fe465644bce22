/*
 * A DataCallback under the name the IM and conference code use for its listeners: the data when it
 * arrives, an error code and message, and progress.
 */
package taurus;

public interface DataListener<T> extends DataCallback<T> {
}
