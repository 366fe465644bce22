/*
 * One batch of monitor log lines for upload (LogDataHandler queues it and uploads it as JSON): the
 * business type the lines belong to and the lines themselves (each a JSON object of the event).
 */
package com.alibaba.taurus.android.vipmonitor.filter.model;

import java.util.List;

public class LogCommitItem {

    public String bizType;
    public List<String> logs;
}
