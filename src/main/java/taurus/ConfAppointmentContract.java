/*
 * Pairs the appointment screen's view with its actions. The view receives loaded info and boolean
 * create, update and cancel outcomes, while ConfAppointmentActions lists the requests the
 * presenter serves.
 */
package taurus;

import android.app.Activity;

/**
 * The conference reservation contract
 */
public class ConfAppointmentContract {
    public static interface ConfAppointmentView extends BasePresenter2<BasePresenter>{
        void showError(String errorCode, String errorMessage);
        void showLoading();
        void dismissLoading();
        boolean isActive();
        void showConfInfo(ApmtConfInfo data);
        void onCreateResult(boolean bSuccess);
        void onUpdateResult(boolean bSuccess);
        void onCancelResult(boolean bSuccess);
        Activity getActivity();
    }

    public static interface ConfAppointmentActions extends BasePresenter{
        void loadConference(ApmtConfGetObject object);
        void createAppointment(ApmtConfCreateObject object);
        void updateAppointment(ApmtConfUpdateObject object);
        void cancelAppointment(ReservedConfRequestFactory object);
        /**
         * ConfAppointmentPresenter answers with the id saved from its last successful create.
         */
        String getAppointId();
    }
}
