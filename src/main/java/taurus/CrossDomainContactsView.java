/*
 * View of the contact picker's cross-domain section (CrossDomainContactsComponent): the user's
 * other contact domains, one row each; rows of the domains the caller disabled are greyed out.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.components.crossdomaincontacts.CrossDomainContactViewAdapter;
import com.alibaba.taurus.contactselect.components.crossdomaincontacts.CrossDomainContactsComponentPresenter;

import java.util.List;

public class CrossDomainContactsView extends BaseComponentView<CrossDomainContactsData, CrossDomainContactsComponentPresenter> {

    private final RecyclerView recyclerView;
    private final CrossDomainContactViewAdapter adapter = new CrossDomainContactViewAdapter(null, null);

    public CrossDomainContactsView(Activity activity) {
        super(activity);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    public void setDisabledDomains(List<String> disabledDomains) {
        adapter.setDisabledDomainCodes(disabledDomains);
    }

    @Override
    public void setData(CrossDomainContactsData data) {
        super.setData(data);
        if (data != null) {
            adapter.setData(data.domains, data.disabledDomains);
        }
    }
}
