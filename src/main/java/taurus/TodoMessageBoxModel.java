package taurus;

import com.alibaba.taurus.todo.model.msg.TodoMessageBoxAction;
import com.alibaba.taurus.todo.model.msg.TodoMessageBoxReminder;

public class TodoMessageBoxModel {
    public String title;
    public String content;
    public String url;
    public TodoMessageBoxAction action;
    public TodoMessageBoxReminder reminder;
}
