/*
 * Fragment that shows conference mode options in a vertical list and tracks the one the user
 * picks. onViewCreated installs the adapter, then onActivityCreated loads the options
 * asynchronously and passes them to the adapter, which preselects the option marked default.
 * Tapping a non-blocked row saves it as the default mode, selects it and reports it to a parent
 * fragment that implements RoomCallbackListener. Blocked rows only show their tip.
 * getSelectedEntry reads the current choice from the adapter.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.biz.create.ConfModeView;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.Callback3;
import taurus.CallResult;
import taurus.CollectionUtils5;
import taurus.ConfModeHelper;
import taurus.ConfModeOption;
import taurus.ConfToast;
import taurus.RoomCallbackListener;
import taurus.StringFilter;

public class SelectConfModeFragment extends DingtalkBaseFragment {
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
        // The layout's root view must be the RecyclerView itself, or this cast fails.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        // Created here, before onActivityCreated starts the load, so the success callback always
        // finds an adapter.
        adapter = new ConfModeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ConfModeHelper.loadPreviewConfig(new Callback3<List<ConfModeOption>>() {
            @Override
            public void onSuccess3(List<ConfModeOption> data) {
                // The load is asynchronous; results that arrive after the fragment is gone are
                // dropped.
                if(!ActivityUtils.isAlive(SelectConfModeFragment.this)) {
                    return;
                }
                adapter.setEntries(CollectionUtils5.isEmpty(modeFilters) ? data : filterEntries(data));
            }

            @Override
            public void onFailure(CallResult result) {
                // Failure is only logged; the new adapter has no entries, so the list stays empty.
                DDLog.d(TAG,"failed to get conf mode entries "+ CallResult.toText(result));
            }
        });
    }

    public void setModeFilters(List<StringFilter> modeFilters) {
        this.modeFilters = modeFilters;
    }

    /**
     * Returns null until an entry is selected, and fails if called before onViewCreated creates
     * the adapter.
     */
    public ConfModeOption getSelectedEntry() {
        return adapter.getSelected();
    }


    private List<ConfModeOption> filterEntries(List<ConfModeOption> entries){
        if(CollectionUtils5.isEmpty(entries) || CollectionUtils5.isEmpty(modeFilters)){
            return null;
        }

        List<ConfModeOption> items = new ArrayList<ConfModeOption>();
        for (ConfModeOption entry:entries){
            if(matchesFilters(entry.getType())) {
                items.add(entry);
            }
        }

        return items;
    }


    private boolean matchesFilters(String key){
        if(TextUtils.isEmpty(key)){
            return false;
        }
        if(CollectionUtils5.isEmpty(modeFilters)){
            return false;
        }
        for (StringFilter filter:modeFilters){
            if(filter.matches(key)){
                return true;
            }
        }
        return false;

    }


    /**
     * Selection is held by object identity: selected is compared with == both when binding and
     * when reselecting.
     */
    class ConfModeAdapter extends RecyclerView.Adapter {
        private List<ConfModeOption> entries;
        private ConfModeOption selected;

        private ConfModeAdapter() {
        }

        /**
         * Every entry flagged default is passed to selectEntry in order, so with several defaults
         * the last one ends up selected and the parent is called back once per change. With no
         * default, selected keeps its earlier value. One notifyDataSetChanged after the loop
         * redraws all rows, which is why selectEntry gets syncData false here.
         */
        public void setEntries(List<ConfModeOption> entries) {
            this.entries = entries;
            if (this.entries != null) {
                for (ConfModeOption entry : entries) {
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

            // The listener is set once per holder and reads the entry from the view at click time,
            // so it follows the holder through rebinding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocked entries show their block tip and are neither saved nor selected.
                    if (holder.getEntry() !=null && holder.getEntry().isBlock()) {
                        ConfToast.getInstance().setSubtitle(holder.getEntry().getBlockTips());
                        return;
                    }

                    // The choice is saved before selection, even when the tapped entry is already
                    // selected.
                    ConfModeHelper.saveDefaultMode(holder.getEntry());
                    selectEntry(holder.getEntry(), true);
                }
            });
            return holder;
        }

        public void bindItem(ConfModeViewHolder holder, final int position) {
            holder.bindEntry(entries.get(position));
            // For example, if selected is the second object in the list, only position 1 is drawn
            // as chosen.
            holder.setChosen(selected == entries.get(position));
        }


        @Override
        public int getItemCount() {
            return entries == null ? 0 : entries.size();
        }

        /**
         * Returns early for a null entry, before entries are loaded, or when the entry is already
         * selected, so the parent hears only real changes.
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

            // getParentFragment refers to the outer fragment's parent; the selection is pushed
            // only if that parent implements RoomCallbackListener.
            if(getParentFragment() instanceof RoomCallbackListener){
                ((RoomCallbackListener) getParentFragment()).onCallback(this.selected);
            }
        }



    }

    static class ConfModeViewHolder extends RecyclerView.ViewHolder {
        private ConfModeView modeView;

        public ConfModeViewHolder(Context context) {
            super(new ConfModeView(context));
            // The item view is built in code, so its layout params are set here: full width, wrap
            // height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            modeView = (ConfModeView) itemView;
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
