/*
 * Pairs the detail screen's view and presenter. The presenter loads a conference by id according
 * to a set type and handles accept, refuse and start; the view shows the results and launches the
 * conference.
 */
package taurus;

import com.alibaba.android.teleconf.data.ApmtBaseObject;

/**
 * The conference record detail contract
 */
public class ConfDetailContract {
    public static interface ConfDetailView extends BasePresenter2<BasePresenter> {
        void showProgress();
        void dismissProgress();
        void showRequestError(String code, String reason);
        boolean isActive();
        void showConfInfo(ApmtConfInfo data);
        void onAcceptResult(boolean ok);
        void hideLoading();
        void startTelConf(ApmtConfInfo confInfo);
        void startVideoConf(ApmtConfInfo confInfo);
    }

    public static interface ConfDetailPresenter extends BasePresenter {
        void setConfType(ApmtBaseObject.ApmtConfType confType);
        void loadConfDetail(String confId);
        void acceptAppointment();
        void refuseAppointment();
        void startConference();
    }
}
