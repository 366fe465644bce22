/*
 * Shows alert, confirm and prompt dialogs for JS callers and answers with the button the user
 * taps. alert and prompt use TaurusDialog, while confirm uses the platform AlertDialog; all three
 * handle title and message the same way. confirm and prompt take button labels from buttonLabels
 * when it has entries, otherwise from okButton and cancelButton. They answer through respondResult
 * with ok set to true or false, and prompt adds the typed inputValue. A missing params object
 * answers code "4", and an exception while building or showing a dialog answers code "3". Each dialog
 * is shown on the main thread.
 */
package taurus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * alert窗
 *
 */
public class DialogService2 implements JsApiHandler {
    private static final String confirmApiName = "confirm";
    private static final String promptApiName = "prompt";
    private static final String alertApiName = "alert";
    /**
     * Keys read from the JS params and written into the result objects.
     */
    private static final String titleKey = "title";
    private static final String messageKey = "message";
    private static final String buttonKey = "button";
    private static final String buttonLabelsKey = "buttonLabels";
    private static final String okButtonKey = "okButton";
    private static final String cancelButtonKey = "cancelButton";
    private static final String buttonIndexKey = "buttonIndex";
    private static final String okKey = "ok";
    private static final String inputValueKey = "inputValue";

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(alertApiName);
        list.add(confirmApiName);
        list.add(promptApiName);
        return list;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiRequest, JsApiCallback2 callback) {
        // A switch on a String calls hashCode on apiName, so a null name throws
        // NullPointerException instead of returning false. The dialogs are built and shown on the
        // main thread, as the JS API plug-in runs handlers on a worker thread.
        switch (apiName) {

            case confirmApiName:
                MainThreadHandler3.getHandler().post(() -> showConfirm(apiRequest, callback));
                // Returning true means only that the dialog was started; the answer comes later,
                // from a button tap.
                return true;
            case promptApiName:
                MainThreadHandler3.getHandler().post(() -> showPrompt(apiRequest, callback));
                return true;

            case alertApiName:
                MainThreadHandler3.getHandler().post(() -> showAlert(apiRequest, callback));
                return true;
            default:
                return false;
        }
    }

    private void showAlert(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("4");
            return;
        }
        String title = params.getString(titleKey);
        String message = params.getString(messageKey);
        // An empty message is replaced by a single space; the title is passed on as is and may be
        // null.
        if (TextUtils.isEmpty(message)) {
            message = " ";
        }
        String buttonText = params.getString(buttonKey);
        if (TextUtils.isEmpty(buttonText)) {
            // The default label is a string resource looked up by the R.string.taurus_sure id
            // on the activity's resources.
            buttonText = apiRequest.getActivity().getResources().getString(R.string.taurus_sure);
        }
        try {
            TaurusDialog.Builder builder = new TaurusDialog.Builder(apiRequest.getActivity());
            TaurusDialog dialog = builder.setTitle((CharSequence) title).setMessage(message)
                    .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The alert answers with an empty success when its single button is
                            // tapped.
                            callback.respond((JSONObject)null);
                        }
                    }).create();
            dialog.show();
        } catch (Exception e) {
            callback.respond("3");
        }

    }

    private void showConfirm(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("4");
            return;
        }
        String title = params.getString(titleKey);
        String message = params.getString(messageKey);
        if (TextUtils.isEmpty(message)) {
            message = " ";
        }
        String okName = "";
        String cacelName = "";
        JSONArray labels = params.getJSONArray(buttonLabelsKey);
        // With labels, index 0 is the OK label and index 1 the cancel label. A missing index
        // throws, and the catch leaves that label as an empty string; e.g. ["Yes"] gives OK "Yes"
        // and cancel "".
        if (labels != null && labels.size() > 0) {
            try {
                okName = labels.getString(0);
            } catch (Exception e) {

            }
            try {
                cacelName = labels.getString(1);
            } catch (Exception e) {

            }
        } else {
            // Without labels, both names come from okButton and cancelButton and are null when
            // those keys are absent.
            okName = params.getString(okButtonKey);
            cacelName = params.getString(cancelButtonKey);
        }
        try {
            AlertDialog dialog = new AlertDialog.Builder(apiRequest.getActivity()).setTitle(title)
                    .setMessage(message).setPositiveButton(okName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject ret = new JSONObject();
                            ret.put(okKey, true);
                            // confirm answers through respondResult rather than respond:
                            // {"ok":true} here and {"ok":false} from the other button.
                            callback.respondResult(ret);
                        }
                    }).setNegativeButton(cacelName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject ret = new JSONObject();
                            ret.put(okKey, false);
                            callback.respondResult(ret);
                        }
                    }).create();
            dialog.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog, such as one from a null
            // activity, answers code "3".
            callback.respond("3");
        }

    }

    private void showPrompt(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("4");
            return;
        }
        String title = params.getString(titleKey);
        String message = params.getString(messageKey);
        if (TextUtils.isEmpty(message)) {
            message = " ";
        }
        String okName = "";
        String cacelName = "";
        // Labels are chosen exactly as in showConfirm.
        JSONArray labels = params.getJSONArray(buttonLabelsKey);
        if (labels != null && labels.size() > 0) {
            try {
                okName = labels.getString(0);
            } catch (Exception e) {

            }

            try {
                cacelName = labels.getString(1);
            } catch (Exception e) {

            }
        } else {
            okName = params.getString(okButtonKey);
            cacelName = params.getString(cancelButtonKey);
        }

        try {
            TaurusDialog.Builder builder = new TaurusDialog.Builder(apiRequest.getActivity());
            // setInputVisible turns on the text field that both buttons read back through
            // builder.getInputText().
            builder.setInputVisible(true).setTitle((CharSequence) title).setMessage(message)
                    .setPositiveButton(okName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject ret = new JSONObject();
                            ret.put(okKey, true);
                            // The typed text is returned by both buttons, so the caller gets
                            // inputValue even when ok is false.
                            ret.put(inputValueKey, builder.getInputText());
                            callback.respondResult(ret);
                        }
                    })
                    .setNegativeButton(cacelName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject ret = new JSONObject();
                            ret.put(okKey, false);
                            ret.put(inputValueKey, builder.getInputText());
                            callback.respondResult(ret);
                        }
                    });
            TaurusDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            callback.respond("3");
        }

    }
}
