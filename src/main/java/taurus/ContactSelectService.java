/*
 * Opens the contact picker for a selection request and lets the requester end it: finish (take
 * the current selection) or cancel. Results reach the request's event handler.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.contactselect.ContactSelectParam;

public interface ContactSelectService {
    void openContactSelect(Context context, ContactSelectParam param);

    void startSelect(Context context, ContactSelectParam param);

    void finishSelect(ContactSelectParam param);

    void cancelSelect(ContactSelectParam param);

    /** The share services' names: launch / register open the picker, finish / unregister close it. */
    default void launch(Context context, ContactSelectParam param) {
        openContactSelect(context, param);
    }

    default void register(Context context, ContactSelectParam param) {
        openContactSelect(context, param);
    }

    default void finish(ContactSelectParam param) {
        finishSelect(param);
    }

    default void unregister(ContactSelectParam param) {
        finishSelect(param);
    }
}
