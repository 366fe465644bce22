/*
 * Base of the app's anchored popups (TeleToolTipPopup and its subclasses): holds the content view,
 * the anchor, the alignment against the anchor and the offsets; build() wraps the content in a
 * PopupWindow and lets the subclass bind it (onBind), show() places it next to the anchor.
 * Horizontal align: 0 centred on the anchor, 1 left of it, 2 right of it, 3 left edges aligned,
 * 4 right edges aligned. Vertical align: 0 centred, 1 above the anchor, 2 below it. Setters return
 * the concrete popup so callers can chain them.
 */
package taurus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends BasePopup<T>> {

    /** Told after each layout of the content view while the popup shows (unless suppressed). */
    public interface LayoutListener {
        void onLayout(BasePopup popup, int left, int top, int right, int bottom);
    }

    protected View anchorView;
    protected int popupWidth;
    protected int popupHeight;
    private Context popupContext;
    private View contentView;
    private PopupWindow popupWindow;
    private LayoutListener layoutListener;
    private int horizontalAlign;
    private int verticalAlign = 1;
    private int xOffset;
    private int yOffset;
    private boolean layoutSuppressed;

    private final View.OnLayoutChangeListener contentLayoutWatcher = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (layoutSuppressed || !isShowing()) {
                return;
            }
            if (layoutListener != null) {
                layoutListener.onLayout(BasePopup.this, left, top, right, bottom);
            }
        }
    };

    public BasePopup() {
    }

    protected void initialize(Context context) {
        this.popupContext = context;
    }

    /** Binds the content view once build() has created the window. */
    public abstract void onBind(View view, BasePopup popup);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public void setLayoutListener(LayoutListener listener) {
        this.layoutListener = listener;
    }

    public T setAnchor(View anchor) {
        this.anchorView = anchor;
        return self();
    }

    /** The anchor, under the name most popups set it by. */
    public T setAnchorView(View anchor) {
        return setAnchor(anchor);
    }

    /** Horizontal offset in px, added to the placement against the anchor. */
    public T setOffsetX(int offset) {
        this.xOffset = offset;
        return self();
    }

    /** Vertical offset in px (the same as setOffset). */
    public T setOffsetY(int offset) {
        return setOffset(offset);
    }

    /** xOffset and yOffset as Kotlin properties, as GroupPhotoTipPresenter positions its tip. */
    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int offset) {
        this.xOffset = offset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int offset) {
        this.yOffset = offset;
    }

    /** Vertical offset in px, added to the placement against the anchor. */
    public T setOffset(int offset) {
        this.yOffset = offset;
        return self();
    }

    public int getWidth() {
        return popupWidth;
    }

    public T setWidth(int width) {
        this.popupWidth = width;
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
        return self();
    }

    public T setHeight(int height) {
        this.popupHeight = height;
        if (popupWindow != null) {
            popupWindow.setHeight(height);
        }
        return self();
    }

    public void setHorizontalAlign(int align) {
        this.horizontalAlign = align;
    }

    public void setVerticalAlign(int align) {
        this.verticalAlign = align;
    }

    /** While suppressed, layouts of the content view reach neither the layout listener nor relayout. */
    public void suppressLayout(boolean suppress) {
        this.layoutSuppressed = suppress;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** Creates the window around the content view and binds it. */
    public BasePopup build() {
        popupWindow = new PopupWindow(popupContext);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(popupWidth > 0 ? popupWidth : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(popupHeight > 0 ? popupHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BasePopup.this.onDismiss();
            }
        });
        if (contentView != null) {
            onBind(contentView, this);
        }
        return this;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Shows the popup at the anchor with the alignment and offsets set so far. */
    public void show() {
        if (anchorView == null) {
            return;
        }
        if (popupWindow == null) {
            build();
        }
        showAt(anchorView, verticalAlign, horizontalAlign, xOffset, yOffset);
    }

    public void showAt(View anchor, int verticalAlign, int horizontalAlign, int xOffset, int yOffset) {
        this.anchorView = anchor;
        this.verticalAlign = verticalAlign;
        this.horizontalAlign = horizontalAlign;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        if (popupWindow == null) {
            build();
        }
        if (contentView == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        int[] location = place();
        contentView.addOnLayoutChangeListener(contentLayoutWatcher);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /** Places a showing popup again, e.g. after the anchor or the content changed size. */
    public void relayout() {
        if (!isShowing()) {
            return;
        }
        int[] location = place();
        popupWindow.update(location[0], location[1], popupWindow.getWidth(), popupWindow.getHeight());
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Called when the window went away (dismiss() or outside touch). */
    public void onDismiss() {
        if (contentView != null) {
            contentView.removeOnLayoutChangeListener(contentLayoutWatcher);
        }
    }

    /** Screen position of the popup's top-left corner for the current anchor, sizes and alignment. */
    private int[] place() {
        int width = popupWidth;
        int height = popupHeight;
        if (width <= 0 || height <= 0) {
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (width <= 0) {
                width = contentView.getMeasuredWidth();
            }
            if (height <= 0) {
                height = contentView.getMeasuredHeight();
            }
        }
        int[] anchorLocation = new int[2];
        anchorView.getLocationInWindow(anchorLocation);
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int x;
        switch (horizontalAlign) {
            case 1:
                x = anchorLocation[0] - width;
                break;
            case 2:
                x = anchorLocation[0] + anchorWidth;
                break;
            case 3:
                x = anchorLocation[0];
                break;
            case 4:
                x = anchorLocation[0] + anchorWidth - width;
                break;
            default:
                x = anchorLocation[0] + (anchorWidth - width) / 2;
                break;
        }
        int y;
        switch (verticalAlign) {
            case 1:
                y = anchorLocation[1] - height;
                break;
            case 2:
                y = anchorLocation[1] + anchorHeight;
                break;
            default:
                y = anchorLocation[1] + (anchorHeight - height) / 2;
                break;
        }
        return new int[]{x + xOffset, y + yOffset};
    }
}
