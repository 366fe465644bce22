/*
 * Base presenter for the appointment screen that stores its view and caches the view's activity; a
 * null view leaves activity null.
 */
package taurus;

import android.app.Activity;

public abstract class BaseActivityPresenter implements ConfAppointmentContract.ConfAppointmentActions {
    protected ConfAppointmentContract.ConfAppointmentView view;
    protected Activity activity;

    public BaseActivityPresenter(ConfAppointmentContract.ConfAppointmentView view) {
        this.view = view;
        if (this.view != null) {
            this.activity = this.view.getActivity();
        }
    }
}
