/*
 * Holds the log tag that AopDelegateStats and AopReporter pass to AopLogger.
 */
package taurus;

public class SecAopLogTag {
    public static final String TAG = "SecAop";
    public SecAopLogTag(){}
}
