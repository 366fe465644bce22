/*
 * The default avatars the server offers (/rpc/account/getSystemConfig, DEFAULT_SYSTEM_AVATARS).
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class SystemAvatarConfig implements Serializable {

    private static final long serialVersionUID = 1L;
}
