/*
 * Pairs the member search presenter, which filters the loaded members by a query, with the view
 * that takes queries and shows the matching members in place of the full list.
 */
package taurus;

import java.util.List;

public class SearchContract {

    public interface SearchView extends BasePresenter2<BasePresenter> {

        void onSearchQuery(String query);

        void replaceMembers(List<MemberItem> result);
    }

    public interface SearchPresenter extends BasePresenter {

        void search(String query);
    }
}
