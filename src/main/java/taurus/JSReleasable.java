/*
 * A Java handle on a value of the QuickJS engine that must give its native value back when the
 * caller is done with it (release).
 */
package taurus;

public interface JSReleasable {
    void release();
}
