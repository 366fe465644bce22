/*
 * Session service for external users, registered by ServiceHub only when the engine config's
 * EXTERNAL_USER_ENABLED switch is on. Nothing in the tree looks it up or calls a member of it, so it
 * carries only the BaseService lifecycle (attach, destroy, reset).
 */
package taurus;

public class ExternalUserService extends BaseService {
}
