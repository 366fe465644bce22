/*
 * The user profile page (/user/profile.html): shows the staff record of the staffId extra (an
 * account id) that ContactService holds or looks up: the shown name as title and name, the
 * mobile, and one line per position with its unit, main position first (the query asks for the
 * positions, also when a cached record without them is shown first); tapping them opens the
 * positions by unit (JobListActivity). Below, the action items registered with the IM chat service
 * under ChatPluginKey (such as "发消息"), in their order, each as its listener says for the staff
 * shown. A staff that cannot be found shows the profile_param_error toast and closes the page.
 */
package com.alibaba.taurus.user.kit.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import taurus.ActionContext
import taurus.AppResources13
import taurus.ChatPluginKey
import taurus.ContactService
import taurus.ErrorInfo
import taurus.ImChatService
import taurus.JobGrouping
import taurus.Presenter
import taurus.R
import taurus.ResultCallback
import taurus.ServiceLocator2
import taurus.StaffQuery
import taurus.UserLookupServiceImpl

class UserProfileActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_user_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val staffId = intent.getStringExtra(EXTRA_STAFF_ID)
        val contactService = ServiceLocator2.getService(ContactService::class.java)
        if (TextUtils.isEmpty(staffId) || contactService == null) {
            notFound()
            return
        }
        val cached = contactService.getCachedStaff(staffId)
        if (cached != null) {
            show(cached)
            if (cached.employeePositionLines != null) {
                return
            }
        }
        val query = StaffQuery.Builder().setAccountId(staffId).setEmployeePositionLines(true).build()
        contactService.queryStaff(query, object : ResultCallback<Staff> {
            override fun onSuccess(result: Staff?) {
                if (isFinishing) {
                    return
                }
                if (result != null) {
                    show(result)
                } else if (cached == null) {
                    notFound()
                }
            }

            override fun onError(errorInfo: ErrorInfo?) {
                if (!isFinishing && cached == null) {
                    notFound()
                }
            }
        })
    }

    private fun show(staff: Staff) {
        val name = if (!TextUtils.isEmpty(staff.displayName)) staff.displayName
            else if (!TextUtils.isEmpty(staff.memo)) staff.memo else staff.name
        setTitle(name ?: "")
        findViewById<TextView>(R.id.tv_profile_name).text = name
        findViewById<TextView>(R.id.tv_profile_mobile).text = staff.mobile ?: ""
        val lines = StringBuilder()
        val main = staff.mainJob
        val jobs = ArrayList<com.alibaba.dinggov.bundle.contact.model.Job>()
        if (main != null) {
            jobs.add(main)
        }
        jobs.addAll(staff.otherJobList)
        for (job in jobs) {
            if (lines.isNotEmpty()) {
                lines.append('\n')
            }
            val unit = job.unitOrg?.name
            lines.append(if (TextUtils.isEmpty(unit)) job.name ?: "" else unit + " · " + (job.name ?: ""))
        }
        val positions = findViewById<TextView>(R.id.tv_profile_positions)
        positions.text = lines
        positions.setOnClickListener(if (main == null) null else View.OnClickListener { openJobList(staff, name) })
        showActions(staff)
    }

    /** A button per action item that is visible for the staff, enabled as its listener says; a tap runs it. */
    private fun showActions(staff: Staff) {
        val actions = findViewById<LinearLayout>(R.id.ll_profile_actions)
        actions.removeAllViews()
        val context = ActionContext()
        context.context = this
        context.userBean = UserLookupServiceImpl.toUserBean(staff)
        val items = ServiceLocator2.getService(ImChatService::class.java)?.getPluginHolders(ChatPluginKey::class.java) ?: return
        for (item in items.map { it.value }.sortedBy { it.order }) {
            if (item.listener.isVisible(context)) {
                val button = Button(this)
                button.text = item.label
                button.isEnabled = item.listener.isEnabled(context)
                button.setOnClickListener { item.listener.onAction(context, item) }
                actions.addView(button)
            }
        }
    }

    /** The positions by unit (JobListActivity), from which a unit's directory page opens. */
    private fun openJobList(staff: Staff, name: String?) {
        startActivity(Intent(this, JobListActivity::class.java)
            .putExtra(JobListActivity.EXTRA_TENANT_ID, staff.tenantId)
            .putExtra(JobListActivity.EXTRA_STAFF_ID, staff.accountId)
            .putExtra(JobListActivity.EXTRA_STAFF_CODE, staff.code)
            .putExtra(JobListActivity.EXTRA_TITLE, name)
            .putExtra(JobListActivity.EXTRA_JOB_LIST, ArrayList(JobGrouping.getJobGroups(staff))))
    }

    private fun notFound() {
        ToastUtil.showToast(this, resources.getString(AppResources13.StringRes.profile_param_error))
        finish()
    }

    companion object {
        const val EXTRA_STAFF_ID = "staffId"
    }
}
