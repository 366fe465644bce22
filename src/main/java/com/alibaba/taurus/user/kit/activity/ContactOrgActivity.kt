/*
 * The organization directory page (/contact/contact.html) that the contact navigators open with a
 * tenant (tenantId), the path of organizations down to the one shown (organizations, the last is
 * shown) and the kind of tree (organization_type, such as StripLine or Cooperation). It lists the
 * organization's sub-organizations and staff, 20 at a time, from the contact service's page loader
 * (newPageLoaderFactory), and the next page when the list is scrolled to its end. Tapping an
 * organization opens this page one level deeper.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel
import com.alibaba.dinggov.bundle.contact.model.Organization
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import taurus.ContactNavigator2
import taurus.ContactService
import taurus.ErrorInfo
import taurus.OrgMixLoader
import taurus.OrgQueryParams
import taurus.Presenter
import taurus.R
import taurus.ResultCallback
import taurus.SearchCondition
import taurus.ServiceLocator2

class ContactOrgActivity : BaseActionBarActivity<Presenter>() {

    private var tenantId: String? = null
    private var type: String? = null
    private var path = ArrayList<Organization>()
    private var loader: OrgMixLoader? = null

    /** The rows shown: organizations and staff, in the order the pages brought them. */
    private val rows = ArrayList<Any>()
    private lateinit var adapter: ArrayAdapter<String>
    private var pageNo = 0
    private var hasMore = true
    private var loading = false

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_org
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tenantId = intent.getStringExtra("tenantId")
        type = intent.getStringExtra("organization_type")
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("organizations") as? ArrayList<Organization>)?.let { path = it }
        setTitle(path.lastOrNull()?.name ?: getString(R.string.tab_contact))
        loader = ServiceLocator2.getService(ContactService::class.java)?.newPageLoaderFactory()

        val list: ListView = findViewById(R.id.lv_contact)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val org = rows[position] as? Organization ?: return@setOnItemClickListener
            ContactNavigator2.openContactPageByType(this, tenantId, intent.getStringExtra("staffCode"),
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
                ToastUtil.show(this@ContactOrgActivity, errorInfo.getMessage())
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
