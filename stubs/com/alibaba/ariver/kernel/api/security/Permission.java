/*
 * Stand-in for the Ariver kernel's Permission (outside mini-app container SDK): the authority a bridge call
 * needs; BridgeExtension.permit() returns it, or null for none.
 */
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
    String authority();

    String description();
}
