/*
 * Forwards global search fragment creation and contact search by mobile to SearchInterface, which
 * is fetched on every call. The search result arrives as a ContactSearchResultModel through the
 * DataCallback.
 */
package taurus;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;

public class SearchUtils {
    /**
     * The fully qualified return type names the same SearchInterface that is imported above.
     */
    private static com.alibaba.android.dingtalk.search.base.SearchInterface getSearchInterface() {
        return SearchInterface.getInterfaceImpl();
    }


    public static AbsSearchFragment getGlobalSearchFragment2() {
        return getSearchInterface().getGlobalSearchFragment();
    }

    public static void searchContactsByMobile2(final ContactSearchRequest contactSearchRequest,
                                                     final DataCallback<ContactSearchResultModel> callback) {
        getSearchInterface().searchContactsByMobile(contactSearchRequest, callback);
    }

}
