package taurus;

/**
 * Represents a one-argument callback/action, such as a listener/handler/setter/mutator/etc.
 */
@FunctionalInterface
public interface ValueCallback2<T> {

    /**
     * Behaves as a function that reacts to an argument.
     *
     * @param value The argument reacted to.
     */
    public void accept(T value);

}
