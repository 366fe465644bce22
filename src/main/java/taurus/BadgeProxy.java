/*
 * Shows and clears the IM module's badges; IMInterface.getBadgeProxy hands one out.
 */
package taurus;

public interface BadgeProxy {
}
