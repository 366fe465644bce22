/*
 * What a new schedule (a personal calendar event) is made of: content, all-day flag, start and end
 * time, reminder (minutes before and type), repeat rule and comment. Built through Builder, whose
 * unset values keep their defaults.
 */
package com.alibaba.android.calendar.base.interfaces;

import java.io.Serializable;

public class ScheduleCreateModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content;
    public boolean allDay;
    public long startTime;
    public long endTime;
    public int remindMinutes;
    public int remindType;
    public int repeat;
    public String comment;

    public static class Builder {
        private final ScheduleCreateModel model = new ScheduleCreateModel();

        public Builder setContent(String content) {
            model.content = content;
            return this;
        }

        public Builder setAllDay(boolean allDay) {
            model.allDay = allDay;
            return this;
        }

        public Builder setStartTime(long startTime) {
            model.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            model.endTime = endTime;
            return this;
        }

        public Builder setRemindMinutes(int remindMinutes) {
            model.remindMinutes = remindMinutes;
            return this;
        }

        public Builder setRemindType(int remindType) {
            model.remindType = remindType;
            return this;
        }

        public Builder setRepeat(int repeat) {
            model.repeat = repeat;
            return this;
        }

        public Builder setComment(String comment) {
            model.comment = comment;
            return this;
        }

        public ScheduleCreateModel build() {
            return model;
        }
    }
}
