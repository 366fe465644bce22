/*
 * Where one "@name" mention stands in a resolved text: from start (inclusive) to end (exclusive),
 * so that the caller can colour or link it.
 */
package taurus;

public class MentionRange {

    public final int start;
    public final int end;

    public MentionRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
