/*
 * The annotation toolbar laid over shared images and video pages: a toggle that unfolds or folds
 * the pen tools, brush, highlighter and eraser as one radio group, a clear button and a colour
 * popup. Unfolding and folding by the toggle go to the MarkbarListener; pen and clear events go to
 * the inherited toolbarListener, as in ShareScreenMarkToolbar. showFunctions and hideFunctions set
 * the state from code and tell no listener.
 */
package com.jalrovik.uisdk.annotation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.share.whiteboard.message.PenType;

import taurus.DensityUtil3;
import taurus.ViewClickListener;

/**
 * 标注工具栏（共享图片、视频画面）
 */
public class MarkToolbar extends BaseWhiteboardToolbar {

    /**
     * Hears the toggle: enableScanDash is true when the tools unfold (annotation opens) and false
     * when they fold.
     */
    public interface MarkbarListener {
        void onMarkbarExpand(MarkToolbar toolbar, boolean enableScanDash);
    }

    private MarkView expandToggle;
    private View markFunLayout;
    private MarkView brushPen;
    private MarkView fluorescentPen;
    private MarkView eraser;
    private MarkView clearView;
    private MarkView colorView;
    /**
     * The checked pen; it starts at brushPen, so there is always one to uncheck.
     */
    private MarkView selectedTool;
    private MarkbarListener markbarListener;

    public MarkToolbar(Context context) {
        super(context);
    }

    public MarkToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.xy_layout_mark_toolbar, this);

        expandToggle = findViewById(R.id.mark_toolbar_expand_omv);
        markFunLayout = findViewById(AppResources.id.mark_toolbar_fun_ll);
        brushPen = findViewById(AppResources.id.mark_brush_pen_omv);
        fluorescentPen = findViewById(AppResources.id.mark_fluorescent_pen_omv);
        eraser = findViewById(AppResources.id.mark_eraser_omv);
        clearView = findViewById(AppResources.id.mark_clear_omv);
        colorView = findViewById(AppResources.id.mark_color_omv);
        selectedTool = brushPen;
        brushPen.setChecked(true);

        expandToggle.setOnCheckStateChangedListener((view, checked) -> onExpandChecked(checked));
        MarkView.OnCheckStateChangedListener l = (v, checked) -> onToolChecked(v, checked);
        brushPen.setOnCheckStateChangedListener(l);
        fluorescentPen.setOnCheckStateChangedListener(l);
        eraser.setOnCheckStateChangedListener(l);
        clearView.setOnCheckStateChangedListener(l);
        colorView.setOnCheckStateChangedListener((v, checked) -> onColorChecked());
    }

    @Override
    public void initPopup(Context context) {
        View menu = LayoutInflater.from(getContext()).inflate(AppResources.layout.xy_layout_share_mark_toolbar_color_selector, this, false);
        popupWindow = new PopupWindow(menu, DensityUtil3.dp2px(getContext(), 114),
                DensityUtil3.dp2px(getContext(), 26), true);

        ViewClickListener selectItemListener = new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onColorSelected(v);
            }
        };
        menu.findViewById(AppResources.id.mark_color_select_black_iv).setOnClickListener(selectItemListener);
        menu.findViewById(AppResources.id.mark_color_select_blue_iv).setOnClickListener(selectItemListener);
        menu.findViewById(AppResources.id.mark_color_select_yellow_iv).setOnClickListener(selectItemListener);
        menu.findViewById(AppResources.id.mark_color_select_red_iv).setOnClickListener(selectItemListener);
    }

    public void setMarkbarListener(MarkbarListener markbarListener) {
        this.markbarListener = markbarListener;
    }

    private void onExpandChecked(boolean checked) {
        dismissPopup();
        markFunLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (markbarListener != null) {
            markbarListener.onMarkbarExpand(this, checked);
        }
    }

    /** Unfolds the tools without telling the MarkbarListener. */
    public void showFunctions() {
        expandToggle.setChecked(true);
        markFunLayout.setVisibility(View.VISIBLE);
    }

    /** Folds the tools without telling the MarkbarListener. */
    public void hideFunctions() {
        dismissPopup();
        expandToggle.setChecked(false);
        markFunLayout.setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return markFunLayout.getVisibility() == View.VISIBLE;
    }

    public PenType getPenType() {
        return penType;
    }

    public int getPenColor() {
        return penColor;
    }

    private void onToolChecked(MarkView v, boolean checked) {
        if (!checked || v == selectedTool) {
            // A tap on the checked pen unchecks it; it stays the pen.
            selectedTool.setChecked(true);
            return;
        }
        // Clear is momentary: the pen stays as it was and only onClear is told.
        if (v == clearView) {
            v.setChecked(false);
            dismissPopup();
            if (toolbarListener != null) {
                toolbarListener.onClear();
            }
            return;
        }
        if (v == brushPen) {
            penType = PenType.OPAQUE;
        } else if (v == fluorescentPen) {
            penType = PenType.TRANSLUCENT;
        } else if (v == eraser) {
            penType = PenType.ERASER;
        }
        selectedTool.setChecked(false);
        selectedTool = v;

        dismissPopup();
        if (toolbarListener != null) {
            toolbarListener.onPenChanged(penType, penColor);
        }
    }

    private void onColorChecked() {
        // A second tap while the popup is open closes it.
        if (isPopupShowing()) {
            dismissPopup();
        } else {
            int margin = DensityUtil3.dp2px(getContext(), 2);
            int funHeight = DensityUtil3.dp2px(getContext(), 26) + margin;
            // Above the toolbar when there is room for the popup, below it otherwise.
            int yOffset = getTop() > funHeight ? -(getHeight() + funHeight) : margin;
            showPopup(colorView, 0, yOffset, Gravity.START);
        }
    }

    private void onColorSelected(View v) {
        if (v.getId() == AppResources.id.mark_color_select_blue_iv) {
            penColor = 2130367;
        } else if (v.getId() == AppResources.id.mark_color_select_yellow_iv) {
            penColor = 16762726;
        } else if (v.getId() == AppResources.id.mark_color_select_black_iv) {
            penColor = 1579032;
        } else if (v.getId() == AppResources.id.mark_color_select_red_iv) {
            penColor = DEFAULT_PEN_COLOR;
        }
        colorView.setChecked(true);
        colorView.setUncheckDrawable(getColorIcon());
        colorView.setCheckedDrawable(getColorIcon());
        dismissPopup();

        if (toolbarListener != null) {
            toolbarListener.onPenChanged(penType, penColor);
        }
    }

    // The four colours of the popup, as in ShareScreenMarkToolbar.
    private Drawable getColorIcon() {
        if (penColor == 2130367) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_blue_selected_out);
        } else if (penColor == 16762726) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_yellow_selected_out);
        } else if (penColor == 1579032) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_black_selected_out);
        } else if (penColor == DEFAULT_PEN_COLOR) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_red_selected_out);
        }
        return null;
    }
}
