/*
 * Hears that a device has been set up with the format it was asked for.
 */
package taurus;

public interface OnConfiguredListener<T, F> {
    void accept(T device, F format);
}
