/*
 * The factory of one DinamicX widget type: the runtime registers one builder per widget id
 * (RuntimeDinamicX.genWidgets) and the template renderer asks it for a fresh node each time a
 * template uses that widget.
 */
package taurus;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public interface DXWidgetBuilder {

    /** Returns a new node; o is the renderer's creation argument, or null. */
    DXWidgetNode build(Object o);
}
