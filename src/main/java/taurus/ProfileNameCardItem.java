/*
 * Abstract name-card item that EpSortMenu feeds with data. The host gives it view binding, styling
 * and the Activity, and the subclass supplies layout and resource ids and redraws itself in
 * refreshView.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;
import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.userbase.extensionpoint.ProfileNameCardEntryObject;

public abstract class ProfileNameCardItem extends EpSortMenu implements View.OnClickListener {

    /**
     * Lets an item look up and style views and reach its Activity without holding a view hierarchy
     * of its own.
     */
    public interface Host {

        <T extends View> T styleView(T root, int resourceId);

        <T extends View> T bindView(T root, int resourceId);

        Activity getActivity();

    }

    /**
     * Casts the raw data to ProfileNameCardEntryObject, so passing any other type throws
     * ClassCastException.
     */
    @Override
    public void bindData(Object data) {
        bindNameCard((ProfileNameCardEntryObject) data);
    }

    /**
     * 给item传递数据
     * @param data ProfileNameCardEntryObject
     */
    public abstract void bindNameCard(ProfileNameCardEntryObject data);

    public abstract void setHost(Host host);

    public abstract void refreshView();

    public abstract int getLayoutId();

    public abstract int getIconId();

    public abstract int getTitleId();

    public abstract int getSubtitleId();

    @Override
    public abstract MenuObject getMenuObject();
}
