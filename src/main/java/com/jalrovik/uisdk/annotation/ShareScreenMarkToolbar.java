/*
 * Runs the floating toolbar shown during screen sharing: back-to-app and stop-share buttons, a
 * toggle that opens the annotation tools, and a colour popup. Annotation start and stop, back and
 * stop events go to baseToolbarListener, which is set only when the listener given to
 * setToolbarListener is a ShareToolbarListener. Pen and clear events go to the inherited
 * toolbarListener. penType and penColor, inherited from BaseWhiteboardToolbar, hold the current
 * pen and are sent with every pen change. Brush, highlighter and eraser act as one radio group
 * tracked by selectedTool, and clear acts as a momentary button that leaves the selection
 * unchanged.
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
import com.jalrovik.uisdk.share.whiteboard.message.PenType;

import taurus.DensityUtil3;
import taurus.RomUtil;
import taurus.ShareToolbarListener;
import taurus.ViewClickListener;
import taurus.WhiteboardToolbarListener;

/**
 * 标注工具栏
 */

public class ShareScreenMarkToolbar extends BaseWhiteboardToolbar {
    private static final String TAG = "ShareScreenMarkToolbar";

    /**
     * Its check state decides whether markFunLayout is shown; showFunctions and hideFunctions
     * drive it through callOnClick.
     */
    private MarkView annotationToggle;

    private View shareFunLayout;
    private View markFunLayout;

    private MarkView brushPen;
    private MarkView fluorescentPen;
    private MarkView eraser;
    private MarkView clearView;
    private MarkView colorView;
    /**
     * Mirrors whether markFunLayout was last shown by onAnnotationChecked.
     */
    private boolean funVisible;
    /**
     * Stays null unless setToolbarListener receives a ShareToolbarListener, in which case
     * annotation, back and stop events are skipped.
     */
    private ShareToolbarListener baseToolbarListener;

    public ShareScreenMarkToolbar(Context context) {
        super(context);
    }

