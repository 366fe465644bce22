/*
 * Adapter for the indexed group-member list that renders each member's selection state and turns
 * taps into select or deselect requests. It keeps its own set and count of selected staff ids,
 * seeded from the external params. The owner keeps them in sync through resetSelection and
 * removeSelection, because a tap only reports the toggled state to the OnItemActionListener.
 * bindItemView derives each row's state from the disabled domains, the disabled staff list, the
 * required staff and the selection limit. getFilter swaps the shown items for the name matches in
 * originalItems and sets the filtering flag.
 */
package com.alibaba.taurus.contactselect.components.groupmember;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.ContactSelectBaseActivity;
import com.alibaba.taurus.contactselect.alphabeticindexlist.AlphabeticIndexViewAdapter;
import com.alibaba.taurus.contactselect.alphabeticindexlist.AlphabeticIndexViewHolder;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.AppContext2;
import taurus.ContactTextHelper;
import taurus.GroupMemberIndexItem;
import taurus.IndexedItem;
import taurus.R;

/**
 * 成员列表
 */
public class GroupMemberSelectAdapter extends AlphabeticIndexViewAdapter<GroupMemberSelectModel> implements Filterable {

    private OnItemActionListener selectListener;
    /**
     * Public and written from publishResults, which Android's Filter runs on the main thread,
     * while it is read elsewhere.
     */
    public boolean filtering = false;
    private Context context;

    /**
     * 已经取到的已选联系人列表
     */
    private Set<String> selectedIds;

    /**
     * 外部参数
     */
    private final ContactSelectExternalParams externalParams;

    /**
     * 已选联系人总数
     */
    private int selectedCount;

    /**
     * 是否多选
     */
    private boolean multiChoose;

    @Override
    public AlphabeticIndexViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(AlphabeticIndexViewHolder holder, int position) {
        bindItemView((ItemViewHolder) holder, position);
    }

