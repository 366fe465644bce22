/*
 * Shares the objects of one contact selection (its event processor and view models) between the
 * screens of that selection: the first screen stores them under generated keys and passes the keys
 * on in the intent, the next screens look them up. Entries stay until they are replaced or removed.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ContactSelectDataStore {
    private static final ContactSelectDataStore INSTANCE = new ContactSelectDataStore();

    private final AtomicLong sequence = new AtomicLong();
    private final Map<String, EventProcessor> eventProcessors = new ConcurrentHashMap<>();
    private final Map<String, ContactSelectViewModel> viewModels = new ConcurrentHashMap<>();
    private final Map<String, ContactSelectModeMultiViewModel> multiViewModels = new ConcurrentHashMap<>();

    public static ContactSelectDataStore getInstance() {
        return INSTANCE;
    }

    private String generateKey(String kind, Activity activity) {
        String owner = activity == null ? "none" : activity.getClass().getName() + "@" + System.identityHashCode(activity);
        return kind + ":" + owner + ":" + sequence.incrementAndGet();
    }

    public String generateHandlerKey(Activity activity) {
        return generateKey("eventProcessor", activity);
    }

    public String generateViewModelKey(Activity activity) {
        return generateKey("contactSelectViewModel", activity);
    }

    public String generateMultiViewModelKey(Activity activity) {
        return generateKey("selectSupportMultiViewModel", activity);
    }

    public EventProcessor getEventProcessor(String key) {
        return key == null ? null : eventProcessors.get(key);
    }

    public void putEventProcessor(String key, EventProcessor processor) {
        if (key != null && processor != null) {
            eventProcessors.put(key, processor);
        }
    }

    public ContactSelectViewModel getViewModel(String key) {
        return key == null ? null : viewModels.get(key);
    }

    public void putViewModel(String key, ContactSelectViewModel viewModel) {
        if (key != null && viewModel != null) {
            viewModels.put(key, viewModel);
        }
    }

    public ContactSelectModeMultiViewModel getMultiViewModel(String key) {
        return key == null ? null : multiViewModels.get(key);
    }

    public void putMultiViewModel(String key, ContactSelectModeMultiViewModel viewModel) {
        if (key != null && viewModel != null) {
            multiViewModels.put(key, viewModel);
        }
    }
}
