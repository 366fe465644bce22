/*
 * Bridges a web page and the app's in-process broadcasts. send turns a page message into a
 * LocalBroadcastManager broadcast, after renaming some names, while add registers, at most once
 * each, one of four receivers that turn matching broadcasts back into page events through
 * dispatchEvent or ChannelNotify. The four receiver fields are the shared state: each stays null
 * until its add name is first requested, and onDestroy unregisters and clears whichever are set.
 * showModal, closeModal and hideCloseButton drive a guide modal or dialog activity, and the last
 * one always touches its view on the main thread.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.WebViewDialogActivity;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityHelper;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.JsonUtils3;
import taurus.StringUtils2;
import taurus.MainThreadHandler3;

public class Notify extends Plugin {

	/**
	 * Each receiver is created lazily by its handle method and set back to null in onDestroy, so a
	 * non-null field means it is currently registered.
	 */
	BroadcastReceiver mCheckinReceiver = null;
	BroadcastReceiver mHostCheckinReceiver = null;
	BroadcastReceiver mQrScanReceiver = null;
	BroadcastReceiver mEventPunchResultReceiver = null;

	@PluginAction(async = false)
	public ActionResponse send(ActionRequest request) {
		// optString yields an empty string when a key is absent, so a missing name makes send do
		// nothing but return OK.
		String name = request.args.optString("name");
		String data = request.args.optString("data");
		if ( !TextUtils.isEmpty(name) ) {

			// Some page names are mapped onto the action names that native listeners use; for
			// example both ding conference names, location changed and date changed, end up
			// broadcast as internal_ding_conference_location_changed.
			if ( "crm_client_refresh".equals(name) ) {
				name = "action_crm_client_refresh";
			} else if ( TextUtils.equals("internal_channel_auth_result", name) ) {
				// The channel auth result is not broadcast at all: it opens the channel detail
				// screen when the host is an Activity and returns OK either way, skipping the
				// broadcast below.
				Context context = getContext();
				if ( context != null && context instanceof Activity ) {
					IMInterface.getInterfaceImpl().nav2ChannelDetailActivity((Activity) context, data);
				}
				return new ActionResponse(ActionResponse.Status.OK);
			} else if ( "im_robot_change".equals(name) ) {
				name = "light_app_im_robot_change";
			} else if ( "internal_ding_conference_location_changed".equals(name) || "internal_ding_conference_date_changed".equals(name) ) {
				name = "internal_ding_conference_location_changed";
			}

			if ( !TextUtils.isEmpty(name) ) {
				// The possibly rewritten name becomes the intent action, and the raw data string
				// always travels as the data extra.
				Intent intent = new Intent(name);
				if ( "internal_action_privacy_agreement".equals(name) ) {
					Tracker2.getStatistics().ctrlClicked("privacy_jsapi_notify");
					RuntimeTrace.trace("lg_privacy","","lg_privacy",new Object[]{"from jsapi"});
					// For the privacy agreement the data is parsed first and, if it yields a
					// non-empty origin, that origin is added as the from extra before the
					// broadcast is sent.
					String from = ContactInterface.getInterfaceImpl().parsePrivacyAgreement(getContext(), data);
					if ( !TextUtils.isEmpty(from) ) {
						intent.putExtra("from",from);
					}
				}
				intent.putExtra("data", data);
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

				// After broadcasting a friend note and label result the host activity closes
				// itself; focus falls back to the decor view so there is always a view to hide the
				// soft keyboard from before finish.
				if ( name.equals("SET_FRIEND_NOTE_AND_LABEL") && getContext() instanceof Activity ) {
                    Activity activity = (Activity) getContext();
                    View view = activity.getCurrentFocus();
                    if (view == null) {
						view = activity.getWindow().getDecorView();
						view.requestFocus();
					}
					ActivityUtils.hideSoftInput(activity, view);
					activity.finish();
				}
			}
		}
		return new ActionResponse(ActionResponse.Status.OK);
	}

	/**
	 * 根据 name 注册对应的广播监听
	 */
	@PluginAction(async = false)
	public ActionResponse add(ActionRequest request) {
		// Unknown or empty names register nothing but still get OK, and repeated calls with the
		// same name add no second receiver because each handler checks its field first.
		String name = request.args.optString("name");
		if ( !TextUtils.isEmpty(name) && name.equals("autoCheckIn") ) {
			handleAutoCheckIn();
		} else if ( !TextUtils.isEmpty(name) && "hostCheckIn".equals(name) ) {
			// The host of the calling page URL is what later host check-in broadcasts must match.
			handleHostCheckIn(Uri.parse(request.url).getHost());
		} else if ( !TextUtils.isEmpty(name) && "qrscanCommonNotify".equals(name) ) {
			handleQrScan();
		} else if ( TextUtils.equals("eventPunchResultEvent",name) ){
			handleEventPunchResult();
		}

		return new ActionResponse(ActionResponse.Status.OK);
	}


	/**
	 * 收到自动签到的广播，抛事件给web层
	 */
	private void handleAutoCheckIn() {
		// Only broadcasts with a non-empty checkInType become an autoCheckIn event carrying that
		// type; others are ignored.
		if (mCheckinReceiver == null) {
			mCheckinReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent data) {
					String action = data.getAction();
					if ("com.alibaba.lightapp.runtime.checkin_ACTION".equals(action)) {
						String checkInType = data.getStringExtra("checkInType");
						if (!TextUtils.isEmpty(checkInType)) {
							JSONObject event_data = new JSONObject();
							try {
								event_data.put("checkInType", checkInType);
								dispatchEvent("autoCheckIn", event_data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};

			IntentFilter filter = new IntentFilter("com.alibaba.lightapp.runtime.checkin_ACTION");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCheckinReceiver, filter);
		}
	}

	/**
	 * True only when the broadcast carries an appIds list and the plugin runs inside a
	 * TheOneActivityHelper whose app id is in that list; any exception, such as a failed cast of
	 * the extra, is logged and treated as no match.
	 */
	private boolean matchCurrentMiniApp( Intent data ) {
		boolean matchCurrent = false;
		try {
            List appIds = (List) data.getSerializableExtra("appIds");
            IPluginManagerContext mPluginManagerContext = getIPluginManagerContext();
            if ( appIds != null && mPluginManagerContext instanceof TheOneActivityHelper) {
				String appId = ((TheOneActivityHelper) mPluginManagerContext).getApp().getAppId();
				matchCurrent = appIds.contains(appId);
			}
		} catch ( Throwable t ) {
			MiniLogger.traceApi(TAG, "isForCurrentMiniApp throws", t.getMessage());
		}
		return matchCurrent;
	}
	/**
	 * 收到第三方自动打卡的广播，抛事件给web层
	 */
	private void handleHostCheckIn(String h5Host) {
		// Only the first call registers, so the h5Host captured then is used for every later
		// broadcast even if add is called again from another host.
		if (mHostCheckinReceiver == null) {
			mHostCheckinReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent data) {
					String action = data.getAction();
					if ("com.alibaba.lightapp.runtime.host_checkin_ACTION".equals(action)) {
						String domain = data.getStringExtra("domain");
						// domain 与当前 host 匹配，或灰度开关打开且 appIds 包含当前小程序时，才发出事件
						if ((!TextUtils.isEmpty(domain) && TextUtils.equals(h5Host, domain))
								|| (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5015x_check_in_android") && matchCurrentMiniApp(data))) {
							// A match sends the name and value extras twice: as a hostCheckIn page
							// event and, converted to a fastjson object, through ChannelNotify.
							JSONObject event_data = new JSONObject();
							try {
								String name = data.getStringExtra("name");
								event_data.put("name",name);
								event_data.put("value",data.getStringExtra("value"));
								RuntimeTrace.trace("lightapp",TAG,StringUtils2.concat(new String[]{"handleHostCheckIn dispatchEvent success ",name}));
								dispatchEvent("hostCheckIn", event_data);
								ChannelNotify.notify("internal.notify", "hostCheckIn", com.alibaba.fastjson.JSONObject.parseObject(event_data.toString()));
							} catch (JSONException e) {
								RuntimeTrace.trace("lightapp",TAG,StringUtils2.concat(new String[]{"handleHostCheckIn dispatchEvent err",e.getMessage()}));
							}
						} else {
							// Both failed conditions end here, tracing the received domain and the
							// expected host.
							RuntimeTrace.trace("lightapp",TAG,StringUtils2.concat(new String[]{"handleHostCheckIn fail, host not match ",domain," ",h5Host}));
						}
					}
				}
			};

			IntentFilter filter = new IntentFilter("com.alibaba.lightapp.runtime.host_checkin_ACTION");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mHostCheckinReceiver, filter);
		}
	}


	/**
	 * 通用扫码结果接受插口
	 *
	 */
	private void handleQrScan() {
		// The page receives whatever JSON object the scan broadcast carries; a missing or
		// unparsable string yields an empty object rather than no event.
		if (mQrScanReceiver == null) {
			mQrScanReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent data) {
					String action = data.getAction();
					if ("web_view_qr_scan_push_event".equals(action)) {
						String json = data.getStringExtra("web_view_qr_scan_json_string");
						JSONObject event_data = null;
						if (!TextUtils.isEmpty(json)) {
							try {
								event_data = new JSONObject(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (event_data == null) {
							event_data = new JSONObject();
						}
						dispatchEvent("qrscanCommonNotify", event_data);
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("web_view_qr_scan_push_event");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mQrScanReceiver, filter);
		}
	}

    private void handleEventPunchResult() {
        // Unlike the others, this receiver is registered on the application context from
        // AppContextHolder, and onDestroy unregisters it the same way; the parsed array is
        // forwarded only through ChannelNotify under the value key, not as a page event.
        if (mEventPunchResultReceiver == null) {
            mEventPunchResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent == null) {
                        return;
                    }
                    JSONArray eventPunchResult = JsonUtils3.parseArray(intent.getStringExtra("intent_key_event_punch_result"));
                    com.alibaba.fastjson.JSONObject eventData = new com.alibaba.fastjson.JSONObject();
                    eventData.put("value",eventPunchResult);
                    ChannelNotify.notify("internal.notify", "eventPunchResultEvent", eventData);
                }
            };
            IntentFilter filter = new IntentFilter("intent_action_receive_event_punch_result");
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(mEventPunchResultReceiver, filter);
        }
    }

	@PluginAction(async = false)
	public ActionResponse showModal(ActionRequest request) {
		String url = request.args.optString("url");
		// Returns ERROR without navigating when the plugin context is not an Activity.
		if ( getContext() instanceof Activity ) {
			ContactInterface.getInterfaceImpl().navToUserGuideTask((Activity)getContext(), url);
			return new ActionResponse(ActionResponse.Status.OK);
		} else {
			return new ActionResponse(ActionResponse.Status.ERROR, "Context NOT instanceof Activity!!!");
		}
	}

	@PluginAction(async = false)
	public ActionResponse closeModal(ActionRequest request) {
		String url = request.args.optString("url");
		// Closing is done by broadcast, so whatever listens for this action decides which dialog
		// to close; an empty url adds no extra.
		Intent intent = new Intent("action_im_top_close_new_task_dialog");
		if( !TextUtils.isEmpty(url) ) {
			intent.putExtra("url", url);
		}
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		return new ActionResponse(ActionResponse.Status.OK);
	}

	/**
	 * 隐藏dialog Activity的close按钮
	 */
	@PluginAction(async = false)
	public ActionResponse hideCloseButton(ActionRequest request) {
		// Views may only be touched on the main thread, so off-main calls post the work and OK is
		// returned before the button is actually hidden.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            hideCloseButtonInner();
        } else {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    hideCloseButtonInner();
                }
            });
        }
		return new ActionResponse(ActionResponse.Status.OK);
	}

	private void hideCloseButtonInner() {
		// Does nothing unless the host is a WebViewDialogActivity with a close button view; GONE
		// also frees the button's layout space.
		if( getContext() instanceof WebViewDialogActivity ) {
            View view = ((WebViewDialogActivity) getContext()).findViewById(R.id.dialog_close_button);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
	}

    @Override
	public void onDestroy() {
    	// Each receiver is unregistered and nulled so a later add could register it afresh.
    	if ( mCheckinReceiver != null ) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCheckinReceiver);
			mCheckinReceiver = null;
		}

		if ( mHostCheckinReceiver != null ) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mHostCheckinReceiver);
			mHostCheckinReceiver = null;
		}

		if ( mQrScanReceiver != null ){
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mQrScanReceiver);
			mQrScanReceiver = null;
		}

        if(mEventPunchResultReceiver != null){
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(mEventPunchResultReceiver);
            mEventPunchResultReceiver = null;
        }
    }
}
