/*
 * Fragment that shows conference mode options in a horizontal strip and tracks the user's choice.
 * onViewCreated installs the adapter, then onActivityCreated loads the options asynchronously,
 * filters them by permission against the stored mode filters and passes the result to the adapter.
 * The adapter preselects the default option. Tapping a non-blocked item saves it as the default,
 * selects it and reports it to a parent that implements RoomCallbackListener.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.biz.create.ConfModeViewV2;

import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ConfModeHelper;
import taurus.ConfModeOption;
import taurus.ConfToast;
import taurus.RoomCallbackListener;
import taurus.StringFilter;

public class SelectConfModeFragmentV2 extends DingtalkBaseFragment {
    private static final String TAG = "SelectConfModeFragment";
    private RecyclerView recyclerView;
    private List<StringFilter> modeFilters;
    private ConfModeAdapter adapter;

    @Override
    public int getLayoutId() {
        return AppResources4.Layout.fragment_tele_conf_mode_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This cast requires the layout root to be the RecyclerView.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ConfModeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ConfModeHelper.loadPreviewConfig(new Callback3<List<ConfModeOption>>() {
            @Override
            public void onSuccess3(List<ConfModeOption> data) {
                if(!ActivityUtils.isAlive(SelectConfModeFragmentV2.this)) {
                    return;
                }
                // modeFilters is read when the load finishes, so setModeFilters must be called
                // before then for the filters to apply.
                adapter.setEntries(ConfModeHelper.filterByPermission(data, modeFilters));
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "failed to get conf mode entries " + CallResult.toText(result));
            }
        });
    }

    public void setModeFilters(List<StringFilter> modeFilters) {
        this.modeFilters = modeFilters;
    }

    /**
     * Null until something is selected; the adapter exists only after onViewCreated.
     */
    public ConfModeOption getSelectedEntry() {
        return adapter.getSelected();
    }

    class ConfModeAdapter extends RecyclerView.Adapter {
        private List<ConfModeOption> entries;
        private ConfModeOption selected;

        private ConfModeAdapter() {
        }

        /**
         * Each entry flagged default goes through selectEntry without a redraw, so the last
         * default wins and the parent hears each change. The single notifyDataSetChanged
         * afterwards redraws every item. If no entry is default, the earlier selection stays in
         * place.
         */
        public void setEntries(List<ConfModeOption> entries) {
            this.entries = entries;
            if (this.entries != null) {
                for (ConfModeOption entry : this.entries) {
                    if (entry != null && entry.isDefault()) {
                        selectEntry(entry, false);
                    }
                }
            }

            notifyDataSetChanged();
        }

        public ConfModeOption getSelected() {
            return selected;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createModeViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ConfModeViewHolder) holder, position);
        }

        public ConfModeViewHolder createModeViewHolder(ViewGroup parent, int viewType) {
            final ConfModeViewHolder holder = new ConfModeViewHolder(parent.getContext());

            // Set once per holder; the entry is read from the view at click time, so it stays
            // correct after rebinding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blocked entry only shows its tip text; it is not saved or selected.
                    if (holder.getEntry() !=null && holder.getEntry().isBlock()) {
                        ConfToast.getInstance().setSubtitle(holder.getEntry().getBlockTips());
                        return;
                    }

                    // The entry is saved first, then selected with a full redraw so that both the
                    // old and the new item update.
                    ConfModeHelper.saveDefaultMode(holder.getEntry());
                    selectEntry(holder.getEntry(), true);
                }
            });
            return holder;
        }

        public void bindItem(ConfModeViewHolder holder, final int position) {
            holder.bindEntry(entries.get(position));
            // This is a reference comparison: an equal but distinct ConfModeOption object is not
            // drawn as chosen.
            holder.setChosen(selected == entries.get(position));
        }


        @Override
        public int getItemCount() {
            return entries == null ? 0 : entries.size();
        }

        /**
         * Does nothing for a null entry, before entries exist, or for the entry already selected.
         * Otherwise the parent fragment, when it is a RoomCallbackListener, receives the new
         * selection.
         */
        public void selectEntry(ConfModeOption entry, boolean syncData) {
            if (entry == null || entries == null) {
                return;
            }
            if (selected == entry) {
                return;
            }
            selected = entry;

            if (syncData) {
                notifyDataSetChanged();
            }

            if(getParentFragment() instanceof RoomCallbackListener){
                ((RoomCallbackListener) getParentFragment()).onCallback(this.selected);
            }
        }

    }

    static class ConfModeViewHolder extends RecyclerView.ViewHolder {
        private ConfModeViewV2 modeView;

        public ConfModeViewHolder(Context context) {
            super(new ConfModeViewV2(context));
            // Items wrap both width and height to fit the horizontal strip.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            modeView = (ConfModeViewV2) itemView;
        }

        public void bindEntry(ConfModeOption entry) {
            modeView.setModeEntry(entry);
        }


        public void setChosen(boolean select) {
            modeView.setSelected(select);
        }

        public ConfModeOption getEntry() {
            return modeView.getModeEntry();
        }
    }

}
