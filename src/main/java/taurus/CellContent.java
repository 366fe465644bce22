/*
 * Holds a cell's child lines, as produced by RichTextUtils.parseNodeItems in TableCell.parse.
 */
package taurus;

import java.util.List;

public class CellContent
{
    private List<LineInfo> children;

    public void setChildren(List<LineInfo> children)
    {
        this.children = children;
    }

    public List<LineInfo> getChildren()
    {
        return children;
    }
}
