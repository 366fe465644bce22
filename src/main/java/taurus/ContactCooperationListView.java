/*
 * View of the contact picker's cooperation list (ContactCooperationListComponent): the user's
 * cooperations (cross-organization address books), one row each with its logo, a tap on a row
 * handed to the OnItemClickListener; paging, loading and error states as ContactOrganizationListView
 * shows them.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.components.cooperation.ContactCooperationListAdapter;
import com.alibaba.taurus.contactselect.components.cooperation.ContactCooperationListPresenter;

public class ContactCooperationListView extends ContactOrganizationListView<ContactLineListResult,
        ContactCooperationListPresenter, ContactCooperationListAdapter> {

    public interface OnItemClickListener {
        void onItemClick(Organization organization);
    }

    public ContactCooperationListView(Context context, boolean isHomeLine) {
        super(context, isHomeLine, new ContactCooperationListAdapter());
    }

    @Override
    protected void loadMore() {
        getComponentPresenter().loadMore();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener::onItemClick);
    }

    public void showLoadFailed() {
        showError();
    }

    public void showResult(ContactLineListResult result) {
        showData(result, result.hasMore);
        adapter.setOrganizations(result.organizations);
    }
}
