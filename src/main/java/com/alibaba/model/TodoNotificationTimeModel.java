/*
 * Time text of a to-do reminder as TodoTimeFormatter builds it: the time shown, a second text that
 * goes with it, and the state (1: still ahead, 0: overdue).
 */
package com.alibaba.model;

public class TodoNotificationTimeModel {
    public String timeText;
    public String subText;
    public int state;

    public TodoNotificationTimeModel(String timeText, String subText, int state) {
        this.timeText = timeText;
        this.subText = subText;
        this.state = state;
    }
}
