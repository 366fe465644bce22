/*
 * Turns a throwable into text. In debug running mode only, it deliberately crashes the UI thread
 * with a caller-supplied message and the caller's stack trace.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.CallbackUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugUtils {
    /**
     * Writes the full trace, causes included, into a string buffer instead of standard error.
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * 调试模式下，抛一个堆栈
     */
    public static void throwInDebug(final String... message) {
        // 非DEBUG模式
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        // 获取当前堆栈
        final Throwable trace = new Throwable();
        // 在UI线程显示DEBUG日志
        CallbackUtils.runOnUiThread(new Runnable() {
            // The trace was captured before posting, so the exception shows the caller's stack
            // rather than the runnable's. Message parts are joined with no separator.
            public void run() {
                // 构造日志字符串
                StringBuilder strBuilder = new StringBuilder();
                if (message != null) {
                    for (String msg : message) {
                        strBuilder.append(msg);
                    }
                }
                strBuilder.append("\n");

                // 抛出异常和当前堆栈
                throw new RuntimeException(strBuilder.toString() + DebugUtils.getStackTraceString(trace));
            }
        });
    }
}
