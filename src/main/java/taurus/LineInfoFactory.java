/*
 * Creates an empty LineInfo subclass for a line type and passes the same number to its
 * constructor; callers then fill it through bind. Example: type 4 gives a FallbackElement with
 * type 4.
 */
package taurus;

import android.util.AndroidRuntimeException;

public class LineInfoFactory {

    public static LineInfo createLineInfo(int type) {
        if (type == RichTextTypes.LINE_TYPE_1) {
            return new RichTextElement(1);
        } else if (type == RichTextTypes.LINE_TYPE_2) {
            return new ImageElement(2);
        } else if (type == RichTextTypes.LINE_TYPE_3) {
            return new QuoteElement(3);
        } else if (type == RichTextTypes.LINE_TYPE_4) {
            return new FallbackElement(4);
        } else if (type == RichTextTypes.LINE_TYPE_5) {
            return new LineHeightElement(5);
        } else if (type == RichTextTypes.LINE_TYPE_6) {
            return new SpacerElement(6);
        } else if (type == RichTextTypes.LINE_TYPE_7) {
            return new DividerElement(7);
        } else if (type == RichTextTypes.LINE_TYPE_8) {
            return new PrefixedContentElement(8);
        } else if (type == RichTextTypes.LINE_TYPE_9) {
            return new TableElement(9);
        } else if (type == RichTextTypes.LINE_TYPE_10) {
            return new CodeBlockElement(10);
        } else {
            // Unknown types throw AndroidRuntimeException, an unchecked exception, rather than
            // returning null, so a caller parsing JSON never gets a null line from here and must
            // catch this to skip bad input.
            throw new AndroidRuntimeException("create LineInfo error, type = " + type);
        }
    }
}
