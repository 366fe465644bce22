/*
 * Converts organisation search hits from SearchOrgModel into SearchOrg, copying name, corpId and
 * industry and unboxing orgId through LongParser.
 */
package taurus;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchOrgModel;

import java.util.ArrayList;
import java.util.List;

public class SearchOrg {
    public long orgId;
    public String name;
    public String corpId;
    public String industry;

    public static SearchOrg fromIdl(SearchOrgModel idl) {
        if (idl == null) {
            return null;
        }

        SearchOrg searchOrg = new SearchOrg();
        searchOrg.orgId = LongParser.unbox(idl.orgId);
        searchOrg.name = idl.name;
        searchOrg.corpId = idl.corpId;
        searchOrg.industry = idl.industry;
        return searchOrg;
    }

    /**
     * Null input gives null and an empty list gives an empty list. Null models are skipped, so the
     * result holds no null entries.
     */
    public static List<SearchOrg> fromIdlList(List<SearchOrgModel> idlList) {
        if (idlList == null) {
            return null;
        }
        List<SearchOrg> ret = new ArrayList<>();
        for (SearchOrgModel idl : idlList) {
            if (idl == null) {
                continue;
            }
            SearchOrg searchOrg = SearchOrg.fromIdl(idl);
            ret.add(searchOrg);
        }
        return ret;
    }

}
