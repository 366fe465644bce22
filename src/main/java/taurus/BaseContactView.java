/*
 * The base of the contact selector's list views. Like the components (BaseContactComponent), it
 * takes from the hosting activity's intent what the selection shares: the external params and the
 * selection view model (looked up in ContactSelectDataStore under the key the intent carries, else
 * the activity's own). The subclass supplies its root view (getRootView) and shows each page of
 * data the presenter renders, the loading state and the empty state.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

@SuppressWarnings("rawtypes")
public abstract class BaseContactView<D, P extends BaseComponentPresenter> extends BaseComponentView<D, P> {

    protected final Activity activity;
    protected final ContactSelectExternalParams params;
    protected final ContactSelectViewModel selectModel;

    public BaseContactView(Activity activity) {
        super(activity);
        this.activity = activity;
        Intent intent = activity.getIntent();
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Object external = extras.getSerializable("contactSelectExternalParams");
        params = external instanceof ContactSelectExternalParams
                ? (ContactSelectExternalParams) external : new ContactSelectExternalParams();
        ContactSelectViewModel viewModel = ContactSelectDataStore.getInstance()
                .getViewModel(extras.getString("contactSelectViewModel"));
        if (viewModel == null) {
            viewModel = activity instanceof FragmentActivity
                    ? ViewModelProviders.of((FragmentActivity) activity).get(ContactSelectViewModel.class)
                    : new ContactSelectViewModel();
        }
        selectModel = viewModel;
    }

    /** The root view of this list. */
    public abstract View getRootView();

    @Override
    public View getContentView() {
        return getRootView();
    }

    /** A page of data the presenter loaded; the subclass shows it. */
    public void renderData(D data) {
        setData(data);
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
