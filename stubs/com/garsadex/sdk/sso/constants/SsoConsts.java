/*
 * Stand-in for the VPN/sandbox SDK's single sign-on constants (com.garsadex.sdk, a device-management
 * SDK that no registry serves): the modes of an app's SSO: playing recorded sign-in steps back, or
 * recording them.
 */
package com.garsadex.sdk.sso.constants;

public final class SsoConsts {

    private SsoConsts() {
    }

    public enum AppSsoMode {
        MODE_PLAYBACK,
        MODE_RECORDING
    }
}
