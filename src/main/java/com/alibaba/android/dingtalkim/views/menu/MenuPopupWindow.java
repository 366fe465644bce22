/*
 * The long-press menu of a chat message: a popup with an optional row of quick actions (for
 * example reactions) above a list of menu actions. The lists are MenuAction items; a title comes
 * from the action's title resource, else from its name. Tapping an entry tells the listener set
 * with setOnMenuItemSelectedListener; dismissing is up to the listener. extraParams are the
 * caller's extra settings (custom emotions, ...) for subclasses that build the lists.
 */
package com.alibaba.android.dingtalkim.views.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.MenuAction;
import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import taurus.OnMenuItemSelectedListener;

public class MenuPopupWindow extends PopupWindow {

    protected final MessageMenuExtraParams extraParams;

    private final Context context;
    private final LinearLayout quickRow;
    private final HorizontalScrollView quickScroll;
    private final LinearLayout menuList;
    private final List<MenuAction> quickActions = new ArrayList<>();
    private final List<MenuAction> menuActions = new ArrayList<>();
    private OnMenuItemSelectedListener onMenuItemSelectedListener;
    private boolean quickActionsEnabled;

    public MenuPopupWindow(Context context, MessageMenuExtraParams extraParams) {
        super(context);
        this.context = context;
        this.extraParams = extraParams;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        quickScroll = new HorizontalScrollView(context);
        quickScroll.setHorizontalScrollBarEnabled(false);
        quickRow = new LinearLayout(context);
        quickRow.setOrientation(LinearLayout.HORIZONTAL);
        quickScroll.addView(quickRow);
        quickScroll.setVisibility(View.GONE);
        root.addView(quickScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuList = new LinearLayout(context);
        menuList.setOrientation(LinearLayout.VERTICAL);
        root.addView(menuList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.onMenuItemSelectedListener = listener;
    }

    /** Sets the quick actions; entries that are not MenuAction are skipped. */
    public void setQuickActions(List<?> actions) {
        fill(quickActions, actions);
        rebuild(quickRow, quickActions, true);
        updateQuickRow();
    }

    /** Sets the menu actions; entries that are not MenuAction are skipped. */
    public void setMenuActions(List<?> actions) {
        fill(menuActions, actions);
        rebuild(menuList, menuActions, false);
    }

    /** Shows or hides the quick action row (it stays hidden while it has no action). */
    public void setQuickActionsEnabled(boolean enabled) {
        this.quickActionsEnabled = enabled;
        updateQuickRow();
    }

    public List<MenuAction> getQuickActions() {
        return quickActions;
    }

    public List<MenuAction> getMenuActions() {
        return menuActions;
    }

    private void updateQuickRow() {
        quickScroll.setVisibility(quickActionsEnabled && !quickActions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void fill(List<MenuAction> target, List<?> source) {
        target.clear();
        if (source == null) {
            return;
        }
        for (Object item : source) {
            if (item instanceof MenuAction) {
                target.add((MenuAction) item);
            }
        }
    }

    private void rebuild(LinearLayout container, List<MenuAction> actions, boolean compact) {
        container.removeAllViews();
        int padding = dp(compact ? 8 : 16);
        for (final MenuAction action : actions) {
            TextView item = new TextView(context);
            item.setText(titleOf(action));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, compact ? 18 : 15);
            item.setTextColor(0xFF171A1D);
            item.setGravity(compact ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            item.setPadding(padding, dp(10), padding, dp(10));
            item.setSelected(action.selected);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemSelectedListener != null) {
                        onMenuItemSelectedListener.onItemSelected(action);
                    }
                }
            });
            container.addView(item);
        }
    }

    /** The title resource; an entry without one is titled by its name (where both are given, the name is a key). */
    private CharSequence titleOf(MenuAction action) {
        if (action.titleRes != 0) {
            try {
                return context.getString(action.titleRes);
            } catch (RuntimeException ignored) {
                // unknown resource id: fall through to the name
            }
        }
        if (!TextUtils.isEmpty(action.name)) {
            return action.name;
        }
        return String.valueOf(action.id);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
