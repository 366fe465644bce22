/*
 * Lists a staff member's jobs grouped by unit (GroupJobListModel): a header row with the unit's
 * name, then one row per job showing the organization the job sits in (the first one on its
 * organization line) and the job's name. Tapping a job row reports that organization, the job and
 * the row's position to the OnJobClickListener.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_UNIT = 0;
    private static final int TYPE_JOB = 1;

    private final Context context;
    /** Flattened rows: a String for a unit header, a Job for a job row. */
    private final List<Object> rows = new ArrayList<>();
    private OnJobClickListener listener;

    public JobListAdapter(Context context) {
        this.context = context;
    }

    public void setOnJobClickListener(OnJobClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<GroupJobListModel> groups) {
        rows.clear();
        if (groups != null) {
            for (GroupJobListModel group : groups) {
                rows.add(group.unitName == null ? "" : group.unitName);
                if (group.jobs != null) {
                    rows.addAll(group.jobs);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Job ? TYPE_JOB : TYPE_UNIT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_JOB ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        TextView title = holder.itemView.findViewById(android.R.id.text1);
        if (!(row instanceof Job)) {
            title.setText((String) row);
            holder.itemView.setOnClickListener(null);
            return;
        }
        final Job job = (Job) row;
        final Organization org = firstOrganization(job);
        title.setText(org != null ? org.getName() : "");
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(job.getName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onJobSelected(org, job, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private static Organization firstOrganization(Job job) {
        if (job.organizationLine == null || job.organizationLine.organizations == null
                || job.organizationLine.organizations.isEmpty()) {
            return null;
        }
        return job.organizationLine.organizations.get(0);
    }

    public interface OnJobClickListener {
        void onJobSelected(Organization organization, Job job, int position);
    }
}
