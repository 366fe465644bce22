/*
 * Lists a staff member's jobs grouped by organization and opens a contact page for the entry that
 * is tapped. onCreate sets up a vertical RecyclerView with a divider drawable and reads the
 * tenant, staff, staff code, title and serialized job list from the intent. It then checks these
 * values and feeds the list to a JobListAdapter whose click callback is this activity.
 * onJobSelected turns the tapped organization and job into child organizations and passes them,
 * with the stored tenantId and staffCode, to ContactNavigator2.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel
import com.alibaba.dinggov.bundle.contact.model.Job
import com.alibaba.dinggov.bundle.contact.model.Organization
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.kit.adapter.JobListAdapter
import taurus.AppResources13
import taurus.ContactNavigator2
import taurus.OrganizationLineUtils
import taurus.Presenter

class JobListActivity : BaseActionBarActivity<Presenter>(), JobListAdapter.OnJobClickListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mJobListAdapter: JobListAdapter

    /**
     * These fields are filled from intent extras in onCreate and read again in onJobSelected,
     * where tenantId must be non-null because it is force-unwrapped.
     */
    private var tenantId: String? = null
    private var staffId: String? = null
    private var staffCode: String? = null
    private var jobList: ArrayList<GroupJobListModel>? = null

    override fun getLayoutId(): Int {
        return AppResources13.LayoutRes.activity_organization_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mRecyclerView = findViewById(AppResources13.IdRes.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = layoutManager

        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(getDrawable(AppResources13.DrawableRes.divider_contact_home_fragment)!!)
        mRecyclerView.addItemDecoration(itemDecoration)

        tenantId = intent.getStringExtra(
            EXTRA_TENANT_ID
        )
        staffId = intent.getStringExtra(
            EXTRA_STAFF_ID
        )
        // The safe cast yields null instead of throwing when the extra is missing or has another
        // type; because of generic erasure, the element types are not checked.
        jobList = intent.getSerializableExtra(
            EXTRA_JOB_LIST
        ) as? ArrayList<GroupJobListModel>
        staffCode = intent.getStringExtra(
            EXTRA_STAFF_CODE
        )
        val title = intent.getStringExtra(EXTRA_TITLE)

        setTitle(title)

        // A missing tenant or staff id, a missing or empty job list, or a null or empty staffCode
        // all show the same profile_param_error toast and finish the activity. For example, a list
        // of zero items still ends the screen even when staffCode is set. staffId is checked only
        // here.
        if (tenantId == null || staffId == null) {
            ToastUtil.showToast(this, resources.getString(AppResources13.StringRes.profile_param_error))
            finish()
        } else if (jobList == null) {
            ToastUtil.showToast(this, resources.getString(AppResources13.StringRes.profile_param_error))
            finish()
        } else if (jobList!!.isEmpty() || TextUtils.isEmpty(staffCode)) {
            ToastUtil.showToast(this, resources.getString(AppResources13.StringRes.profile_param_error))
            finish()
        }

        mJobListAdapter = JobListAdapter(this)
        mJobListAdapter.setOnJobClickListener(this)
        mRecyclerView.adapter = mJobListAdapter
        mJobListAdapter.setData(jobList)

        // Replaces the default back area with an inflated view whose tv_back text is the
        // tab_contact string.
        val customLeftView =
            LayoutInflater.from(this).inflate(AppResources13.LayoutRes.view_action_bar_left, null)
        val leftTitle = customLeftView.findViewById<TextView>(AppResources13.IdRes.tv_back)
        leftTitle.setText(AppResources13.StringRes.tab_contact)
        setLeftCustomView(customLeftView)
    }

    override fun onJobSelected(organization: Organization?, job: Job?, position: Int) {
        // Both arguments are force-unwrapped, so the adapter must pass a non-null organization and
        // job; position is not used.
        val organizationList = OrganizationLineUtils.getChildOrganizations(job!!, organization!!)
        ContactNavigator2.openUnitRangeContactPage(
            this,
            tenantId!!,
            staffCode,
            organizationList,
            false
        )
    }

    /**
     * Callers must put extras under these exact keys, and EXTRA_JOB_LIST must hold a Serializable
     * ArrayList of GroupJobListModel.
     */
    companion object {
        const val EXTRA_TITLE = "title"

        const val EXTRA_JOB_LIST = "jobList"
        const val EXTRA_STAFF_ID = "staffId"
        const val EXTRA_STAFF_CODE = "staffCode"
        const val EXTRA_TENANT_ID = "tenlentId"
    }
}
