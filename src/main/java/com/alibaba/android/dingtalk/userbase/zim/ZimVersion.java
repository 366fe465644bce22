/*
 * The version of the face-verification (zim) facade that a verification runs against; passed to
 * ContactInterface.zimFacadeVerifyV2 and getZimFacadeMetaInfos.
 */
package com.alibaba.android.dingtalk.userbase.zim;

public enum ZimVersion {
}
