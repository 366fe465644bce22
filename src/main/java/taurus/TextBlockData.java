/*
 * Ordered list of rich text items for one text block, built up one item at a time, plus a trailing
 * newline flag.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TextBlockData {

    /**
     * Created eagerly and never replaced, so getItems never returns null and items keep the order
     * they were added in.
     */
    private List<RichItem> items = new ArrayList<>();

    public List<RichItem> getItems() {
        return items;
    }

    private boolean trailingNewline;

    /** Set when the block holds an at or link item (a span that reacts to taps). */
    private boolean hasClickableSpan;

    public void setHasClickableSpan(boolean hasClickableSpan) {
        this.hasClickableSpan = hasClickableSpan;
    }

    public boolean hasClickableSpan() {
        return hasClickableSpan;
    }

    public void setTrailingNewline(boolean trailingNewline) {
        this.trailingNewline = trailingNewline;
    }

    public boolean isTrailingNewline() {
        return trailingNewline;
    }

    /**
     * Parses the JSON into a RichItem before appending it.
     */
    public void addItem(JSONObject item) {
        items.add(RichItem.parse(item));
    }

    public void addItem(RichItem item) {
        items.add(item);
    }
}
