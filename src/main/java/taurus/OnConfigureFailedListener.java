/*
 * Hears that a device could not be set up with the format it was asked for, and why (the error may
 * be null when the device only refused).
 */
package taurus;

public interface OnConfigureFailedListener<T, F, E> {
    void accept(T device, F format, E error);
}
