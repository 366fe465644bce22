/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the authentication kinds, each with its protocol number.
 */
package com.garsadex.sdk.base;

public enum SFAuthType {
    AUTH_TYPE_RAND(3);

    private final int value;

    SFAuthType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
