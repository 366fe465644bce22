/*
 * The root view of one rendered DinamicX template: the frame its widget views go in, holding the
 * template's expanded widget-node tree so that callers can look nodes up after rendering.
 */
package taurus;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.android.dinamicx.view.DXRootNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXRootView extends DXRootNativeFrameLayout {

    private DXWidgetNode expandWidgetNode;

    public DXRootView(Context context) {
        super(context);
    }

    public DXRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXWidgetNode getExpandWidgetNode() {
        return expandWidgetNode;
    }

    public void setExpandWidgetNode(DXWidgetNode expandWidgetNode) {
        this.expandWidgetNode = expandWidgetNode;
    }
}
