/*
 * Base of the annotation toolbars: holds the current pen (type and RGB colour), the listener that
 * hears pen events and a popup (the colour picker). Subclasses inflate their views in initView
 * and build the popup in initPopup; both run from the constructors.
 */
package com.jalrovik.uisdk.annotation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalrovik.uisdk.share.whiteboard.message.PenType;

import taurus.WhiteboardToolbarListener;

public abstract class BaseWhiteboardToolbar extends LinearLayout {
    /** The red pen, the first colour of the picker. */
    protected static final int DEFAULT_PEN_COLOR = 16737894;

    protected PenType penType = PenType.OPAQUE;
    protected int penColor = DEFAULT_PEN_COLOR;
    protected WhiteboardToolbarListener toolbarListener;
    protected PopupWindow popupWindow;

    public BaseWhiteboardToolbar(Context context) {
        this(context, null);
    }

    public BaseWhiteboardToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWhiteboardToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        initPopup(context);
    }

    public abstract void initView(Context context, AttributeSet attrs, int defStyleAttr);

    public abstract void initPopup(Context context);

    public void setToolbarListener(WhiteboardToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Shows the popup below anchor, moved by xOffset and yOffset. */
    public void showPopup(View anchor, int xOffset, int yOffset, int gravity) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset, gravity);
        }
    }

    /** Back to the first pen and colour, with the popup closed. */
    public void reset() {
        dismissPopup();
        penType = PenType.OPAQUE;
        penColor = DEFAULT_PEN_COLOR;
    }
}
