/*
 * Hosts an organization search result page. Unless it is being recreated, onCreate copies the
 * launching intent's search filters into a fresh argument Bundle and adds a ContactSearchFragment
 * to fragment_container, so the fragment alone runs the search and shows the results.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.fragment.ContactSearchFragment
import taurus.AppResources13
import taurus.Presenter

class CrossOrgSearchResultActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return AppResources13.LayoutRes.activity_cross_org_search_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(AppResources13.StringRes.org_search_title)

        // A recreated activity gets its fragment, arguments included, back from the fragment
        // manager.
        if (savedInstanceState != null) {
            return
        }

        // Missing extras fall back to 0 for type and tenantId, and to null for the strings and
        // lists; those defaults are forwarded to the fragment unchanged.
        val type = intent.getIntExtra("type", 0)
        val tenantId = intent.getLongExtra("tenantId", 0L)
        val staffCode = intent.getStringExtra("staffCode")
        val nameKeywords = intent.getStringExtra("nameKeywords")
        val propertyKeywords = intent.getStringExtra("propertyKeywords")
        val areaCodes = intent.getStringArrayListExtra("areaCodes")
        val businessStripCodes = intent.getStringArrayListExtra("businessStripCodes")

        val contactSearchFragment = ContactSearchFragment()
        val args = Bundle()
        // The fragment arguments reuse the intent's key names, plus a fixed searchType of
        // organizations.
        args.putString("searchType", "organizations")
        args.putInt("type", type)
        args.putLong("tenantId", tenantId)
        args.putString("staffCode", staffCode)
        args.putString("nameKeywords", nameKeywords)
        args.putString("propertyKeywords", propertyKeywords)
        args.putStringArrayList("areaCodes", areaCodes)
        args.putStringArrayList("businessStripCodes", businessStripCodes)
        contactSearchFragment.arguments = args

        supportFragmentManager.beginTransaction()
            .add(AppResources13.IdRes.fragment_container, contactSearchFragment)
            .commit()
    }
}
