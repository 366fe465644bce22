/*
 * Start settings that NestService hands to the nest engine through setAppContext before start:
 * the app's key and secret, the run mode and the log level.
 */
package taurus;

public class ManagerConfig {
    public String appKey;
    public String appSecret;
    public int mode;
    public int level;

    public ManagerConfig() {
    }
}
