/*
 * The contact picker behind ContactSelectService, published by the picker module's init route
 * (/contactselect/init, which ContactSelectLaunchTask navigates at launch). openContactSelect keeps what the pick shares in
 * ContactSelectDataStore (an event processor that hands the picker's events to the request's
 * handler, the selection with the request's preselected contacts, and its multi-select mode) and
 * opens the picker page (URL_CONTACT_SELECT, ContactSelectActivity) on their keys. The picker page
 * closes once it has handed on EVENT_SELECT_FINISH or EVENT_SELECT_CANCEL to a handler that answers
 * false; a handler that answers true (a confirm dialog, a chat or share still to open) closes it
 * through finishSelect or cancelSelect.
 */
package taurus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.taurus.contactselect.ContactSelectActivity;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.Map;
import java.util.WeakHashMap;

public class ContactSelectServiceImpl implements ContactSelectService {

    /** The event processor key of each open pick, so that finishSelect and cancelSelect find its page. */
    private final Map<ContactSelectParam, String> processorKeys = new WeakHashMap<>();

    /** The module's init: publishes the picker, unless one is registered already. */
    public void init(Context context) {
        if (ServiceLocator2.getService(ContactSelectService.class) == null) {
            ServiceLocator2.registerService(ContactSelectService.class, this);
        }
    }

    @Override
    public void openContactSelect(Context context, final ContactSelectParam param) {
        if (context == null || param == null) {
            return;
        }
        // The pick's selection and mode are LiveData, which take values on the main thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> openContactSelect(context, param));
            return;
        }
        ContactSelectDataStore store = ContactSelectDataStore.getInstance();
        final String processorKey = store.generateHandlerKey(null);
        EventProcessor processor = new EventProcessor();
        processor.registerEventHandler(event -> {
            boolean handled = param.eventHandler != null && param.eventHandler.handleEvent(event);
            // A handler that answers true settles the picker itself (finishSelect / cancelSelect).
            if (!handled && (TextUtils.equals(event.name, "EVENT_SELECT_FINISH") || TextUtils.equals(event.name, "EVENT_SELECT_CANCEL"))) {
                ContactSelectActivity.close(processorKey);
            }
            return handled;
        });
        store.putEventProcessor(processorKey, processor);

        ContactSelectViewModel selection = new ContactSelectViewModel();
        if (param.selectedModels != null) {
            for (ContactSelectModel model : param.selectedModels) {
                selection.getContactSelectData().addContact(model);
            }
        }
        String selectionKey = store.generateViewModelKey(null);
        store.putViewModel(selectionKey, selection);
        ContactSelectModeMultiViewModel mode = new ContactSelectModeMultiViewModel();
        mode.getMultiMode().setValue(param.multiSelect);
        String modeKey = store.generateMultiViewModelKey(null);
        store.putMultiViewModel(modeKey, mode);

        ContactSelectExternalParams external = new ContactSelectExternalParams();
        if (param.maxCount > 0) {
            external.maxSelectCount = param.maxCount;
        }
        external.supportMultiChoose = param.multiSelect;
        external.selectType = param.selectType;
        external.conversationId = param.conversationId;
        // The requesters give the ones already chosen under either name.
        if (param.selectedUserIds != null) {
            external.selectedContactList.addAll(param.selectedUserIds);
        }
        if (param.selectedIds != null) {
            external.selectedContactList.addAll(param.selectedIds);
        }
        if (param.disabledIds != null) {
            external.disableStaffList.addAll(param.disabledIds);
        }

        synchronized (processorKeys) {
            processorKeys.put(param, processorKey);
        }
        Router.getInstance().build(ContactSelectConstants.URL_CONTACT_SELECT)
                .withString(ContactSelectConstants.KEY_ACTIVITY_TITLE, param.title)
                .withSerializable("contactSelectExternalParams", external)
                .withString("eventProcessor", processorKey)
                .withString("contactSelectViewModel", selectionKey)
                .withString("selectSupportMultiViewModel", modeKey)
                .navigation(context);
    }

    @Override
    public void startSelect(Context context, ContactSelectParam param) {
        openContactSelect(context, param);
    }

    @Override
    public void finishSelect(ContactSelectParam param) {
        closePage(param);
    }

    @Override
    public void cancelSelect(ContactSelectParam param) {
        closePage(param);
    }

    private void closePage(ContactSelectParam param) {
        String processorKey;
        synchronized (processorKeys) {
            processorKey = processorKeys.remove(param);
        }
        ContactSelectActivity.close(processorKey);
    }
}
