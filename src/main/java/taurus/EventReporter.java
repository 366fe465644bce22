/*
 * Reporting contract keyed by two page ids, with one overload taking a duration and one taking two
 * flags.
 */
package taurus;

public interface EventReporter {

    void reportEvent(String spmPageId1, String spmPageId2, long duration);

    void reportEvent(String spmPageId1, String spmPageId2, boolean containParams, boolean hasError);
}
