/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the graphic check-code step of an authentication, with the code image.
 */
package com.garsadex.sdk.base;

public class SFRandCodeMessage extends SFBaseMessage {
    private final byte[] imageBytes;

    public SFRandCodeMessage(int errCode, String errStr, String serverInfo, byte[] imageBytes) {
        super(errCode, SFAuthType.AUTH_TYPE_RAND.intValue(), errStr, serverInfo);
        this.imageBytes = imageBytes;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }
}