    /**
     * The selected list is copied into a set, so duplicate ids collapse and selectedCount starts
     * at the number of distinct ids.
     */
    public GroupMemberSelectAdapter(Context context, List<GroupMemberIndexItem> data, ContactSelectExternalParams params) {
        super(data);
        this.context = context;
        this.externalParams = params;
        this.selectedIds = new HashSet<>(params.selectedContactList);
        this.selectedCount = selectedIds.size();
        this.multiChoose = this.externalParams.supportMultiChoose;
    }

    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ContactStaffSelectItemView itemView = new ContactStaffSelectItemView(parent.getContext());
        return new ItemViewHolder(itemView);
    }

    protected void bindItemView(ItemViewHolder holder, final int position) {
        final GroupMemberSelectModel item = getItem(position);

        // Multi-choose passes show type 4 and single choice passes 0; setMultiChoose rebinds every
        // row to switch between them.
        holder.contactView.setShowType(multiChoose ? 4 : 0);
        holder.contactView.setEnabled(true);

        final String personName = item.getName();
        String dpName = personName;
        if (item.getUser() != null) {
            // The display name is only replaced when a conversation id is given; otherwise the
            // member's plain name is shown.
            if (this.externalParams != null && this.externalParams.conversationId != null) {
                dpName = ContactTextHelper.getDisplayName(item.getUser().name, item.getUser().memo, this.externalParams.conversationId, String.valueOf(
                        item.getUserId()));
            }
        }
        if (item.getUser() != null) {
            holder.contactView.setDomainTag(item.getUser().queryedDomainTag, item.getUser().queryedDomain, item.getUser().queryDomain);
        }

        final String name = dpName;
        final String staffId = String.valueOf(item.getUserId());
        // A member with no user gets an empty domain, which is then looked up in disableDomains.
        final String domain = (item.getUser() == null ? "" : item.getUser().queryedDomain);
        // context must be a ContactSelectBaseActivity, or this cast throws on every bind.
        final List<String> curDisableStaffList = ((ContactSelectBaseActivity) context).getCurDisableStaffList();
        String type = "normal";
        // The first matching rule wins: disabled domain, then disabled or missing staff, then
        // required, then the selection limit, then normal selection. A required member therefore
        // shows as "required" even when the limit is reached.
        if (externalParams.disableDomains.contains(domain)) {
            type = "disable";
        } else if (curDisableStaffList.contains(staffId) || (item.getUser() != null && item.getUser().notExist)) {
            type = "disable";
        } else if (externalParams.requiredStaffList.contains(staffId)) {
            type = "required";
        } else if (selectedCount >= externalParams.maxSelectCount) {
            if (selectedIds.contains(staffId)) {
                holder.contactView.setSelected(true);
            } else {
                holder.contactView.setSelected(false);
                holder.contactView.setEnabled(false);
            }
        } else {
            if (selectedIds.contains(staffId)) {
                type = "select";
            } else {
                type = "unSelect";
            }
        }

        // 根据传入的状态设置相应的显示状态
        holder.contactView.setData(item.getAvatar(), item.getName(), name, "",  type);

        // 设置单项点击
        holder.contactView.setOnClickListener(v -> handleItemClick(item, curDisableStaffList, staffId, domain, position, v));
    }

    /**
     * Checks run in the same order of priority as binding. Required members are ignored without a
     * toast, and nothing happens when no listener is set.
     */
    private void  handleItemClick(GroupMemberSelectModel item, List<String> curDisableStaffList, String staffId, String domain, int position, View view) {
        if ((item.getUser() != null && item.getUser().notExist) || curDisableStaffList.contains(staffId)) {
            ToastUtil.show(AppContext2.get(), AppContext2.get().getString(R.string.contact_disable_tip));
            return;
        }

        if(externalParams.disableDomains.contains(domain)) {
            ToastUtil.show(AppContext2.get(), AppContext2.get().getString(R.string.contact_select_disable_domain_select_tips));
            return;
        }

        if(externalParams.requiredStaffList.contains(staffId)) {
            return;
        }

        if (null != selectListener) {

            if(externalParams.selectType == 8 && curDisableStaffList.contains(staffId)) {
                ToastUtil.show(AppContext2.get(), AppContext2.get().getString(R.string.contact_disable_tip));
                return;
            }

            // Reports the opposite of the current state; selectedIds is not changed here, so the
            // row only updates once the owner calls resetSelection or removeSelection.
            boolean isSelected = !selectedIds.contains(staffId);
            selectListener.onSelectChanged(view, isSelected, new ContactSelectModel(getItem(position).getUser()));
        }
    }


    public void setOnItemActionListener(OnItemActionListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 设置已经选择的人员
     */
    public void resetSelection(List<String> ids) {
        // Null means clear all. The count is taken from the set, so repeated ids count once.
        if (ids == null) {
            ids = new ArrayList<>(0);
        }
        selectedIds.clear();
        selectedIds.addAll(ids);
        selectedCount = selectedIds.size();
        notifyDataSetChanged();
    }

    /**
     * 移除选中项
     */
    public void removeSelection(List<String> ids) {
        // The count is recomputed from the set, so ids that were not selected do not change it.
        if (ids == null) {
            ids = new ArrayList<>(0);
        }
        selectedIds.removeAll(ids);
        selectedCount = selectedIds.size();
        notifyDataSetChanged();
    }

    public void setMultiChoose(boolean multiChoose) {
        this.multiChoose = multiChoose;
        notifyDataSetChanged();
    }

    public boolean isFiltering() {
        return filtering;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    /**
     * Returns the adapter's live list, which is the filtered list while a filter is applied.
     */
    public List<IndexedItem<GroupMemberSelectModel>> getDisplayItems() {
        return items;
    }

    public interface OnItemActionListener {

        /**
         * 选中/取消选中
         */
        void onSelectChanged(View view, boolean isSelected, ContactSelectModel data);

        /**
         * 长按跳转
         */
        void onNavigate(View view, String staffId);
    }

    class ItemViewHolder extends AlphabeticIndexViewHolder {

        private ContactStaffSelectItemView contactView;

        public ItemViewHolder(ContactStaffSelectItemView itemView) {
            super(itemView);
            this.contactView = itemView;
        }
    }

    /**
     * Each call builds a new Filter instance; both paths share originalItems, which is never
     * changed here.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String prefixString = constraint.toString();

                FilterResults results = new FilterResults();
                // An empty query restores every item; filtering is cleared when published.
                if (TextUtils.isEmpty(prefixString)) {
                    results.values = originalItems;
                    return results;
                }

                List<IndexedItem<GroupMemberSelectModel>> filterList = new ArrayList<>();
                for (IndexedItem<GroupMemberSelectModel> item : originalItems) {
                    GroupMemberSelectModel model = item.getData();
                    if (model == null) {
                        continue;
                    }

                    final String name = model.getName();
                    // Matches any substring of the name, case-sensitively, even though the
                    // variable is called prefixString; items without data are dropped from
                    // filtered results.
                    if (name.contains(prefixString)) {
                        filterList.add(item);
                    }
                }
                results.values = filterList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread in Android's Filter, so items is swapped
                // and the list refreshed there.
                items = (List<IndexedItem<GroupMemberSelectModel>>) results.values;
                filtering = !TextUtils.isEmpty(constraint);
                notifyDataSetChanged();
            }
        };
    }
}
