/*
 * Lists the languages available in a running conference and marks at most one row as chosen by
 * showing that row's indicator view. The chosen index is kept in selectedPosition. Bind applies it
 * to rows as they appear, while selectPosition updates rows already on screen through the layout
 * manager. Each row view carries two tags: its position as the plain tag, read back on click, and
 * its holder under a keyed tag, read back when the indicator is toggled.
 */
package com.alibaba.android.teleconf.mozi.biz.language;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;

import java.util.List;

import taurus.AppResources4;
import taurus.LanguageItem;

public class TeleConfLanguageAdapter extends BaseRecyclerViewAdapter {
    private Activity activity;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means that no row is chosen.
     */
    private int selectedPosition = -1;

    public TeleConfLanguageAdapter(Activity activity, RecyclerView.LayoutManager layoutManager) {
        super(activity);
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void addItems(List list) {
        super.addItems(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(AppResources4.LayoutIds.layout_conf_language_item, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(itemView);
        // The adapter itself handles row clicks and reads back the position tag set in bind.
        itemView.setOnClickListener(this);
        itemView.setTag(AppResources4.ViewIds.tele_conf_language_item_view_holder, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ignores a bind request for a position past the end of the item list.
        if (position >= getItemCount())
            return;

        LanguageViewHolder holder = (LanguageViewHolder)viewHolder;
        holder.itemView.setTag(position);

        LanguageItem item = (LanguageItem) items.get(position);
        holder.titleView.setText(TeleVideoConfRunningLanguageFragment.getLanguageLabel(context, item));

        // Reapplies the selection on every bind, because recycled holders keep the indicator state
        // of the row they last showed.
        setItemSelected(viewHolder.itemView, position == selectedPosition);

        // Only the first row hides its decoration view.
        holder.decorationView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int position = ((int)v.getTag());
        selectPosition(position);
    }

    /**
     * Clears the old row and marks the new one only if they are currently laid out. Rows that are
     * off screen or not yet created return null from findViewByPosition and are skipped here; they
     * pick up their state from selectedPosition when bound. A negative position just clears the
     * selection.
     */
    public void selectPosition(int position) {
        if (selectedPosition >= 0) {
            View view = layoutManager.findViewByPosition(selectedPosition);
            setItemSelected(view, false);
        }

        if (position >= 0) {
            View view = layoutManager.findViewByPosition(position);
            setItemSelected(view, true);
        }

        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void setItemSelected(View itemView, boolean selected) {
        if (itemView == null)
            return;

        // Uses the keyed tag because the plain tag holds the position. A view without a
        // LanguageViewHolder under that key is left unchanged.
        Object viewHolderTag = itemView.getTag(AppResources4.ViewIds.tele_conf_language_item_view_holder);
        if (viewHolderTag instanceof LanguageViewHolder) {
            LanguageViewHolder languageViewHolder = (LanguageViewHolder)viewHolderTag;
            // INVISIBLE keeps the indicator's space, so the row layout does not shift when the
            // selection moves.
            languageViewHolder.thickView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class LanguageViewHolder extends BaseViewHolder {
        private TextView titleView;
        private View thickView;
        private View decorationView;

        public LanguageViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(AppResources4.ViewIds.tele_conf_language_text);
            thickView = view.findViewById(AppResources4.ViewIds.tele_conf_language_thick);
            decorationView = view.findViewById(AppResources4.ViewIds.tele_conf_item_decoration);
        }
    }
}
