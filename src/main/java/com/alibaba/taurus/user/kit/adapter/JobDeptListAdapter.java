/*
 * Shows a list of jobs, each row titled with the name of the first organization in the job's
 * organization line, and reports a tapped row to a JobSelectListener along with that organization.
 * Jobs only accumulate through addJobs, which redraws the whole list. The RecyclerView callbacks
 * delegate to the create and bind helpers, and each JobViewHolder reads the adapter's shared list
 * by position.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources13;

public class JobDeptListAdapter extends RecyclerView.Adapter {

    /**
     * Appended to and never cleared here, so repeated addJobs calls keep growing the list and
     * getItemCount.
     */
    private List<Job> jobs = new ArrayList<>();

    private JobSelectListener listener;

    public void addJobs(List<Job> jobs) {
        // notifyDataSetChanged rebinds every row, not just the appended range.
        this.jobs.addAll(jobs);
        notifyDataSetChanged();
    }

    public JobDeptListAdapter.JobViewHolder createJobViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources13.Layout.item_department_view, parent, false);
        return new JobDeptListAdapter.JobViewHolder(contactView);
    }

    public void bindJobViewHolder(JobViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createJobViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates JobViewHolder.
        bindJobViewHolder((JobViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    class JobViewHolder extends RecyclerView.ViewHolder {
        CommonSettingItem settingItem;

        public JobViewHolder(@NonNull View itemView) {
            super(itemView);
            settingItem = itemView.findViewById(AppResources13.Id.item_unit);
        }

        public void bind(int position) {
            final Job job = jobs.get(position);
            if (job == null) {
                return;
            }
            // Starts empty so that a job with no organizations still gets a title, which replaces
            // any text left from a recycled row.
            String name = "";
            if (job.organizationLine.organizations != null && job.organizationLine.organizations.size() > 0) {
                name = job.organizationLine.organizations.get(0).getName();
                final Organization org = job.organizationLine.organizations.get(0);
                // The lambda captures this row's organization and job, and a tap passes both on.
                settingItem.setOnClickListener((View v) -> handleClick(org, job, v));
            } else {
                settingItem.setOnClickListener(null);
            }

            settingItem.setTitle(name);
        }

        private void handleClick(Organization org, Job job, View v) {
            // Requires setListener to have been called first, since the listener is used here
            // without a check.
            listener.onJobSelected(org, job);
        }
    }

    public interface JobSelectListener {
        void onJobSelected(Organization org, Job job);
    }

    public void setListener(JobSelectListener listener) {
        this.listener = listener;
    }

}
