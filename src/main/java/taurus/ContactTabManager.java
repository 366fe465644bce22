/*
 * Keeps the order of the contact home tabs, each named by a group code, in step with a remote
 * configuration. The constructor fixes a default order of seven codes. bindTabViews must then map
 * each code to its view, because loadRemoteTabs rejects any remote list that names a code with no
 * bound view. When a valid list has as many entries as the current one, the callback is told
 * whether the order changed, and that list becomes current.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.user.kit.model.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactTabManager {
    private List<ContactItem> defaultItems = new ArrayList<>();
    /**
     * Order last reported to the callback. It starts as a copy of the defaults.
     */
    private List<ContactItem> currentItems = new ArrayList<>();
    private HashMap<String, View> tabViews = new HashMap<>();

    public ContactTabManager() {
        defaultItems.add(new ContactItem("unitContact"));
        defaultItems.add(new ContactItem("globalContact"));
        defaultItems.add(new ContactItem("stripLineAddressBook"));
        defaultItems.add(new ContactItem("cooperationAddressBook"));
        defaultItems.add(new ContactItem("myContactLlist"));
        defaultItems.add(new ContactItem("myGroupContact"));
        defaultItems.add(new ContactItem("specialAttentionContact"));
        currentItems.addAll(defaultItems);
    }

    public void bindTabViews(View unitNavigatorView, View plusNavigatorView, View suppturADView, View cooperationAddressBook, View friendContact, View friendGroupContact, View interestContact) {
        tabViews.put("unitContact", unitNavigatorView);
        tabViews.put("globalContact", plusNavigatorView);
        tabViews.put("stripLineAddressBook", suppturADView);
        tabViews.put("cooperationAddressBook", cooperationAddressBook);
        tabViews.put("myContactLlist", friendContact);
        tabViews.put("myGroupContact", friendGroupContact);
        tabViews.put("specialAttentionContact", interestContact);
    }

    public View getTabView(String groupCode) {
        return tabViews.get(groupCode);
    }

    public void loadRemoteTabs(TabsCallback tabsCallback) {
        List<ContactItem> newItems = null;

        String content = FeatureSwitch7.getConfig("contacts_home");
        try {
            newItems = JSON.parseArray(content, ContactItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or unparsable "contacts_home" value falls back to the default order.
        if (newItems == null) {
            newItems = new ArrayList<>(defaultItems);
        }
        //校验
        for (ContactItem item : newItems) {
            // One unknown code drops the whole update silently after logging. Any call made before
            // bindTabViews fails the same way.
            if (tabViews.get(item.groupCode) == null) {
                Logger13.log("loadRemote", item.groupCode + "  is invalid");
                return;
            }
        }
        // Lists that add or remove tabs are ignored, so only reorders of the same count go
        // through. Example: current [a,b,c] and new [b,a,c] give reSort true.
        if (newItems.size() == currentItems.size()) {
            //排序改变了
            boolean reset = !isSameOrder(newItems, currentItems);
            // The callback sees the new list before currentItems is replaced.
            tabsCallback.onTabsLoaded(reset, newItems);
            currentItems.clear();
            currentItems.addAll(newItems);
        }
    }

    public boolean isSameOrder(List<ContactItem> newItems, List<ContactItem> currItems) {
        // Loops over currItems' length and so needs newItems to be at least as long; a shorter
        // newItems throws. loadRemoteTabs only calls it with equal sizes.
        for (int i = 0; i < currItems.size(); i++) {
            if (!TextUtils.equals(newItems.get(i).groupCode, currItems.get(i).groupCode)) {
                return false;
            }
        }
        return true;
    }

    public interface TabsCallback {
        void onTabsLoaded(boolean reSort, List<ContactItem> tabItem);
    }
}
