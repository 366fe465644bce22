/*
 * Notified with a seed and a list of JSON strings when badge info changes.
 */
package taurus;

import java.util.List;

public interface BadgeInfoListener {

    public void onBadgeInfoChange(long seed, List<String> jsonString);
}
