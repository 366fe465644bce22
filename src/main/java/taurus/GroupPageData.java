/*
 * The user's groups as the picker's "my groups" page lists them (MyGroupSelectViewModel builds and
 * pages it): the groups the user owns and those the user joined, each with the recently active
 * ones first and those idle for over 30 days after them. Each list is served in growing slices of
 * pageSize: its page counter starts at 1 and its hasMore flag stays on until the last slice.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

public class GroupPageData {

    public int pageSize = 20;
    public int ownedPage = 1;
    public int joinedPage = 1;
    public boolean ownedHasMore = true;
    public boolean joinedHasMore = true;

    private final List<Item> ownedRecent = new ArrayList<>();
    private final List<Item> ownedExpired = new ArrayList<>();
    private final List<Item> joinedRecent = new ArrayList<>();
    private final List<Item> joinedExpired = new ArrayList<>();
    private List<Item> ownedItems;
    private List<Item> joinedItems;

    public void addOwnedRecent(Item item) {
        ownedRecent.add(item);
        ownedItems = null;
    }

    public void addOwnedExpired(Item item) {
        ownedExpired.add(item);
        ownedItems = null;
    }

    public void addJoinedRecent(Item item) {
        joinedRecent.add(item);
        joinedItems = null;
    }

    public void addJoinedExpired(Item item) {
        joinedExpired.add(item);
        joinedItems = null;
    }

    /** The owned groups, recent ones first; the same list instance until a group is added. */
    public List<Item> getOwnedItems() {
        if (ownedItems == null) {
            ownedItems = new ArrayList<>(ownedRecent);
            ownedItems.addAll(ownedExpired);
        }
        return ownedItems;
    }

    /** The joined groups, recent ones first; the same list instance until a group is added. */
    public List<Item> getJoinedItems() {
        if (joinedItems == null) {
            joinedItems = new ArrayList<>(joinedRecent);
            joinedItems.addAll(joinedExpired);
        }
        return joinedItems;
    }

    public static class Item {

        public final ContactSelectModel contact;

        public Item(ContactSelectModel contact) {
            this.contact = contact;
        }
    }
}
