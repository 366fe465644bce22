/*
 * Told around the hand-over of each crash report: beforeSend may add to the report's file,
 * afterSend tells whether the report went out.
 */
package taurus;

public interface ReportSendListener {
    void beforeSend(CrashReport crashReport);

    void afterSend(boolean success, CrashReport crashReport);

    String getName();
}
