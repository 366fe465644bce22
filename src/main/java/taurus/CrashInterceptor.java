/*
 * Lets callers recognise a crash by class name, message and frames, and take it over.
 */
package taurus;

import java.util.List;

public interface CrashInterceptor {
    boolean matches(String className, String message, List<StackTraceElement> stackList);
    void onIntercepted();
}
