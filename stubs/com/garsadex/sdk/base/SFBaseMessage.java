/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the result message of an authentication step: error code and text, auth type and server info.
 */
package com.garsadex.sdk.base;

public class SFBaseMessage {
    public int mErrCode;
    public int mAuthType;
    public String mErrStr;
    public String mServerInfo;

    public SFBaseMessage(int errCode, int authType, String errStr, String serverInfo) {
        this.mErrCode = errCode;
        this.mAuthType = authType;
        this.mErrStr = errStr;
        this.mServerInfo = serverInfo;
    }

    @Override
    public String toString() {
        return "SFBaseMessage{errCode=" + mErrCode + ", authType=" + mAuthType + ", errStr=" + mErrStr
                + ", serverInfo=" + mServerInfo + "}";
    }
}
