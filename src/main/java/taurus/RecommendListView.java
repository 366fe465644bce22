/*
 * View of the contact picker's smart recommendation list (RecommendListComponent): a loading
 * spinner, an error line, and the recommended staff, one row each with its name. A row click is
 * handed to the OnStaffClickListener: in single-select mode as a check, in multi-select mode (rows
 * show a check box) as the opposite of the row's current state. The checked rows follow the shared
 * selection, which the presenter pushes through setSelectedStaff.
 */
package taurus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.components.home.recommend.RecommendListPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ListRecommendInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecommendListView extends BaseComponentView<List<ListRecommendInfo>, RecommendListPresenter> {

    public interface OnStaffClickListener {
        void onStaffClick(View view, Staff staff, boolean checked);
    }

    private final FrameLayout rootView;
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private final StaffAdapter adapter = new StaffAdapter();
    private final List<Staff> staffs = new ArrayList<>();
    private final Set<String> selectedIds = new HashSet<>();
    private OnStaffClickListener onStaffClickListener;
    private boolean multiMode;

    public RecommendListView(Context context) {
        super(context);
        rootView = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        rootView.addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        rootView.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.contact_recommend_load_failed);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        rootView.addView(errorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void setOnStaffClickListener(OnStaffClickListener listener) {
        onStaffClickListener = listener;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedStaff(List<ContactSelectModel> selectList) {
        selectedIds.clear();
        if (selectList != null) {
            for (ContactSelectModel model : selectList) {
                if (model.getStaff() != null) {
                    selectedIds.add(model.getStaff().getAccountId());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    public void showRecommendList(List<ListRecommendInfo> result) {
        setData(result);
        errorView.setVisibility(View.GONE);
        staffs.clear();
        for (ListRecommendInfo info : result) {
            if (info != null && info.employee != null) {
                staffs.add(info.employee.toSearchStaff());
            }
        }
        adapter.notifyDataSetChanged();
    }

    boolean isSelected(Staff staff) {
        return selectedIds.contains(staff.getAccountId());
    }

    private class StaffAdapter extends RecyclerView.Adapter<StaffHolder> {

        @NonNull
        @Override
        public StaffHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new StaffHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull StaffHolder holder, int position) {
            final Staff staff = staffs.get(position);
            final boolean selected = isSelected(staff);
            holder.name.setText(staff.getName());
            holder.checkBox.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(selected);
            holder.itemView.setOnClickListener(v -> {
                if (onStaffClickListener != null) {
                    onStaffClickListener.onStaffClick(v, staff, !multiMode || !selected);
                }
            });
        }

        @Override
        public int getItemCount() {
            return staffs.size();
        }
    }

    private static class StaffHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBox;
        final TextView name;

        StaffHolder(LinearLayout row) {
            super(row);
            checkBox = new CheckBox(row.getContext());
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            row.addView(checkBox);
            name = new TextView(row.getContext());
            name.setPadding(24, 32, 24, 32);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
