/*
 * Shows a confirm-style dialog whose body is a list of caller-supplied actions instead of fixed
 * buttons. The Builder collects the ActionInfo list, and build or create passes the builder into
 * the dialog, which keeps its own reference typed as MultiActionDialog.Builder so it can read that
 * list. When bindButtons runs, the actions are laid out in a grid or a vertical list backed by
 * MultiActionAdapter. A tap runs the chosen action, if there is one, and then always dismisses the
 * dialog.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.dialog.confirm.MultiActionAdapter;

import java.util.List;

import taurus.ActionInfo;
import taurus.AppResources9;
import taurus.CollectionUtils3;
import taurus.IntListener;

public class MultiActionDialog extends ConfirmDialog {

    private static final int GRID_COLUMNS = 2;

    private final Builder builder2;

    protected MultiActionDialog(Context context, Builder builder) {
        super(context, builder);
        builder2 = builder;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources9.Layout2.tele_ui_dialog_multi_action;
    }

    /**
     * Overridden with an empty body, so this dialog does no title-layout work here.
     */
    @Override
    protected void applyTitleLayout(TextView titleView) {
    }

    @Override
    protected void bindButtons() {
        // When CollectionUtils3.isEmpty reports no actions, nothing is bound and the list view
        // keeps no layout manager or adapter.
        if (CollectionUtils3.isEmpty(builder2.actions)) {
            return;
        }

        RecyclerView recyclerView = findViewById(AppResources9.Id.rv_list_action);
        // A layout without this view returns here instead of failing on the calls below.
        if (recyclerView == null) {
            return;
        }

        // 恰好两个动作时以两列网格展示，否则使用纵向列表
        boolean grid = builder2.actions.size() == GRID_COLUMNS;
        RecyclerView.LayoutManager layoutManager;
        if (grid) {
            layoutManager = new GridLayoutManager(getContext(), GRID_COLUMNS);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the same grid flag that chose the layout manager, so both agree on
        // the mode.
        MultiActionAdapter actionAdapter = new MultiActionAdapter(builder2.actions, grid);
        actionAdapter.setClickListener(new IntListener() {
            @Override
            public void onResult(int position) {
                ActionInfo actionInfo = null;
                // An out-of-range position, such as -1 or one equal to the list size, leaves
                // actionInfo null. Nothing runs, but the dialog still closes.
                if (position >= 0 && position < builder2.actions.size()) {
                    actionInfo = builder2.actions.get(position);
                }

                if (actionInfo != null && actionInfo.action != null) {
                    actionInfo.action.run();
                }

                // Dismissal comes after the action, so the action runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        recyclerView.setAdapter(actionAdapter);
    }

    /**
     * 显示明确的动作列表
     */
    public static class Builder extends ConfirmDialog.Builder {

        private List<ActionInfo> actions;

        public Builder(Context context) {
            super(context);
        }

        /**
         * The list is stored by reference. Changes made to it before bindButtons runs are what get
         * shown.
         */
        public void setActions(List<ActionInfo> actions) {
            this.actions = actions;
        }

        public MultiActionDialog build() {
            return new MultiActionDialog(context, this);
        }

        /**
         * create is routed to build, so code using the base builder API also gets a
         * MultiActionDialog.
         */
        @Override
        public ConfirmDialog create() {
            return build();
        }
    }
}
