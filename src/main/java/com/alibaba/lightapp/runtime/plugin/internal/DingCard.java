/*
 * Lets a light app bind and unbind the user's work mobile number and keeps the cached user profile
 * in step with that. Binding is immediate: it broadcasts a local update intent carrying the
 * number, writes the number into the profile and returns OK. Unbinding first shows a password
 * dialog through verifyPwd and works from what comes back. A correct password triggers the remote
 * unset call, an empty-extra broadcast, a cleared profile and success with clickIndex 1.
 * Cancelling gives success with clickIndex 0, a wrong password gives error 15, and any other
 * failure gives error 11. getErrorMsg packs error codes and messages into a JSON string for these
 * failures.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.DingCardIService;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.idl.client.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.StringUtils2;
import taurus.UserProfileEngine;

public class DingCard extends Plugin {
	private static final String TAG = DingCard.class.getSimpleName();
    
	@PluginAction(async = true)
	public ActionResponse bindWorkMobile(ActionRequest actionRequest) {
		// A missing key yields an empty string, which takes the error branch below.
		String workMobile = actionRequest.args.optString("workMobile");
		
		if (!TextUtils.isEmpty(workMobile)) {
			// Unbinding sends this same action with no extras; here the number extra is always
			// present and the country code extra is optional.
			Intent workMobileIntent = new Intent("com.alibaba.dingtalk.runtimebase.WORK_MOBILE_UPDATE");
			workMobileIntent.putExtra("ding_card_work_mobile", workMobile);
			
			String stateCode = actionRequest.args.optString("countryCode");
			// The extra is added only when non-empty, but updateUserProfile below stores stateCode
			// as given, so the profile may receive an empty code.
			if (!TextUtils.isEmpty(stateCode)) {
				workMobileIntent.putExtra("ding_card_work_mobile_state_code", stateCode);
			}
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(workMobileIntent);
			updateUserProfile(workMobile, stateCode);
			RuntimeTrace.trace("lightapp", TAG, "Bind work-mobile success.");
			// Although declared async, this action answers directly in the returned response and
			// never uses the callbackId.
			return new ActionResponse(ActionResponse.Status.OK);
		} else {
			RuntimeTrace.trace("lightapp", TAG, "Bind work-mobile parameter invalid !");
			return new ActionResponse(ActionResponse.Status.ERROR, "WorkMobile can not be null");
		}
	}

	@PluginAction(async = true)
	public ActionResponse unbindWorkMobile(ActionRequest actionRequest) {
        // Captured as final so the nested dialog and network callbacks can report back after this
        // method has returned its deferred response.
        final String callbackId = actionRequest.callbackId;
        
        final String workMobile = actionRequest.args.optString("workMobile");
        
        if (!TextUtils.isEmpty(workMobile)) {
            actionRequest.args.optString("countryCode");
            verifyPwd(new DataCallback<Boolean>() {
                @Override
                public void onDataReceived(Boolean data) {
                    if (data) {
                        // Reached only after the password check returns true; the remote unset
                        // call then decides the final result.
                        ServiceFactory.get(DingCardIService.class).unsetWorkMobile(workMobile, new LoadCallback<Void>() {
                            @Override
                            public void onLoadSuccess(Void aVoid) {
                                Intent workMobileIntent = new Intent("com.alibaba.dingtalk.runtimebase.WORK_MOBILE_UPDATE");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(workMobileIntent);
                                
                                RuntimeTrace.trace("lightapp", TAG, "Unbind work-mobile success.");
                                // Both profile fields are reset to empty strings rather than
                                // removed, matching what the broadcast without extras signals.
                                updateUserProfile("", "");
                                JSONObject actionResponseJson = new JSONObject();
                                try {
                                    // clickIndex 1 tells the caller the user confirmed and the
                                    // unbind completed; the cancel path reports clickIndex 0
                                    // through success as well.
                                    actionResponseJson.put("clickIndex", 1);
                                } catch (JSONException e) {
                                }
                                success(actionResponseJson, callbackId);
                            }

                            @Override
                            public void onException(String code, String msg, Throwable throwable) {
                                RuntimeTrace.trace("lightapp", TAG, StringUtils2.join(new String[]{"Unbind work-mobile fail: ", code, ",", msg}));
                                // Remote failures are wrapped under error code 11, with the
                                // service's own code and message carried inside the JSON message.
                                fail(buildErrorResult(11, getErrorMsg(code, msg)), callbackId);
                            }
                        });
                    } else {
                        // A false result means the check ran but the password did not match; this
                        // reports error 15 with the message {"code":"15","message":"Pwd is
                        // wrong"}.
                        fail(buildErrorResult(15, getErrorMsg(String.valueOf(15), "Pwd is wrong")), callbackId);
                    }
                }

                @Override
                public void onException(String code, String errorMessage) {
                    try {
                        // Only "-1" (cancel) is turned into a success. Any other numeric code,
                        // such as "-2" from an empty password, and any non-numeric code are
                        // reported as error 11. For example, "-2" gives
                        // {"code":"-2","message":"Pwd is empty"}.
                        int errorCode = Integer.parseInt(code);
                        // -1 means the password dialog was cancelled
                        if (errorCode == -1) {
                            JSONObject actionResponseJson = new JSONObject();
                            try {
                                actionResponseJson.put("clickIndex", 0);
                            } catch (JSONException e) {
                            }
                            success(actionResponseJson, callbackId);
                        } else {
                            fail(buildErrorResult(11, getErrorMsg(code, errorMessage)), callbackId);
                        }
                    } catch (NumberFormatException e) {
                        fail(buildErrorResult(11, getErrorMsg(code, errorMessage)), callbackId);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
            return ActionResponse.furtherResponse();
        } else {
            RuntimeTrace.trace("lightapp", TAG, "Unbind work-mobile parameter invalid !");
            return new ActionResponse(ActionResponse.Status.ERROR, "WorkMobile can not be null");
        }
	}

    /**
     * Builds and shows the dialog on the UI thread and reports exactly one outcome per button
     * press. That outcome is the checkPwd result, "-1" for cancel, "-2" for an empty field, or a
     * forwarded checkPwd error.
     */
    private void verifyPwd(final DataCallback<Boolean> callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dingcard_verify_pwd, null);
                final EditText edtOldPwd = (EditText) dialogView.findViewById(R.id.edt_old_pwd);
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                builder.setTitle(getContext().getString(R.string.and_settings_verify_old_password));
                edtOldPwd.setHint(getContext().getString(R.string.and_settings_old_password_for_enter));
                builder.setView(dialogView);
                builder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // The cancel result carries a null message, so getErrorMsg would omit
                            // the message key for it.
                            callback.onException(String.valueOf(-1), null);
                        }
                    }
                });
                builder.setPositiveButton(getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd = edtOldPwd.getText().toString();
                        if (!TextUtils.isEmpty(pwd)) {
                            // The EventButler-wrapped callback is tied to the Activity obtained by
                            // casting getContext(), so this path requires the plugin context to be
                            // an Activity.
                            AccountInterface.getInterfaceImpl().checkPwd(pwd, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<Boolean>() {
                                @Override
                                public void onDataReceived(Boolean aBoolean) {
                                    if (callback != null) {
                                        callback.onDataReceived(aBoolean);
                                    }
                                }

                                @Override
                                public void onException(String code, String msg) {
                                    if (callback != null) {
                                        callback.onException(code, msg);
                                    }
                                }

                                @Override
                                public void onProgress(Object data, int progress) {

                                }
                            }, DataCallback.class, (Activity) getContext()));
                            // Returns so that a non-empty password never also reaches the "-2"
                            // report below.
                            return;
                        }
                        
                        if (callback != null) {
                            // Acts as a fallback: the positive button is disabled while the field
                            // is empty, so this runs only if the button is somehow pressed with no
                            // text.
                            callback.onException(String.valueOf(-2), "Pwd is empty");
                        }
                    }
                });
                // Disabling back-press and outside-touch dismissal leaves the two buttons as the
                // only exits, so the callback is always called once.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // The button can be fetched only after show(); it starts disabled because the
                // field is empty when the dialog opens.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                edtOldPwd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Re-evaluated after every edit, so clearing the field disables the
                        // confirm button again.
                        if (dialog != null && !TextUtils.isEmpty(edtOldPwd.getText().toString())) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        } else if (dialog != null) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns null only when both parts are empty; otherwise it returns a JSON string. For
     * example, ("11", "timeout") becomes {"code":"11","message":"timeout"}.
     */
    private String getErrorMsg(String code, String msg) {
        if (TextUtils.isEmpty(code) && TextUtils.isEmpty(msg)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",code);
            jsonObject.put("message",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void updateUserProfile(String workMobile, String stateCode) {
        UserProfileExtensionObject userProfile = UserProfileEngine.getInstance().getCurrentUserProfile();
        // With no current profile nothing is updated or saved, and the calling action still
        // reports success.
        if (userProfile != null) {
            userProfile.workMobile =  workMobile;
            userProfile.workMobileStateCode = stateCode;
            // The in-memory profile is updated first, then persisted under the profile's uid, so
            // later readers of either copy see the new number.
            UserProfileEngine.getInstance().setCurrentUserProfile(userProfile);
            UserProfileEngine.getInstance().saveUserProfile(userProfile, userProfile.uid);
        }
    }
}
