/*
 * Stores the number of live activities under the key "aliveActivityCount".
 */
package taurus;

public class AliveActivityPreferences extends BasePreferences {

    public void setAliveActivityCount(int n) {
        this.preferences.putInt("aliveActivityCount", n);
    }
}
