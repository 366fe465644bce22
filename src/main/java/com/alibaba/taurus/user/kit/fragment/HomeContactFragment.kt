/*
 * The contacts tab (ContactInterface.getHomeContactFragment): the entry of the contact requests
 * (/contact/friend_apply_list) above the organization tree of the signed-in user's tenant, listed
 * from its top level as the directory page lists an organization (OrgTreeList).
 */
package com.alibaba.taurus.user.kit.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.dingtalk.userbase.AbsHomeContactFragment
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject
import com.alibaba.taurus.user.kit.widget.OrgTreeList
import taurus.ContactListModel
import taurus.LoginManager
import taurus.PagePaths2
import taurus.R
import taurus.Router

class HomeContactFragment : AbsHomeContactFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_contact
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_new_contact).setOnClickListener {
            Router.getInstance().build(PagePaths2.FRIEND_APPLY_LIST).navigation(activity)
        }
        val user = LoginManager.getInstance().getUserInfo()
        OrgTreeList(view.findViewById(R.id.lv_contact), user?.realmId, null, ArrayList(), user?.employeeCode)
    }

    override fun showUserProfile(extensionObject: UserProfileExtensionObject) {
    }

    override fun showContactList(contactListModel: ContactListModel) {
    }
}
