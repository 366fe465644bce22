/*
 * Drives a door-guard prompt that is shown for a video conference invite. onInviteReceived parses
 * the invite's ext info into a HardwareStatus and passes it to the view. onAccept and onReject
 * send that status, with the user's choice, to the open-door service and turn the reply into a
 * toast. The parsed status is kept in a field between the two steps, so an answer given before any
 * status was stored only shows an error toast. The view may be null, and every call to it is then
 * skipped.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.external.hardware.data.DingOpenDoorModel;
import com.alibaba.android.teleconf.external.hardware.data.HardwareStatus;
import com.alibaba.android.teleconf.external.hardware.idl.service.DidoDingOpenDoorIService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

public class DoorGuardPresenter implements DoorGuardContract.InvitePresenter {

	private static final String TAG = "DoorGuardControllerPresenter";

	/**
	 * Reply codes from the open-door service: 0 means success, 1 means offline, and any other
	 * value is treated as an error.
	 */
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_OFFLINE = 1;
	private static final int RESULT_ERROR = 2;
	/**
	 * A null reply is treated as an error.
	 */
	private static final int DEFAULT_RESULT = RESULT_ERROR;

	/**
	 * Sent as selfStatus for a reject; an accept sends 2.
	 */
	private static final int STATUS_REJECT = 10;

	/**
	 * 10 * 1000 = 10000 ms, set as the timeout on each open-door request.
	 */
	private static final int TIMEOUT_MS = 10 * 1000;

	private static final String PAGE_NAME = "Page_Miracle_door_guard_controller";

	private DoorGuardContract.DoorGuardView view;
	private HardwareStatus hardwareStatus;
	private Activity activity;

	/**
	 * Registers itself with the view so that the view can send taps back here.
	 */
	public DoorGuardPresenter(DoorGuardContract.DoorGuardView view, Activity activity) {
		this.view = view;
		this.activity = activity;

		if (this.view != null) {
			this.view.setPresenter(this);
		}
	}

	@Override
	public void onInviteReceived(VideoConfInviteObject inviteObject) {
		// Only invites of bizType 3 carry the hardware status as ext info
		if (inviteObject != null && inviteObject.bizType == 3) {
			AppLogger.log(TAG, "[onConfJoined] extinfo: " + inviteObject.extInfoJsonString);

			if (view != null) {
				view.showLoading();
			}
			try {
				// A parse failure stores an empty HardwareStatus, so a later accept or reject
				// still sends a request, with the fields left unset.
				hardwareStatus = JSON.parseObject(inviteObject.extInfoJsonString, HardwareStatus.class);
			} catch (Exception e) {
				hardwareStatus = new HardwareStatus();
			}
		}
		// Runs for every invite, so an invite that does not match shows whatever status was stored
		// before, which may be null.
		if (view != null) {
			view.showHardwareStatus(hardwareStatus);
		}
	}

	@Override
	public void onReject() {
		// The click event is logged after the request has been started.
		submitAction(false);

		Tracker2.getInstance().ctrlClicked(PAGE_NAME, "miracle_door_guard_controller_reject_click", null);
	}

	@Override
	public void onAccept() {
		submitAction(true);

		Tracker2.getInstance().ctrlClicked(PAGE_NAME, "miracle_door_guard_controller_accept_click", null);
	}

	private void showToast(int id) {
		if (view != null) {
			view.showToast(id);
		}
	}

	private void submitAction(final boolean accept) {
		if (view != null) {
			view.hideLoading();
		}

		// Without a status there is nothing to send, so this shows the network-error toast for the
		// chosen action and returns.
		if (hardwareStatus == null) {
			if (accept) {
				showToast(AppResources9.string.dt_conf_door_guard_toast_accept_binded_network_error);
			} else {
				showToast(AppResources9.string.dt_conf_door_guard_toast_reject_network_error);
			}
			return;
		}

		// The callback is passed through EventButler's newCallback together with the activity
		// before callOpenDoor receives it.
		callOpenDoor(accept, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(

				new ConfCallbacks.ObjectCallback<Integer>() {
					@Override
					public void onSuccess(Integer result) {
						// A null reply becomes 2, which leads to a network-error toast.
						if (result == null) {
							result = DEFAULT_RESULT;
						}
						AppLogger.log(TAG, "controller action: " + accept + ",submit result: " + result);
						// For an accept, the toast depends on isBinded. A bound device with reply
						// 1 shows the offline toast. An unbound device with reply 1 shows the
						// unbound network-error toast, because only 0 counts as success there.
						if (accept) {
							if (hardwareStatus != null && hardwareStatus.isBinded) {
								if (result == RESULT_SUCCESS) {
									showToast(AppResources9.string.dt_conf_door_guard_toast_accept_binded);
								} else if (result == RESULT_OFFLINE) {
									showToast(AppResources9.string.dt_conf_door_guard_toast_accept_binded_offline);
								} else {
									showToast(AppResources9.string.dt_conf_door_guard_toast_accept_binded_network_error);
								}
							} else {
								if (result == RESULT_SUCCESS) {
									showToast(AppResources9.string.dt_conf_door_guard_toast_accept_unbinded);
								} else {
									showToast(AppResources9.string.dt_conf_door_guard_toast_accept_unbinded_network_error);
								}
							}
						} else {
							if (result == RESULT_SUCCESS) {
								showToast(AppResources9.string.dt_conf_door_guard_toast_reject_binded);
							} else {
								showToast(AppResources9.string.dt_conf_door_guard_toast_reject_network_error);
							}
						}
					}

					@Override
					public void onFailure(String code, String msg, Throwable throwable) {
						AppLogger.log(TAG, "controller action: " + accept + ",error: " + code + "," + msg);
						// Failures use the same split as error replies: bound or unbound for an
						// accept, and a single toast for a reject.
						if (accept) {
							if (hardwareStatus != null && hardwareStatus.isBinded) {
								showToast(AppResources9.string.dt_conf_door_guard_toast_accept_binded_network_error);
							} else {
								showToast(AppResources9.string.dt_conf_door_guard_toast_accept_unbinded_network_error);
							}
						} else {
							showToast(AppResources9.string.dt_conf_door_guard_toast_reject_network_error);
						}
					}
				}, ConfCallbacks.ObjectCallback.class, activity));
	}

	/**
	 * Needs a non-null hardwareStatus, which submitAction checks before calling, and copies its
	 * ids into the request model.
	 */
	private void callOpenDoor(boolean accept, final ConfCallbacks.ObjectCallback<Integer> callback) {
		DingOpenDoorModel model = new DingOpenDoorModel();
		model.corpId = hardwareStatus.corpId;
		model.deviceUid = hardwareStatus.deviceUid;
		model.reservationUId = hardwareStatus.reservationUId;
		model.visitorId = hardwareStatus.visitorId;
		model.selfStatus = accept ? 2 : STATUS_REJECT;

		DidoDingOpenDoorIService didoDingOpenDoorIService = ServiceFactory.get(DidoDingOpenDoorIService.class);
		// When ServiceFactory returns no service, no request is made and the callback is never
		// called, so no toast appears.
		if (didoDingOpenDoorIService != null) {
			didoDingOpenDoorIService.speechControOpenDoor(model, new LoadCallback() {
				@Override
				public void onLoadSuccess(Object result) {
					// The reply is cast to Integer before it is delivered.
					deliverSuccess((Integer) result);
				}

				public void deliverSuccess(final Integer result) {
					if (callback != null) {
						callback.onSuccess(result);
					}
				}

				@Override
				public void onException(String errorCode, String reason, Throwable e) {
					if (callback != null) {
						callback.onFailure(errorCode, reason, e);
					}
				}

				@Override
				public Request.Builder getRequestBuilder() {
					// Takes the superclass's builder and sets the timeout on it; a null builder is
					// returned as it is.
					Request.Builder builder = super.getRequestBuilder();
					if (builder != null) {
						builder.timeout((long) TIMEOUT_MS);
					}
					return builder;
				}
			});
		}
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void destroy() {

	}

}
