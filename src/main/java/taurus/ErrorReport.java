/*
 * One business error report as ReportSender sends it: the error type, how the server groups it
 * (by stack or by content), an id, the message, the error text or stack, the throwable and the
 * thread it came from, a version and three free arguments. ExceptionReporter fills it from a
 * strict-mode violation and FlutterPageTracker from a Flutter page error.
 */
package taurus;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;

public class ErrorReport {
    public String type;
    public AggregationType aggregationType;
    public String id;
    public String message;
    public String errorMessage;
    public Throwable throwable;
    public Thread thread;
    public Object extra;
    public String version;
    public String extra1;
    public String extra2;
    public String extra3;
}
