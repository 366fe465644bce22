/*
 * Turns stacks into text for logs and reports: one "at class.method(file:line)" line per frame, and
 * an ANR's time, reason, signature and main-thread stack.
 */
package taurus;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class StackTraceFormatter {

    private StackTraceFormatter() {
    }

    public static List<String> toStrings(StackTraceElement[] stack) {
        List<String> lines = new ArrayList<>();
        if (stack != null) {
            for (StackTraceElement element : stack) {
                lines.add(String.valueOf(element));
            }
        }
        return lines;
    }

    public static String format(StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        for (String line : toStrings(stack)) {
            sb.append("\tat ").append(line).append('\n');
        }
        return sb.toString();
    }

    public static String format(ANRInfo anrInfo) {
        if (anrInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("ANR time: ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(anrInfo.getTime())))
                .append('\n');
        ANRInfo.AnrReasonInfo reason = anrInfo.getAnrReasonInfo();
        if (reason != null) {
            sb.append("ANR reason: ").append(reason.getReason()).append('\n')
                    .append("ANR signature: ").append(reason.getSignature()).append('\n');
        }
        sb.append("\"main\" stack:\n").append(format(anrInfo.getMainThreadStack()));
        return sb.toString();
    }

    public static String format(LostThreadInfo info) {
        if (info == null) {
            return "";
        }
        return "\"" + info.getName() + "\" stack:\n" + format(info.getStackTraceElements());
    }
}
