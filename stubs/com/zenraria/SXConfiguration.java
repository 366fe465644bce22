/*
 * Stand-in for the configuration entry of the EMM security SDK (com.zenraria), which no registry
 * serves. The SDK's modules are native and not rebuilt here; this stand-in only records which
 * module bits the app disabled before the environment is set up.
 */
package com.zenraria;

public final class SXConfiguration {

    private static int sDisabledModules;

    private SXConfiguration() {
    }

    public static synchronized void setModuleDisabled(int moduleFlags) {
        sDisabledModules |= moduleFlags;
    }
}
