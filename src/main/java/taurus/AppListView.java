/*
 * Contract for a view listing RealmAppModel items. It supports index-based selection, lookups by
 * label or id, and a long position. Two nested listener types handle item events and title
 * toggling.
 */
package taurus;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.rimet.realm.model.RealmAppModel;

public interface AppListView {
    void setTitle(String title);
    void setLabel(String labelId, int resId);
    void setItemListener(AppItemListener appItemListener);
    void setVisible(boolean hasAppListView);
    @Deprecated
    boolean isEnabledAt(int index);
    AppListAdapter.ItemHolder getItemHolder();
    void setEditable(boolean checkAppWritePermission);
    boolean isSelectedAt(int index);
    boolean hasItem(String labelId);
    int getItemCount();
    View findItemView(String id);
    void setSelectedIndex(int index);
    @Deprecated
    void setRefreshing(boolean b);
    @Deprecated
    void clearItems();
    int getSelectedIndex();
    long getPosition();
    void setPosition(long position);

    void setToggleListener(ToggleListener appTitleToggleListener);

    interface ToggleListener {
        void onToggle(boolean show);
    }

    /**
     * Both item callbacks carry the item's index and its model; onItemTouch also passes the raw
     * MotionEvent.
     */
    public interface AppItemListener {
        void onItemTouch(int i, RealmAppModel app, MotionEvent ev);
        void onItemAction(boolean selected, int i, boolean haveReadPermission, RealmAppModel app);
    }
}
