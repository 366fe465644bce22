/*
 * One emotion found in a message text by EmotionParser2: its key (for example "[微笑]") and where
 * it stands in the text, start inclusive and end exclusive.
 */
package taurus;

public class EmotionSpanInfo {
    public final String key;
    public final int start;
    public final int end;

    public EmotionSpanInfo(String key, int start, int end) {
        this.key = key;
        this.start = start;
        this.end = end;
    }
}
