/*
 * Helpers for swallowing exceptions and for turning a throwable's printed stack trace into a
 * string.
 */
package taurus;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    /**
     * Intentionally empty, so callers can discard an exception explicitly.
     */
    public static void ignore(Throwable ignore) {

    }

    public static String getStackTrace(Throwable throwable) {
        // A null throwable gives an empty string rather than the fallback text.
        if (throwable == null) {
            return "";
        }

        String errorReport = null;
        StringWriter sw = null;
        PrintWriter pw = null;

        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            errorReport = sw.toString();
        } catch (Throwable ignore) {
            //ignore
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }

                if (sw != null) {
                    sw.close();
                }
            } catch (IOException e) {
                ignore(e);
            }

            // If printing failed at any step, a fixed message is returned, so the result is never
            // null.
            if (errorReport == null) {
                errorReport = "DXExceptionUtil getStackTrace Exception";
            }
        }
        return errorReport;
    }

}
