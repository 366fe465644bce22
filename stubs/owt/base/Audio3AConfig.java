/*
 * Stand-in for the conference media engine's (OWT) software audio processing switches, which no
 * registry serves: software gain control, noise suppression and echo cancellation.
 */
package owt.base;

import java.io.Serializable;

public class Audio3AConfig implements Serializable {
    public boolean softwareAgcEnabled;
    public boolean softwareAncEnabled;
    public boolean softwareAecEnabled;

    public Audio3AConfig(boolean softwareAgcEnabled, boolean softwareAncEnabled, boolean softwareAecEnabled) {
        this.softwareAgcEnabled = softwareAgcEnabled;
        this.softwareAncEnabled = softwareAncEnabled;
        this.softwareAecEnabled = softwareAecEnabled;
    }
}
