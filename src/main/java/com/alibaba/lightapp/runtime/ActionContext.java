/*
 * Answer of a PermissionService for one JS API request: exactly one of these is called, and the
 * plugin manager runs or refuses the action accordingly.
 */
package com.alibaba.lightapp.runtime;

public interface ActionContext {
    void onPermit();

    void onDeny();

    void onError(int errorCode, String errMsg);
}
