/*
 * Stand-in for the conference media engine's (OWT) holder of one reusable object (such as a buffer
 * kept between calls), which no registry serves.
 */
package owt.base.utils;

public class ObjectHolder<T> {
    public T value;

    public ObjectHolder() {
    }

    public ObjectHolder(T value) {
        this.value = value;
    }
}
