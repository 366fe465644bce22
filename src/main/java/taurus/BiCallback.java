package taurus;

/**
 * Represents a two-argument callback/action, such as listener/handler/setter/mutator/etc.
 */
@FunctionalInterface
public interface BiCallback<T, U> {

    /**
     * Behaves as a function that reacts to two arguments.
     *
     * @param t The first argument reacted to.
     * @param u The second argument reacted to.
     */
    void call(T t, U u);
}
