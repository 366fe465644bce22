/*
 * The IM module's registry of login listeners, which its start (ImPhase2_2Activator) registers with
 * ServiceLocator. No code of the app asks for it or adds a listener yet, so it has no members.
 */
package taurus;

public interface LoginListenerRegistry {
}
