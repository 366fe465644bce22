/*
 * A view that draws a whole DinamicX template flattened into itself instead of one view per
 * widget; it keeps the template's root widget node, which getFlattenWidgetNode hands out.
 */
package taurus;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public interface FlattenView {

    DXWidgetNode getFlattenWidgetNode();
}
