/*
 * The organization tree as the directory page (ContactOrgActivity) and the contacts tab
 * (HomeContactFragment) list it: a ListView of the sub-organizations and staff of one organization
 * of a tenant (the last of path; with an empty path, the tenant's top level), 20 at a time from the
 * contact service's page loader (newPageLoaderFactory), the next page when the list is scrolled to
 * its end. Tapping an organization opens the directory page one level deeper, a staff member their
 * profile.
 */
package com.alibaba.taurus.user.kit.widget

import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel
import com.alibaba.dinggov.bundle.contact.model.Organization
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.dinggov.util.ToastUtil
import taurus.ContactNavigator2
import taurus.ContactService
import taurus.ErrorInfo
import taurus.ResultCallback
import taurus.Router
import taurus.SearchCondition
import taurus.OrgQueryParams
import taurus.ServiceLocator2

class OrgTreeList(private val list: ListView, private val tenantId: String?, private val type: String?,
                  private val path: ArrayList<Organization>, private val staffCode: String?) {

    private val loader = ServiceLocator2.getService(ContactService::class.java)?.newPageLoaderFactory()

    /** The rows shown: organizations and staff, in the order the pages brought them. */
    private val rows = ArrayList<Any>()
    private val adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, ArrayList<String>())
    private var pageNo = 0
    private var hasMore = true
    private var loading = false

    init {
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val staff = rows[position] as? Staff
            if (staff != null) {
                Router.getInstance().route("/user/profile.html").withString("staffId", staff.accountId)
                    .navigation(list.context)
                return@setOnItemClickListener
            }
            val org = rows[position] as? Organization ?: return@setOnItemClickListener
            ContactNavigator2.openContactPageByType(list.context, tenantId, staffCode,
                ArrayList(path).apply { add(org) }, type)
        }
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
                if (total > 0 && first + visible >= total) {
                    loadNextPage()
                }
            }
        })
        loadNextPage()
    }

    private fun loadNextPage() {
        val pageLoader = loader
        if (loading || !hasMore || pageLoader == null) {
            return
        }
        loading = true
        val code = path.lastOrNull()?.code
        val param = OrgQueryParams()
        param.type = type
        param.orgId = tenantId
        param.deptId = code
        val condition = SearchCondition()
        condition.type = type
        condition.tenantId = tenantId?.toLongOrNull()
        condition.inOrganizationCodes = if (code == null) null else listOf(code)
        pageLoader.loadOrgMix(param, condition, PAGE_SIZE, pageNo + 1, object : ResultCallback<ContactOrgMixModel> {
            override fun onSuccess(model: ContactOrgMixModel) {
                loading = false
                pageNo++
                hasMore = model.hasMore
                for (org in model.organizationList) {
                    rows.add(org)
                    adapter.add(org.name)
                }
                for (staff in model.staffList) {
                    rows.add(staff)
                    adapter.add(staff.name)
                }
            }

            override fun onError(errorInfo: ErrorInfo) {
                loading = false
                hasMore = false
                ToastUtil.show(list.context, errorInfo.getMessage())
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
