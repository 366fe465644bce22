/*
 * A callback that takes one value: the conference and signaling code hands results, versions and
 * trackers on through it. It is a java.util.function.Consumer, so a tracker holder's ifPresent
 * takes it as it is.
 */
package taurus;

public interface Consumer2<T> extends java.util.function.Consumer<T> {
    @Override
    void accept(T value);
}