    public ShareScreenMarkToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareScreenMarkToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.xy_layout_share_screen_toolbar, this);

        annotationToggle = findViewById(AppResources.id.share_toolbar_mark_omv);
        MarkView backApp = findViewById(AppResources.id.share_toolbar_back_app_omv);
        MarkView stopShare = findViewById(AppResources.id.share_toolbar_stop_share_omv);

        // The same drawable is used for both check states, so the back button looks identical
        // whether or not it is checked; RomUtil chooses it per context.
        int drawableId = RomUtil.getBackAppIconRes(context);
        backApp.setUncheckDrawable(context.getDrawable(drawableId));
        backApp.setCheckedDrawable(context.getDrawable(drawableId));

        // functions
        shareFunLayout = findViewById(AppResources.id.share_fun_ll);
        markFunLayout = findViewById(AppResources.id.mark_toolbar_fun_ll);
        brushPen = findViewById(AppResources.id.mark_brush_pen_omv);
        fluorescentPen = findViewById(AppResources.id.mark_fluorescent_pen_omv);
        eraser = findViewById(AppResources.id.mark_eraser_omv);
        clearView = findViewById(AppResources.id.mark_clear_omv);
        colorView = findViewById(AppResources.id.mark_color_omv);
        // Starting from brushPen means onToolChecked always has a previous tool to uncheck, never
        // null.
        selectedTool = brushPen;

        annotationToggle.setOnCheckStateChangedListener((view, checked) -> onAnnotationChecked(view, checked));
        backApp.setOnCheckStateChangedListener((view, checked) -> onBackAppChecked(view, checked));
        stopShare.setOnCheckStateChangedListener((view, checked) -> onStopShareChecked(view, checked));

        // The three pens and clear share one handler that tells them apart by identity.
        MarkView.OnCheckStateChangedListener l = (v, checked) -> onToolChecked(v, checked);
        brushPen.setOnCheckStateChangedListener(l);
        fluorescentPen.setOnCheckStateChangedListener(l);
        eraser.setOnCheckStateChangedListener(l);
        clearView.setOnCheckStateChangedListener(l);
        colorView.setOnCheckStateChangedListener((v, checked) -> onColorChecked(v, checked));
    }

    private void onAnnotationChecked(MarkView view, boolean checked) {
        // Any open colour popup is closed first so it never stays over a layout that has just been
        // hidden or shown.
        dismissPopup();
        if (checked) {
            markFunLayout.setVisibility(View.VISIBLE);
            if (baseToolbarListener != null) {
                baseToolbarListener.onAnnotationStart(penType, penColor);
            }
            funVisible = true;
        } else {
            markFunLayout.setVisibility(View.GONE);
            if (baseToolbarListener != null) {
                baseToolbarListener.onAnnotationStop();
            }
            funVisible = false;
        }
    }

    private void onBackAppChecked(MarkView view, boolean checked) {
        dismissPopup();
        if (baseToolbarListener != null) {
            baseToolbarListener.onBackToApp();
        }
    }

    private void onStopShareChecked(MarkView view, boolean checked) {
        dismissPopup();
        if (baseToolbarListener != null) {
            baseToolbarListener.onStopShare();
        }
    }

    private void onColorChecked(MarkView view, boolean checked) {
        // Tapping the colour button toggles the popup: a second tap while it is open closes it.
        if (isPopupShowing()) {
            dismissPopup();
        } else {
            int funWidth = DensityUtil3.dp2px(getContext(), 100);
            int margin = DensityUtil3.dp2px(getContext(), 2);
            int funHeight = DensityUtil3.dp2px(getContext(), 67) + margin;
            // Example: if dp2px gives 134 for 67 and 4 for 2, funHeight is 138; a toolbar whose
            // top is at 300 pops the panel up by 138, while one at 100 shows it 4 below instead.
            int yOffset = getTop() > funHeight ? -funHeight : margin;

            showPopup(shareFunLayout, funWidth, yOffset, Gravity.START);
        }
    }

    @Override
    public void initPopup(Context context) {
        View menu = LayoutInflater.from(getContext()).inflate(AppResources.layout.xy_layout_share_mark_toolbar_color_selector, this, false);
        // Created focusable, with its size given in dp through dp2px; the four swatches below
        // share one listener that picks the colour by view id.
        popupWindow = new PopupWindow(menu, DensityUtil3.dp2px(getContext(), 114),
                DensityUtil3.dp2px(getContext(), 26), true);

        ViewClickListener selectItemListener = new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onColorSelected(v);
            }
        };
        View blackView = menu.findViewById(AppResources.id.mark_color_select_black_iv);
        blackView.setOnClickListener(selectItemListener);
        View blueView = menu.findViewById(AppResources.id.mark_color_select_blue_iv);
        blueView.setOnClickListener(selectItemListener);
        View yellowView = menu.findViewById(AppResources.id.mark_color_select_yellow_iv);
        yellowView.setOnClickListener(selectItemListener);
        View redView = menu.findViewById(AppResources.id.mark_color_select_red_iv);
        redView.setOnClickListener(selectItemListener);
    }

    public boolean isFunVisible() {
        return funVisible;
    }

    private MarkView selectedTool;

    private void onToolChecked(MarkView v, boolean checked) {
        // Ignores uncheck events and re-taps of the current tool; this also absorbs any callback
        // the setChecked calls below might trigger.
        if (!checked || v == selectedTool) {
            return;
        }

        // Clear keeps the previous tool checked and unchecks itself, so selectedTool and penType
        // are unchanged and only onClear is reported.
        if (v == clearView) {
            selectedTool.setChecked(true);
            v.setChecked(false);
            dismissPopup();
            if (toolbarListener != null) {
                toolbarListener.onClear();
            }
            return;
        }
        if (v == brushPen) {
            penType = PenType.OPAQUE;
        }
        if (v == fluorescentPen) {
            penType = PenType.TRANSLUCENT;
        }
        if (v == eraser) {
            penType = PenType.ERASER;
        }
        // The old tool is unchecked before selectedTool moves, keeping exactly one pen checked.
        selectedTool.setChecked(false);
        selectedTool = v;

        dismissPopup();
        if (toolbarListener != null) {
            toolbarListener.onPenChanged(penType, penColor);
        }
    }

    // penColor holds the RGB value of the selected pen colour
    private Drawable getColorIcon() {
        // These four values must match those assigned in onColorSelected; any other penColor
        // returns null and the colour button is left without an icon.
        if (penColor == 2130367) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_blue_selected_out);
        } else if (penColor == 16762726) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_yellow_selected_out);
        } else if (penColor == 1579032) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_black_selected_out);
        } else if (penColor == 16737894) {
            return getResources().getDrawable(AppResources.drawable.xy_ic_mark_color_red_selected_out);
        } else {
            return null;
        }
    }

    /**
     * Exactly one branch matches a known swatch id; any other id keeps the previous penColor but
     * still refreshes the icon and reports the pen.
     */
    private void onColorSelected(View v) {
        if (v.getId() == AppResources.id.mark_color_select_blue_iv) {
            penColor = 2130367;
        }
        if (v.getId() == AppResources.id.mark_color_select_yellow_iv) {
            penColor = 16762726;
        }
        if (v.getId() == AppResources.id.mark_color_select_black_iv) {
            penColor = 1579032;
        }
        if (v.getId() == AppResources.id.mark_color_select_red_iv) {
            penColor = 16737894;
        }

        // getColorIcon runs once per state so each state receives its own drawable for the new
        // colour.
        colorView.setChecked(true);
        colorView.setUncheckDrawable(getColorIcon());
        colorView.setCheckedDrawable(getColorIcon());
        dismissPopup();

        if (toolbarListener != null) {
            toolbarListener.onPenChanged(penType, penColor);
        }
    }

    @Override
    public void setToolbarListener(WhiteboardToolbarListener baseWhiteboardToolbarListener) {
        super.setToolbarListener(baseWhiteboardToolbarListener);

        // The toolbar listener is always stored by the superclass; the share-specific reference is
        // set only when the type matches and is otherwise left as it was.
        if (baseWhiteboardToolbarListener instanceof ShareToolbarListener) {
            baseToolbarListener = (ShareToolbarListener) baseWhiteboardToolbarListener;
        }
    }

    public void showFunctions() {
        // Acts only when the layout disagrees with the request, so repeated calls do not toggle it
        // back.
        if (markFunLayout.getVisibility() == View.GONE) {
            annotationToggle.callOnClick();
        }
    }

    public void hideFunctions() {
        if (markFunLayout.getVisibility() == View.VISIBLE) {
            annotationToggle.callOnClick();
        }
    }

    public void setAnnotationEnabled(boolean enabled) {
        annotationToggle.setEnabled(enabled);
        annotationToggle.setVisibility(enabled ? View.VISIBLE : View.GONE);

        // Disabling also closes the tool panel through the toggle, so annotation stop is reported
        // when baseToolbarListener is set.
        if (!enabled) {
            hideFunctions();
        }
    }

    public interface MarkToolbarListener {

        void onStateChanged();

        void onPenSelected(PenType type, int color);

        void onClearAll();

        void onAnnotationDisabled();
    }
}
