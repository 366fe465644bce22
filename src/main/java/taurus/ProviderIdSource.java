/*
 * Source of the signed-in user's avatar media id, looked up in BeanContext by the conference
 * session when it builds the join request; without one registered the request carries no avatar.
 */
package taurus;

public interface ProviderIdSource {
    String getAvatarMediaId();
}
