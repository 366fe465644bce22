/*
 * Asked by GuideLauncher before a guide shows: answers through the callback whether it may show now.
 */
package taurus;

public interface GuideCheckListener {

    void check(ResultCallback<Boolean> resultCallback);
}
