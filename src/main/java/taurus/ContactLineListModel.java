/*
 * Pages the current user's strip lines (loadData) and cooperations (loadContactLines) from the
 * contact service for the contact picker. A first load starts at page one; a load-more asks for the
 * page after the last one loaded and adds its rows to those already loaded. The result is the
 * whole list so far; a failure leaves the loaded pages as they were.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class ContactLineListModel {

    static final int PAGE_SIZE = 20;

    private final List<Organization> lines = new ArrayList<>();
    private int linePage;
    private final List<Organization> cooperations = new ArrayList<>();
    private int cooperationPage;

    public void loadData(final boolean loadMore, final ResultCallback<ContactLineResult> callback) {
        final int pageNo = loadMore ? linePage + 1 : 1;
        ServiceLocator.get(ContactService.class).pageMineStripLines(pageNo, PAGE_SIZE, true,
                new ResultCallback<PageResult<Organization>>() {
                    @Override
                    public void onSuccess(PageResult<Organization> page) {
                        if (!loadMore) {
                            lines.clear();
                        }
                        linePage = pageNo;
                        if (page.getList() != null) {
                            lines.addAll(page.getList());
                        }
                        ContactLineResult result = new ContactLineResult();
                        result.organizations = new ArrayList<>(lines);
                        result.hasMore = page.hasMore();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    public void loadContactLines(final boolean loadMore, final ResultCallback<ContactLineListResult> callback) {
        final int pageNo = loadMore ? cooperationPage + 1 : 1;
        ServiceLocator.get(ContactService.class).pageMineCooperations(pageNo, PAGE_SIZE, true,
                new ResultCallback<PageResult<Organization>>() {
                    @Override
                    public void onSuccess(PageResult<Organization> page) {
                        if (!loadMore) {
                            cooperations.clear();
                        }
                        cooperationPage = pageNo;
                        if (page.getList() != null) {
                            cooperations.addAll(page.getList());
                        }
                        ContactLineListResult result = new ContactLineListResult();
                        result.organizations = new ArrayList<>(cooperations);
                        result.hasMore = page.hasMore();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }
}
