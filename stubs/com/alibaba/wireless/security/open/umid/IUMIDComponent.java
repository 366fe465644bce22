/*
 * Stand-in for the maker's SecurityGuard SDK: the device token (UMID) of this install.
 */
package com.alibaba.wireless.security.open.umid;

public interface IUMIDComponent {

    String getSecurityToken(int env);
}
