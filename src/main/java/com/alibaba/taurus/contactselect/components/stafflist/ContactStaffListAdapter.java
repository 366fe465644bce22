/*
 * The staff rows of a contact-picker list (CommonUserListView): one row a staff member, with a
 * check box while rows can be chosen, the name and, when asked for, the department (the first
 * organisation of the main job). An optional header view (the select-all row) comes first. A tap
 * on a row that is not disabled flips its choice and tells the listener the staff and the new
 * state; a staff member the caller requires stays chosen, and a new choice past the caller's limit
 * is refused. Choices are kept by account id.
 */
package com.alibaba.taurus.contactselect.components.stafflist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactStaffListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnStaffClickListener {
        void onStaffClick(View view, Staff staff, boolean isCheck);
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_STAFF = 2;

    private final Context context;
    private final ContactSelectExternalParams params;
    private final List<Staff> staffs = new ArrayList<>();
    private final Set<String> selectedIds = new HashSet<>();
    private final Set<String> disabledIds = new HashSet<>();
    /** How many contacts are chosen in the whole picker, this list's or not. */
    private int selectedCount;
    private boolean showDepartment = true;
    private boolean selectable = true;
    private View headerView;
    private OnStaffClickListener onStaffClickListener;

    public ContactStaffListAdapter(Context context, ContactSelectExternalParams params) {
        this.context = context;
        this.params = params != null ? params : new ContactSelectExternalParams();
    }

    public void setData(List<Staff> data) {
        staffs.clear();
        if (data != null) {
            staffs.addAll(data);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return staffs.isEmpty();
    }

    public void setShowDepartment(boolean showDepartment) {
        this.showDepartment = showDepartment;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setSelectedStaffIds(List<String> ids, int count) {
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
        selectedCount = count;
        notifyDataSetChanged();
    }

    public void setDisabledStaffIds(List<String> ids) {
        disabledIds.clear();
        if (ids != null) {
            disabledIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    /** Chooses (or lets go of) every staff member of the list that is not disabled or required. */
    public void setAllSelected(boolean selected) {
        for (Staff staff : staffs) {
            String id = staff.getAccountId();
            if (id == null || disabledIds.contains(id) || (!selected && isRequired(id))) {
                continue;
            }
            if (selected) {
                selectedIds.add(id);
            } else {
                selectedIds.remove(id);
            }
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (headerView != view) {
            headerView = view;
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView() {
        if (headerView != null) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public void setOnStaffClickListener(OnStaffClickListener listener) {
        onStaffClickListener = listener;
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    private boolean isRequired(String id) {
        return params.requiredStaffList != null && params.requiredStaffList.contains(id);
    }

    @Override
    public int getItemCount() {
        return headerCount() + staffs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_STAFF;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new StaffHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof StaffHolder)) {
            return;
        }
        StaffHolder staffHolder = (StaffHolder) holder;
        final Staff staff = staffs.get(position - headerCount());
        final String id = staff.getAccountId();
        final boolean disabled = id != null && disabledIds.contains(id);
        boolean choosing = selectable && params.enableSelectStaff;
        staffHolder.checkBox.setVisibility(choosing ? View.VISIBLE : View.GONE);
        staffHolder.checkBox.setChecked(id != null && selectedIds.contains(id));
        staffHolder.checkBox.setEnabled(!disabled && !isRequired(id));
        staffHolder.name.setText(staff.displayName != null ? staff.displayName : staff.getName());
        String department = showDepartment ? department(staff) : null;
        staffHolder.department.setText(department);
        staffHolder.department.setVisibility(department != null ? View.VISIBLE : View.GONE);
        staffHolder.itemView.setAlpha(disabled ? 0.4f : 1f);
        staffHolder.itemView.setOnClickListener(v -> onStaffClicked(v, staff));
    }

    private void onStaffClicked(View view, Staff staff) {
        String id = staff.getAccountId();
        if (id != null && disabledIds.contains(id)) {
            return;
        }
        boolean isCheck = false;
        if (selectable && params.enableSelectStaff && id != null) {
            if (selectedIds.contains(id)) {
                if (isRequired(id)) {
                    return;
                }
                selectedIds.remove(id);
                selectedCount--;
            } else {
                if (params.supportMultiChoose && selectedCount >= params.maxSelectCount) {
                    if (params.selectCountLimitTips != null) {
                        Toast.makeText(context, params.selectCountLimitTips, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (!params.supportMultiChoose) {
                    selectedIds.clear();
                }
                selectedIds.add(id);
                selectedCount++;
                isCheck = true;
            }
            notifyDataSetChanged();
        }
        if (onStaffClickListener != null) {
            onStaffClickListener.onStaffClick(view, staff, isCheck);
        }
    }

    private static String department(Staff staff) {
        Job job = staff.getMainJob();
        if (job == null || job.organizationLine == null || job.organizationLine.organizations == null
                || job.organizationLine.organizations.isEmpty() || job.organizationLine.organizations.get(0) == null) {
            return null;
        }
        return job.organizationLine.organizations.get(0).name;
    }

    private static class StaffHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBox;
        final TextView name;
        final TextView department;

        StaffHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox = new CheckBox(context);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            row.addView(checkBox);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(24, 32, 24, 32);
            name = new TextView(context);
            texts.addView(name);
            department = new TextView(context);
            texts.addView(department);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
