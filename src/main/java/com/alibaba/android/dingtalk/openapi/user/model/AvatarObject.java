/*
 * One avatar that an extension's entry on the profile page shows beside its texts
 * (ProfileEntryItem.getAvatars); no caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalk.openapi.user.model;

public class AvatarObject {
}
