/*
 * The IM module's LoginListenerRegistry, registered with ServiceLocator at its start
 * (ImPhase2_2Activator).
 */
package taurus;

public class LoginListenerRegistryImpl implements LoginListenerRegistry {
}
