/*
 * The organization directory page (/contact/contact.html) that the contact navigators open with a
 * tenant (tenantId), the path of organizations down to the one shown (organizations, the last is
 * shown) and the kind of tree (organization_type, such as StripLine or Cooperation). It lists the
 * organization's sub-organizations and staff as OrgTreeList does.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import com.alibaba.dinggov.bundle.contact.model.Organization
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.user.kit.widget.OrgTreeList
import taurus.Presenter
import taurus.R

class ContactOrgActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_org
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val path = intent.getSerializableExtra("organizations") as? ArrayList<Organization> ?: ArrayList()
        setTitle(path.lastOrNull()?.name ?: getString(R.string.tab_contact))
        OrgTreeList(findViewById(R.id.lv_contact), intent.getStringExtra("tenantId"),
            intent.getStringExtra("organization_type"), path, intent.getStringExtra("staffCode"))
    }
}
