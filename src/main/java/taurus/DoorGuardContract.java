/*
 * Pairs the door-guard presenter, which takes an invite and the user's accept or reject, with its
 * view, which shows loading, hardware status and toast messages.
 */
package taurus;

import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.external.hardware.data.HardwareStatus;

public class DoorGuardContract {

	public interface InvitePresenter extends BasePresenter {
		public void onInviteReceived(VideoConfInviteObject inviteObject);

		public void onReject();

		public void onAccept();

		public void start();

		public void stop();

		public void destroy();
	}

	public interface DoorGuardView extends BasePresenter2<InvitePresenter> {

		public void showLoading();

		public void hideLoading();

		public void showHardwareStatus(HardwareStatus status);

		public void showToast(int resId);
	}

}
