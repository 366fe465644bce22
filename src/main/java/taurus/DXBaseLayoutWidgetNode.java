/*
 * A container node of DinamicX templates: it holds child nodes, shows them in a frame and leaves
 * their placement to onMeasure/onLayout of the concrete layout (e.g. DXDDFlowLayoutWidgetNode).
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXBaseLayoutWidgetNode extends DXWidgetNode {

    @Override
    public DXWidgetNode build(Object o) {
        return new DXBaseLayoutWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        return new DXNativeFrameLayout(context);
    }
}
