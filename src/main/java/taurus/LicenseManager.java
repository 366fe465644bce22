/*
 * Holds a lazily created singleton flag for license expiry and posts a message through
 * ServiceLocator2 each time the flag is set.
 */
package taurus;

import com.alibaba.taurus.im.login.LicenseExpiredMessage;

public class LicenseManager {
    public static final int LICENSE_ERROR_CODE = 804030001;
    private static volatile LicenseManager instance;

    private boolean expired = false;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static LicenseManager getInstance() {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a LicenseExpiredMessage on every call, even when the value does not change.
     */
    public synchronized void setExpired(boolean expired) {
        this.expired = expired;
        // send message
        ServiceLocator2.post(new LicenseExpiredMessage(expired));
    }

    public boolean isExpired() {
        return expired;
    }
}
