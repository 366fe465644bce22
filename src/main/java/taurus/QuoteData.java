/*
 * Holds the parsed child lines of a quote block, as built by QuoteElement.bind.
 */
package taurus;

import java.util.List;

public class QuoteData {
    private List<LineInfo> children;

    public void setChildren(List<LineInfo> children) {
        this.children = children;
    }

    public List<LineInfo> getChildren() {
        return children;
    }
}
