/*
 * Supplies a fixed AopRuntime.AopCallbackBase with enabling, reporting, logging and checks
 * switched on, debug mode off and nothing bypassed. It returns no context, URI, extra or named
 * values. Only describeThrowable and joinArgs compute anything, turning a throwable or an argument
 * list into text.
 */
package taurus;

import android.content.Context;
import android.net.Uri;

public class DefaultAopCallback extends AopRuntime.AopCallbackBase {
    public DefaultAopCallback() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isReportEnabled() {
        return true;
    }

    @Override
    public boolean isLogEnabled() {
        return true;
    }

    @Override
    public String getContextInfo(Context context) {
        return null;
    }

    @Override
    public boolean isBypassed(String key) {
        return false;
    }

    @Override
    public String getValue(String name) {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isCheckEnabled() {
        return true;
    }

    @Override
    public String describeThrowable(Throwable aopStack, String dingTag) {
        // dingTag is ignored, and a null throwable gives an empty string.
        return aopStack == null ? "" : aopStack.toString();
    }

    /**
     * Arguments are joined with no separator, so ("a", 1, null) gives "a1null". If any argument's
     * toString throws, the error is swallowed and an empty string comes back instead of a partial
     * result. Null or no arguments also give "".
     */
    @Override
    public String joinArgs(Object... objects) {
        String opsString = "";
        if (objects != null && objects.length != 0) {
            StringBuilder builder = new StringBuilder();

            try {
                Object[] items = objects;
                int count = objects.length;

                for(int index = 0; index < count; ++index) {
                    Object item = items[index];
                    builder.append(item);
                }

                opsString = builder.toString();
            } catch (Throwable ignored) {
            }

            return opsString;
        } else {
            return opsString;
        }
    }

    @Override
    public String getUriInfo(Uri uri) {
        return null;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }
}
