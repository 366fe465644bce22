/*
 * Accepts ViewFactory3 instances; implementations decide what is done with them.
 */
package taurus;

public interface ViewFactoryRegistry {
    void addFactory(ViewFactory3 factory);
}
