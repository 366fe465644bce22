/*
 * Sends business error reports (ErrorReport) through the REST report channel (SendService). A
 * report without a type is dropped. The stack of the report's throwable, when it has one, takes
 * the place of the error text.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.tbrest.SendService;

public class ReportSender {
    private static final String TAG = "ReportSender";
    private static final String EVENT_BIZ_ERROR = "BIZ_ERROR";
    private static final ReportSender INSTANCE = new ReportSender();

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    public void send(Context context, ErrorReport report) {
        if (report == null || TextUtils.isEmpty(report.type)) {
            Log.w(TAG, "report without type dropped");
            return;
        }
        String detail = report.throwable != null ? Log.getStackTraceString(report.throwable) : report.errorMessage;
        StringBuilder body = new StringBuilder();
        body.append("id=").append(report.id)
                .append(", aggregation=").append(report.aggregationType)
                .append(", version=").append(report.version)
                .append(", message=").append(report.message);
        if (report.thread != null) {
            body.append(", thread=").append(report.thread.getName());
        }
        body.append(", args=").append(report.extra1).append('|').append(report.extra2).append('|').append(report.extra3);
        SendService.getInstance().sendRequest(null, System.currentTimeMillis(), EVENT_BIZ_ERROR, report.type, body.toString(), detail);
    }
}
