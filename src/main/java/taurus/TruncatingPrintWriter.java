/*
 * A PrintWriter that passes on at most a given number of characters to its writer and drops the
 * rest, so that a formatted stack trace stays short.
 */
package taurus;

import java.io.PrintWriter;
import java.io.Writer;

public class TruncatingPrintWriter extends PrintWriter {

    private final int maxChars;

    private int written;

    public TruncatingPrintWriter(Writer out, boolean autoFlush, int maxChars) {
        super(out, autoFlush);
        this.maxChars = maxChars;
    }

    @Override
    public void write(int c) {
        if (written < maxChars) {
            written++;
            super.write(c);
        }
    }

    @Override
    public void write(char[] buf, int off, int len) {
        int n = Math.min(len, maxChars - written);
        if (n > 0) {
            written += n;
            super.write(buf, off, n);
        }
    }

    @Override
    public void write(String s, int off, int len) {
        int n = Math.min(len, maxChars - written);
        if (n > 0) {
            written += n;
            super.write(s, off, n);
        }
    }

    /** The line break counts against the limit too (PrintWriter writes it straight to the writer). */
    @Override
    public void println() {
        write(System.lineSeparator());
    }
}
