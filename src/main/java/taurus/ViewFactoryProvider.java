/*
 * Supplies a list of ViewFactory3 instances to whoever asks for them.
 */
package taurus;

import java.util.List;

public interface ViewFactoryProvider {
    List<ViewFactory3> getFactories();
}
