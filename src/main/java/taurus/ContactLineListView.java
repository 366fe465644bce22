/*
 * View of the contact picker's strip line list (ContactLineListComponent): the user's strip lines,
 * one row each, a tap on a row handed to the OnLineClickListener; paging, loading and error
 * states as ContactOrganizationListView shows them.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListAdapter;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListPresenter;

public class ContactLineListView
        extends ContactOrganizationListView<ContactLineResult, ContactLineListPresenter, ContactLineListAdapter> {

    public interface OnLineClickListener {
        void onLineClick(Organization organization);
    }

    public ContactLineListView(Context context, boolean isHomeLine) {
        super(context, isHomeLine, new ContactLineListAdapter());
    }

    @Override
    protected void loadMore() {
        getComponentPresenter().loadMore();
    }

    public void setOnLineClickListener(OnLineClickListener listener) {
        adapter.setItemClickListener(listener::onLineClick);
    }

    public void showContactList(ContactLineResult result) {
        showData(result, result.hasMore);
        adapter.setOrganizations(result.organizations);
    }
}
