/*
 * Mutable holder that pairs a span with its start and end offsets; offsets that are never set stay
 * 0. applySpans skips any pair whose range no longer fits the text.
 */
package taurus;

class SpanRange<T> {
    private T span;
    private int start;
    private int end;

    public T getSpan() {
        return span;
    }

    public void setSpan(T span) {
        this.span = span;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
