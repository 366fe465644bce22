/*
 * Abstract base for a fragment that shows a contact home page: subclasses must render a user
 * profile extension and a contact list. The lookup, choose-filter, scroll-listener and selection
 * hooks do nothing by default, so a subclass overrides only the ones it supports.
 */
package com.alibaba.android.dingtalk.userbase;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import taurus.ChooseFilter;
import taurus.ContactListModel;
import taurus.ProfileTarget;

/**
 * 首页通讯录
 */
public abstract class AbsHomeContactFragment extends DingtalkBaseFragment {

    public abstract void showUserProfile(UserProfileExtensionObject extensionObject);

    public abstract void showContactList(ContactListModel contactListModel);

    /**
     * 查找指定uid对应的条目，默认返回null
     * @param uid uid
     */
    public ProfileTarget findContactItem(long uid){
        // The default has no entries to search, so callers get null for every uid and must handle
        // it.
        return null;
    }

    /**
     * 设置选人过滤器，默认不处理
     * @param chooseFilter 用于过滤人员信息
     */
    public void setChooseFilter(ChooseFilter chooseFilter){

    }

    /**
     * 添加滚动监听，默认不处理
     * @param scrollListener scrollListener
     */
    public void addScrollListener(RecyclerView.OnScrollListener scrollListener){

    }

    /**
     * 选中uid的事件，默认不处理
     * @param uid 选择的uid
     */
    public void onUidSelected(long uid) {

    }
}
