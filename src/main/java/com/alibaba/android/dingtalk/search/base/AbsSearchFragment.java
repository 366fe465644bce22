/*
 * The base of a page that searches (and possibly chooses) contacts or members: it holds the choose
 * control through which the page reports what the user picked.
 */
package com.alibaba.android.dingtalk.search.base;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class AbsSearchFragment extends DingtalkBaseFragment {

    private IChooseControl<?> mChooseControl;

    public void setChooseControl(IChooseControl<?> chooseControl) {
        mChooseControl = chooseControl;
    }

    public IChooseControl<?> getChooseControl() {
        return mChooseControl;
    }
}
