/*
 * The reminder part of a to-do message-box entry (TodoMessageBoxModel.reminder).
 */
package com.alibaba.taurus.todo.model.msg;

public class TodoMessageBoxReminder {
}
