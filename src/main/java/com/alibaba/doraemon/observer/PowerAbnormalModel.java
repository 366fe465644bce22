/*
 * One power abnormality found by the health monitor: the module and monitor point it belongs to,
 * the argument and value that tripped it, and the uris (pages or callers) involved.
 */
package com.alibaba.doraemon.observer;

import java.util.List;

public class PowerAbnormalModel {
    public String module;
    public String monitorPoint;
    public String arg;
    public double value;
    public List<String> uris;
}
