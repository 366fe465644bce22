/*
 * One invitation that the share module hands to an InvitationListener.
 */
package com.alibaba.dingtalk.sharebase.invitation;

public class InvitationUnit {
}
