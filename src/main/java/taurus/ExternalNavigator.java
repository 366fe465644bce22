/*
 * Service of an external navigation shell that drives the home screen from outside (looked up
 * through ServiceLocator). HomeActivity forwards finger-up touches to its TouchListener; without
 * the service nothing is forwarded.
 */
package taurus;

public interface ExternalNavigator {

    TouchListener getTouchListener();
}
