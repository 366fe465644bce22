/*
 * Holds one page of contact search results and converts it in both directions. fromIdl turns the
 * service's OrgContactModelList into a SearchContactList, and toOrgNodeItemWrapper turns that into
 * the OrgNodeItemWrapperObject used by the org-directory side. Paging state (totalCount,
 * nextCursor, hasMore) and the query echoes are copied across unchanged, and each contact passes
 * through SearchContact.
 */
package taurus;

import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModel;
import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModelList;
import com.alibaba.android.dingtalk.search.base.idl.object.SearchExtra2OrgListModel;
import com.alibaba.android.dingtalk.search.base.idl.object.SearchTipsObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果集中最总的结果
 */
public class SearchContactList {

    public List<SearchContact> contacts;
    public int totalCount;
    public String nextCursor;
    public boolean hasMore;
    public String logMap;
    public List<String> realQuerys;
    public String showText;
    public String moreInput;
    public SearchTipsObject searchTips;

    public static SearchContactList fromIdl(OrgContactModelList idl) {
        if (idl == null) {
            return null;
        }
        SearchContactList ret = new SearchContactList();

        // contacts stays null when the model list is null or empty, and null entries are dropped.
        if (idl.orgContactModelList != null && !idl.orgContactModelList.isEmpty()) {
            List<SearchContact> contacts = new ArrayList<>();
            for (OrgContactModel modelItem : idl.orgContactModelList) {
                SearchContact contact = SearchContact.fromIdl(modelItem);
                if (contact != null) {
                    contacts.add(contact);
                }
            }
            ret.contacts = contacts;
        }

        ret.totalCount = LongParser.unbox(idl.totalCount);
        ret.nextCursor = idl.nextCursor;
        ret.hasMore = LongParser.unboxOrDefault(idl.hasMore, false);
        ret.logMap = idl.logMap;
        // Copied into a new list so later changes to the model's list do not reach this object.
        ret.realQuerys = idl.realQuerys != null ? new ArrayList<>(idl.realQuerys) : null;
        ret.showText = idl.showText;
        ret.moreInput = idl.moreInput;
        SearchTipsObject tips = SearchTipsObject.fromIdl(idl.searchTipsModel);
        ret.searchTips = tips;
        return ret;
    }

    public static OrgNodeItemWrapperObject toOrgNodeItemWrapper(SearchContactList o) {
        if (o == null) {
            return null;
        }
        OrgNodeItemWrapperObject object = new OrgNodeItemWrapperObject();
        // Null when contacts is null or empty, since SearchContact.toOrgNodeItemList returns null
        // in both cases.
        object.orgNodeItemObjectList = SearchContact.toOrgNodeItemList(o.contacts);
        object.totalCount = o.totalCount;
        object.nextCursor = o.nextCursor;
        object.hasMore = o.hasMore;
        object.logMap = o.logMap;
        object.realQueries = o.realQuerys != null ? new ArrayList<>(o.realQuerys) : null;
        object.showText = o.showText;
        object.moreInput = o.moreInput;
        // Search tips travel inside a SearchExtra2OrgListModel rather than directly on the
        // wrapper.
        SearchExtra2OrgListModel model = new SearchExtra2OrgListModel();
        model.searchTipsObject = o.searchTips;
        object.searchExtra = model;
        return object;
    }
}
