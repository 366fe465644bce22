/*
 * IDL request of the education group's floating-button query (LwpGroupIService.queryFloatingBtn);
 * no caller sets a field of it.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

public class ToolBarRequest {
}
