/*
 * The base of a page that searches (and possibly chooses) contacts or members: it holds the choose
 * control through which the page reports what the user picked (the primary chooser), a second
 * chooser, the search tag and the filter that the page's owner hands in (FragmentProvider.Args).
 */
package com.alibaba.android.dingtalk.search.base;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class AbsSearchFragment extends DingtalkBaseFragment {

    private IChooseControl<?> mChooseControl;
    private IChooseControl<?> mSecondaryChooser;
    private String mSearchTag;
    private FilterObject mFilter;

    public void setChooseControl(IChooseControl<?> chooseControl) {
        mChooseControl = chooseControl;
    }

    public IChooseControl<?> getChooseControl() {
        return mChooseControl;
    }

    /**
     * The primary chooser is the page's choose control.
     */
    public void setPrimaryChooser(IChooseControl<?> chooseControl) {
        setChooseControl(chooseControl);
    }

    public void setSecondaryChooser(IChooseControl<?> chooseControl) {
        mSecondaryChooser = chooseControl;
    }

    public void setSearchTag(String searchTag) {
        mSearchTag = searchTag;
    }

    public void setFilter(FilterObject filter) {
        mFilter = filter;
    }
}
