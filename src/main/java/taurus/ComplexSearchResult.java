/*
 * What one global search answers, per category: staff, groups, organizations (each one page of
 * hits with its count, more-pages flag and request id), chat messages (the count, the hits for the
 * chat tab and the few shown in the "all" tab) and apps, tagged with the keyword it answers so the
 * search page can drop answers to an older keyword. ChatSearchResult carries the counts per
 * category that the "all" tab and the chat tab show; Result is what ChatMsgSearchNewUtil gathers
 * over the pages of one chat search (records newest first, the count, whether more follow).
 */
package taurus;

import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.StaffListModel;
import com.alibaba.taurus.models.SearchChatRecordModel;

import java.util.ArrayList;
import java.util.List;

public class ComplexSearchResult {
    public String keyword;
    public StaffListModel staffResult = new StaffListModel();
    public GroupListModel groupResult = new GroupListModel();
    public OrganizationListModel orgResult = new OrganizationListModel();
    public ChatResult chatResult = new ChatResult();
    public AppSearchListResult appResult = new AppSearchListResult();

    public static class ChatResult {
        public int count;
        public boolean hasMore;
        public List<SearchChatRecordModel> list = new ArrayList<>();
        public List<SearchChatRecordModel> allTabList = new ArrayList<>();
    }

    public static class Result {
        public List<SearchChatRecordModel> records = new ArrayList<>();
        public boolean hasMore;
        public int totalCount;
    }

    public static class ChatSearchResult {
        public int staffCount;
        public int orgCount;
        public int groupCount;
        public int chatCount = -1;
        public int appCount;
    }
}
