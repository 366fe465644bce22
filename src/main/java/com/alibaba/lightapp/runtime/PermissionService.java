/*
 * Decides whether a page may call a JS API action; the plugin manager asks it before every action
 * once one is set, and it answers through the ActionContext.
 */
package com.alibaba.lightapp.runtime;

public interface PermissionService {
    void requestAction(ActionRequest request, ActionContext context);
}
