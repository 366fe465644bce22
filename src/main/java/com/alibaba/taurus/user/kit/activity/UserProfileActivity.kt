/*
 * The user profile page (/user/profile.html): shows the staff record of the staffId extra (an
 * account id) that ContactService holds or looks up: the shown name as title and name, the
 * mobile, and one line per position with its unit, main position first. A staff that cannot be
 * found shows the profile_param_error toast and closes the page.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import taurus.AppResources13
import taurus.ContactService
import taurus.ErrorInfo
import taurus.Presenter
import taurus.R
import taurus.ResultCallback
import taurus.ServiceLocator2
import taurus.StaffQuery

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
            return
        }
        contactService.queryStaff(StaffQuery.Builder().setAccountId(staffId).build(), object : ResultCallback<Staff> {
            override fun onSuccess(result: Staff?) {
                if (isFinishing) {
                    return
                }
                if (result == null) {
                    notFound()
                } else {
                    show(result)
                }
            }

            override fun onError(errorInfo: ErrorInfo?) {
                if (!isFinishing) {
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
        findViewById<TextView>(R.id.tv_profile_positions).text = lines
    }

    private fun notFound() {
        ToastUtil.showToast(this, resources.getString(AppResources13.StringRes.profile_param_error))
        finish()
    }

    companion object {
        const val EXTRA_STAFF_ID = "staffId"
    }
}
