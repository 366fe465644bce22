/*
 * A callback that takes one value: the conference and signaling code hands results, versions and
 * trackers on through it.
 */
package taurus;

public interface Consumer2<T> {
    void accept(T value);
}
