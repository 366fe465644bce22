/*
 * Builds an ErrorReport from a reported violation and passes it, with the application context, to
 * the shared ReportSender. buildReport uses stack aggregation when a throwable or stack trace
 * exists and content aggregation otherwise. It also masks the exception message, and it fills a
 * text error message only when there is no throwable.
 */
package taurus;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;

public class ExceptionReporter implements ErrorListener.ReportCallback {
  @Override public void onReport(ViolationInfo violationInfo) {
    Context context = AppContextHolder2.getInstance().getContext();
    ErrorReport report = buildReport(violationInfo);
    ReportSender sender = ReportSender.getInstance();
    sender.send(context, report);
  }

  private ErrorReport buildReport(ViolationInfo violationInfo) {
    ErrorReport report = new ErrorReport();
    report.type = violationInfo.getType();
    Throwable exception = violationInfo.getThrowable();
    String stackTrace = violationInfo.getStackTrace();
    if (exception != null || !TextUtils.isEmpty(stackTrace)) {
      report.aggregationType = AggregationType.STACK;
    } else {
      report.aggregationType = AggregationType.CONTENT;
    }
    // The id joins the type and the uptime in milliseconds, so type "X" at uptime 5000 gives
    // "X5000".
    report.id = report.type + SystemClock.uptimeMillis();
    report.message = maskUid(violationInfo);
    if (exception == null) {
      report.errorMessage = getErrorMessage(violationInfo);
    }
    report.throwable = exception;
    report.extra = null;

    report.version = "1.0.0";
    report.extra1 = "arg1";
    report.extra2 = "arg2";
    report.extra3 = "arg3";
    return report;
  }

  // Replaces the value that follows the "UID" marker with a fixed mask.
  private String maskUid(ViolationInfo violationInfo) {
    String exceptionMessage = violationInfo.getExceptionMessage();
    if (exceptionMessage != null) {
      int uid = exceptionMessage.indexOf("UID");
      if (uid != -1) {
        try {
          // This drops the character before "UID" and the nine characters starting at "UID". For
          // "abc UID 12345 rest" the result is "abc UID XXXXX  rest". If "UID" is at index 0 or
          // too near the end, the cut is kept within the bounds of the message, so the value is
          // still masked.
          exceptionMessage = exceptionMessage.substring(0, Math.max(uid - 1, 0))
              + " UID XXXXX "
              + exceptionMessage.substring(Math.min(uid + 9, exceptionMessage.length()));
        } catch (Exception e) {
          LogUtils.log(e);
        }
      }
    }
    return exceptionMessage;
  }

  private String getErrorMessage(ViolationInfo violationInfo) {
    String stackTrace = violationInfo.getStackTrace();
    // The plain message is used when the stack trace is null or empty.
    if (TextUtils.isEmpty(stackTrace)) {
      stackTrace = violationInfo.getMessage();
    }
    return stackTrace;
  }
}
