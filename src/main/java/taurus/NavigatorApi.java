/*
 * Contract for the navigation server operations: load all navigators, page through addable entries
 * by cursor and keyword, save the chosen main and extension items, and fetch badges for app ids,
 * all through ResultCallback.
 */
package taurus;

import com.alibaba.taurus.home.server.bean.TotalNavigator;
import com.alibaba.taurus.navigator.bean.NavigatorAddModular;
import com.alibaba.taurus.navigator.bean.NavigatorBadge;

import java.util.ArrayList;
import java.util.List;

public interface NavigatorApi {

    void fetchNavigators(ResultCallback<TotalNavigator> resultCallback);

    void fetchAddableNavigators(int cursor, int pageSize, String keyWord, ResultCallback<ArrayList<NavigatorAddModular>> resultCallback);

    void saveNavigationCheck(List<String> mineNavigationItems, List<String> extensionNavigationItems, ResultCallback<Boolean> resultCallback);

    void fetchBadges(List<String> appIds, ResultCallback<List<NavigatorBadge>> resultCallback);

}
