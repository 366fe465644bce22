/*
 * Recognises ContentResolver query, insert, update and delete calls whose first argument is a Uri
 * with the contacts or calendar authority, and logs them. Each kind is gated by its own AopSwitch
 * flag. Logging prints the Uri. It also prints a filtered stack trace of the caller, either in
 * debug builds or when stack logging is on and the per-API throttle allows. The two hooks only
 * observe: they never block, never touch the result, and report isCacheable false.
 */
package taurus;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.Invocation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsContentAopUtil {

    private static final String TAG = "ContactsContentAopUtil";

    /**
     * Shared across threads and keyed by proxy name, this holds the last time a stack was logged
     * for each API, for the 100 ms throttle.
     */
    private static final Map<String, Long> lastLogTimes = new ConcurrentHashMap<>();

    /**
     * 判断是否为 ContentProvider 访问通讯录的 AOP 调用。
     */
    public static boolean isContactsAccess(Invocation invocation) {
        if (invocation == null || !AopSwitch.isContactsMonitorEnabled()) {
            return false;
        }
        return matchesAuthority(invocation, "com.android.contacts");
    }

    /**
     * 判断是否为 ContentProvider 访问日历的 AOP 调用。
     */
    public static boolean isCalendarAccess(Invocation invocation) {
        if (invocation == null || !AopSwitch.isCalendarMonitorEnabled()) {
            return false;
        }
        return matchesAuthority(invocation, "com.android.calendar");
    }

    /**
     * 通用的 ContentResolver Uri authority 匹配逻辑。
     */
    private static boolean matchesAuthority(Invocation invocation, String expectedAuthority) {
        String apiName = invocation.getProxyName();
        // The operation check is a substring test on the proxy name, so any name containing query,
        // insert, update or delete qualifies.
        if (!(invocation.thiz instanceof ContentResolver)
            || TextUtils.isEmpty(apiName)
            || (!apiName.contains("query") && !apiName.contains("insert")
                && !apiName.contains("update") && !apiName.contains("delete"))) {
            return false;
        }
        Object[] args = invocation.args;
        // At least two arguments are required, not just the leading Uri.
        if (args == null || args.length <= 1 || !(args[0] instanceof Uri)) {
            return false;
        }
        return expectedAuthority.equals(((Uri)args[0]).getAuthority());
    }

    /**
     * 通用的 ContentProvider 访问日志打印逻辑。
     */
    private static void logAccess(String logTag, Invocation invocation) {
        Object[] args = invocation.args;
        if (args == null || args.length <= 1 || !(args[0] instanceof Uri)) {
            return;
        }
        Uri uri = (Uri)args[0];

        try {
            AopLogger.log(TAG, "[" + logTag + "]" + invocation.getProxyName() + " uri = " + uri);
            // In debug builds the short-circuit skips shouldLogStack, so the stack is logged on
            // every call and the throttle map is neither read nor updated.
            if (AppEnv.isDebug()
                || (AopSwitch.isStackLogEnabled() && shouldLogStack(invocation))) {
                // The RuntimeException only captures the current call stack and is never thrown.
                AopLogger.log(TAG, formatStackTrace(new RuntimeException(logTag)));
            }
        } catch (Exception e) {
            // 打印日志不影响主流程
        }
    }

    /**
     * 判断指定 API 是否应打印堆栈，限制同一 API 100ms 内只打印一次。
     */
    private static boolean shouldLogStack(Invocation invocation) {
        String proxyName = invocation.getProxyName();
        long now = System.currentTimeMillis();
        // Example: a stack logged at 1000 ms stores 1000. A call at 1080 or 1100 ms returns false.
        // A call at 1101 ms returns true and stores 1101.
        if (lastLogTimes.containsKey(proxyName)) {
            Long lastLogTime = lastLogTimes.get(proxyName);
            if (lastLogTime != null && now - lastLogTime <= 100) {
                return false;
            }
        }
        lastLogTimes.put(proxyName, now);
        return true;
    }

    static String formatStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // 判断是否存在unknown host错误，若存在则直接返回空，不打印堆栈
        Throwable tempThrowable = throwable;
        // Walks the whole cause chain, and an UnknownHostException anywhere in it suppresses the
        // trace entirely.
        do {
            if (tempThrowable instanceof UnknownHostException) {
                return "";
            }
        } while ((tempThrowable = tempThrowable.getCause()) != null);

        StringWriter sw = new StringWriter();
        PrintWriter pw = new TruncatingPrintWriter(sw, false, 256);

        // 过滤系统及 secaop 相关的堆栈帧
        if (throwable != null && throwable.getStackTrace() != null
            && throwable.getStackTrace().length > 0) {
            StackTraceElement[] pStackTraceElements = throwable.getStackTrace();
            for (StackTraceElement pPStackTraceElement : pStackTraceElements) {
                String stack = pPStackTraceElement.toString();
                // Frames whose text starts with com.android, java or android are dropped, as are
                // frames from the secaop package. Only the remaining frames are printed, each
                // prefixed with a tab.
                if ((!TextUtils.isEmpty(stack) && stack.startsWith("com.android"))
                    || (!TextUtils.isEmpty(stack) && stack.startsWith("java"))
                    || (!TextUtils.isEmpty(stack) && stack.startsWith("android"))) {
                    continue;
                }
                if (!TextUtils.isEmpty(stack) && stack.startsWith("com.alibaba.android.rimet.biz.secaop")) {
                    continue;
                }
                pw.println("\t" + stack);
            }
        }

        pw.flush();
        pw.close();

        return sw.toString();
    }

    // ==================== InvocationHook Implementations ====================

    public static class ContactsAccessHook implements InvocationHook {
        @Override
        public boolean matches(Invocation invocation) {
            return isContactsAccess(invocation);
        }

        @Override
        public void onBeforeInvoke(Invocation invocation) {
            logAccess("ContactsContract", invocation);
        }

        /**
         * Left empty because nothing is cached for provider access.
         */
        @Override
        public void onAfterInvoke(Invocation invocation) {
            // no cache
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    }

    public static class CalendarAccessHook implements InvocationHook {
        @Override
        public boolean matches(Invocation invocation) {
            return isCalendarAccess(invocation);
        }

        @Override
        public void onBeforeInvoke(Invocation invocation) {
            logAccess("CalendarContract", invocation);
        }

        @Override
        public void onAfterInvoke(Invocation invocation) {
            // no cache
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    }
}
