/*
 * Keeps one process-wide SecurityHandler in a lazily created singleton, so every caller of
 * getInstance sees whichever handler was last set.
 */
package com.jaltatix.bundle;

import taurus.SecurityHandler;

public class EMMSecurityHandler {
    private static EMMSecurityHandler instance;

    private SecurityHandler securityHandler;

    public static EMMSecurityHandler getInstance() {
        if (instance == null) {
            synchronized (EMMSecurityHandler.class) {
                // Checked again inside the lock so two threads passing the first check create only
                // one instance.
                if (instance == null) {
                    instance = new EMMSecurityHandler();
                }
            }
        }
        return instance;
    }

    private EMMSecurityHandler() {

    }

    public SecurityHandler getSecurityHandler() {
        // Null until setSecurityHandler is called.
        return securityHandler;
    }

    public void setSecurityHandler(SecurityHandler securityHandler) {
        this.securityHandler = securityHandler;
    }
}
