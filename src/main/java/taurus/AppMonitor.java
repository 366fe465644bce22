/*
 * The DinamicX runtime's monitor module: counters, success/failure alarms and timed stats that the
 * template renderer reports (DDDXAppMonitorImpl writes them to the DX log).
 */
package taurus;

public interface AppMonitor {

    void counter_commit(String module, String monitorPoint, double value);

    void counter_commit(String module, String monitorPoint, String dimensionValueSet, double value);

    void alarm_commitSuccess(String module, String monitorPoint);

    void alarm_commitSuccess(String module, String monitorPoint, String dimensionValueSet);

    void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg);

    void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg, String dimensionValueSet);

    void stat_begin(String module, String monitorPoint, String measure);

    void stat_end(String module, String monitorPoint, String measure);

    void stat_commit(String module, String monitorPoint, double value);
}
