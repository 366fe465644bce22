/*
 * Exposes two asynchronous JS actions for a feedback dialog. show checks the request and its
 * feedbackID, opens the dialog through FeedbackInterface and returns a deferred response. The
 * dialog's completion callback later settles the JS call with success or fail on the same
 * callbackId. dismissCurrentFeedback closes the open dialog through FeedbackInterface when that
 * module is enabled, and otherwise through TelConfInterface.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.dingtalk.feedback.FeedbackCallback;
import com.alibaba.dingtalk.feedback.FeedbackInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.Logger3;
import taurus.StringUtils2;

public class Feedback extends Plugin {
    private static final String TAG = "TeleConf";
    private static final String MODULE = "tele_conf";

    @PluginAction(async = true)
    public ActionResponse show(final ActionRequest req) {
        Logger3.log(MODULE, TAG, "receive openTeleFeedback js api");

        // A missing request or args object fails right away, before any dialog or callback is
        // created.
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(65400, "No params"));
        }

        return doShowFeedback(req);
    }

    private ActionResponse doShowFeedback(final ActionRequest req) {
        Logger3.log(MODULE, TAG,
                StringUtils2.joinStrings(new String[] { "openTeleFeedback js api args:", req.args.toString() }));

        // optString gives an empty string for an absent key, so a missing feedbackID is caught by
        // the isEmpty check below.
        final String feedbackId = req.args.optString("feedbackID");
        if (StringUtils2.isEmpty(feedbackId)) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(16, "Empty feedbackId"));
        }

        // bizID and extension are optional; when absent they are passed on as empty strings.
        String bizId = req.args.optString("bizID");
        String extension = req.args.optString("extension");

        // The anonymous callback keeps req, so req.callbackId is still available when the dialog
        // completes later.
        FeedbackInterface.getInterfaceImpl().showFeedbackDialogFragment(feedbackId, bizId, extension,
                new FeedbackCallback() {
                    @Override
                    public void onCompletion(Code resultCode, String message) {
                        // Only Done settles the call with success. Every other code settles it
                        // with fail, using the caller's message or, when that is empty, a fixed
                        // default text.
                        if (resultCode == Code.Done) {
                            try {
                                success(resultToJson(resultCode, message), req.callbackId);
                            } catch (JSONException e) {
                                // The JSON exception message is used only when the dialog's own
                                // message is empty.
                                fail(buildErrorResult(2, StringUtils2.isEmpty(message) ? e.getMessage() : message),
                                        req.callbackId);
                            }
                        } else if (resultCode == Code.Cancel) {
                            fail(buildErrorResult(-1,
                                    StringUtils2.isEmpty(message) ? "User cancel" : message), req.callbackId);
                        } else if (resultCode == Code.Limited) {
                            fail(buildErrorResult(4,
                                    StringUtils2.isEmpty(message) ? "Service limits" : message), req.callbackId);
                        } else if (resultCode == Code.NetworkError) {
                            fail(buildErrorResult(22,
                                    StringUtils2.isEmpty(message) ? "Network error" : message), req.callbackId);
                        } else if (resultCode == Code.InvalidParams) {
                            fail(buildErrorResult(2,
                                    StringUtils2.isEmpty(message) ? "Invalid params" : message), req.callbackId);
                        } else {
                            // Any code not matched above, including codes added later to Code,
                            // ends here.
                            fail(buildErrorResult(3,
                                    StringUtils2.isEmpty(message) ? "Unknown error" : message), req.callbackId);
                        }
                    }
                });

        // The JS result is not carried by this return value; it comes later through success or
        // fail in the callback.
        return ActionResponse.furtherResponse();
    }

    /**
     * Builds the success payload from the code's getCode value, adding msg only when the message
     * is non-null; a Done with a null message gives just {"code": ...}.
     */
    private JSONObject resultToJson(FeedbackCallback.Code code, String message) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code.getCode());
        if (message != null) {
            json.put("msg", message);
        }
        return json;
    }

    @PluginAction(async = true)
    public ActionResponse dismissCurrentFeedback(final ActionRequest req) {
        Logger3.log(MODULE, TAG, "dismissCurrentFeedback js api");
        try {
            // The module flag picks which implementation owns the current feedback dialog.
            if (FeedbackInterface.getInterfaceImpl().isModuleEnabled()) {
                FeedbackInterface.getInterfaceImpl().dismissCurrentFeedbackDialogFragment();
            } else {
                TelConfInterface.getInterfaceImpl().dismissCurrentFeedback();
            }
            return new ActionResponse(ActionResponse.Status.OK, "dismissCurrentFeedback success");
        } catch (Exception e) {
            Logger3.log(MODULE, TAG, "dismissCurrentFeedback failed " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, e.getMessage()));

        }

    }

}
