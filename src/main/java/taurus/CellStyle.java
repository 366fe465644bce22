/*
 * Holds a cell's alignment; the three constants are the align strings, and TableCell.parse uses
 * ALIGN_LEFT as the default.
 */
package taurus;

public class CellStyle
{
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_RIGHT = "right";

    // 对齐方式: 值为 "left" / "center" / "right"
    private String align;

    public void setAlign(String align)
    {
        this.align = align;
    }

    public String getAlign()
    {
        return align;
    }
}
