/*
 * Turns a ReportData into a string.
 */
package taurus;

public interface ReportDataProcessor {

    public String process(ReportData data);
}
