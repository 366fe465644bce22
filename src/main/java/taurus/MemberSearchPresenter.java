/*
 * Searches the loaded members of a member list: a query keeps the members whose shown name, nick,
 * alias or pinyin contains it (case ignored), an empty query brings back all of them; the view
 * shows the result in place of the list.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberSearchPresenter implements SearchContract.SearchPresenter {

    private final SearchContract.SearchView view;
    private final ChooseArgs args;

    public MemberSearchPresenter(SearchContract.SearchView view, ChooseArgs args) {
        this.view = view;
        this.args = args;
        view.setPresenter(this);
    }

    @Override
    public void search(String query) {
        List<MemberItem> result = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            args.setSearching(false);
            result.addAll(args.allMembers());
            view.replaceMembers(result);
            return;
        }
        args.setSearching(true);
        String key = query.toLowerCase(Locale.ROOT);
        for (MemberItem item : args.allMembers()) {
            if (matches(item.displayName(), key) || matches(item.nick(), key) || matches(item.alias(), key)
                    || matches(item.getSortName(), key)) {
                result.add(item);
            }
        }
        view.replaceMembers(result);
    }

    private static boolean matches(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }
}
