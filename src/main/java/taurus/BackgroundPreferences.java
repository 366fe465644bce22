/*
 * Writes two background flags to the shared preferences, isInBackground and isFullInBackground;
 * each call overwrites the earlier value.
 */
package taurus;

public class BackgroundPreferences extends BasePreferences {

    public void setInBackground(boolean bl) {
        this.preferences.putBoolean("isInBackground", bl);
    }

    public void setFullInBackground(boolean bl) {
        this.preferences.putBoolean("isFullInBackground", bl);
    }
}
