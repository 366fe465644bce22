/*
 * One page of messages to audit, as the audit SDK receives it in an AuditRequest: the offsets of
 * its first and last message.
 */
package taurus;

public final class AuditPageInfo {

    public long startOffset;
    public long endOffset;

    @Override
    public String toString() {
        return "AuditPageInfo{start=" + startOffset + ",end=" + endOffset + "}";
    }
}
