/*
 * The action part of a to-do message-box entry (TodoMessageBoxModel.action).
 */
package com.alibaba.taurus.todo.model.msg;

public class TodoMessageBoxAction {
}
