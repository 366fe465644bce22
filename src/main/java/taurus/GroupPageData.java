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

    public void addOwnedRecent(Item item) {
        ownedRecent.add(item);
    }

    public void addOwnedExpired(Item item) {
        ownedExpired.add(item);
    }

    public void addJoinedRecent(Item item) {
        joinedRecent.add(item);
    }

    public void addJoinedExpired(Item item) {
        joinedExpired.add(item);
    }

    /** The owned groups, recent ones first, as a new list. */
    public List<Item> getOwnedItems() {
        return concat(ownedRecent, ownedExpired);
    }

    /** The joined groups, recent ones first, as a new list. */
    public List<Item> getJoinedItems() {
        return concat(joinedRecent, joinedExpired);
    }

    private static List<Item> concat(List<Item> recent, List<Item> expired) {
        List<Item> items = new ArrayList<>(recent);
        items.addAll(expired);
        return items;
    }

    public static class Item {

        public final ContactSelectModel contact;

        public Item(ContactSelectModel contact) {
            this.contact = contact;
        }
    }
}
