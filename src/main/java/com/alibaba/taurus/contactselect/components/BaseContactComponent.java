/*
 * The base of the contact selection components. It takes from the hosting activity's intent what
 * the selection shares: the external params, the selection view model and the multi-mode view
 * model (looked up in ContactSelectDataStore under the keys the intent carries, else the
 * activity's own) and the event processor, to which the component's events go.
 */
package com.alibaba.taurus.contactselect.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import taurus.ContactSelectDataStore;

@SuppressWarnings("rawtypes")
public abstract class BaseContactComponent<V extends BaseComponentView, P extends BaseComponentPresenter>
        extends BaseComponent<V, P> {

    protected final Activity mContext;
    protected ContactSelectExternalParams mSelectExternalParams;
    protected ContactSelectViewModel mContactSelectViewModel;
    protected ContactSelectModeMultiViewModel mContactSelectMultiModeModel;

    public BaseContactComponent(Activity activity) {
        mContext = activity;
        Intent intent = activity.getIntent();
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Object params = extras.getSerializable("contactSelectExternalParams");
        mSelectExternalParams = params instanceof ContactSelectExternalParams
                ? (ContactSelectExternalParams) params : new ContactSelectExternalParams();

        ContactSelectDataStore store = ContactSelectDataStore.getInstance();
        mContactSelectViewModel = store.getViewModel(extras.getString("contactSelectViewModel"));
        if (mContactSelectViewModel == null) {
            mContactSelectViewModel = activity instanceof FragmentActivity
                    ? ViewModelProviders.of((FragmentActivity) activity).get(ContactSelectViewModel.class)
                    : new ContactSelectViewModel();
        }
        mContactSelectMultiModeModel = store.getMultiViewModel(extras.getString("selectSupportMultiViewModel"));
        if (mContactSelectMultiModeModel == null) {
            mContactSelectMultiModeModel = activity instanceof FragmentActivity
                    ? ViewModelProviders.of((FragmentActivity) activity).get(ContactSelectModeMultiViewModel.class)
                    : new ContactSelectModeMultiViewModel();
        }
        EventProcessor processor = store.getEventProcessor(extras.getString("eventProcessor"));
        if (processor != null) {
            setDispatchParent(processor);
        }
    }

    /** The component leaves its page: its presenter stops. */
    public void onComponentUnMounted(Context context) {
        onDestroy();
    }
}
