/*
 * The app's interface registry (getInstance().getInterface(SomeInterface.class) gives the
 * registered implementation); the name under which the web view uses ServiceLocator.
 */
package taurus;

public class InterfaceRegistry extends ServiceLocator {
}
