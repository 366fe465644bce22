/*
 * Exposes two asynchronous plugin actions to light apps: one adds a contact to the device address
 * book, the other looks up names for a list of mobile numbers. add validates the request and
 * parses its JSON args into a PhoneContactModel. It then hands the model to handleAddPhoneContact,
 * which downloads the photo first when a photo path is given; its finish handler calls
 * addPhoneContact on every path. The outcome comes back through a WifiResultCallback that posts
 * success or fail under the request's callbackId. getMobileContactName passes the numbers to
 * ContactInterface and answers through a DataCallback. Both actions return furtherResponse at
 * once, so the real answer arrives later under the callbackId.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.common.device.contact.ContactModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ContactAdder;
import taurus.DataCallback;
import taurus.Tracker2;
import taurus.CollectionUtils2;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.WifiResultCallback;

public class PhoneContact extends Plugin {

    /**
     * Tag used for the RuntimeTrace and Log entries of this plugin.
     */
    private final String TAG = "PhoneContact";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in a fixed order: null request or args gives code 3, and a non-Activity context
     * gives code 3 because the add path casts the context to Activity. A disabled switch gives
     * code 1, and a missing name or phone number gives code 2. Only when all pass does the
     * asynchronous add start.
     */
    @PluginAction(async = true)
    public ActionResponse add(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req or req.args is null."));
        }
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity."));
        }
        if (!SwitchManager.isEnableAddContactToPhone()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "not support."));
        }
        // The args are turned back into JSON text so JsonUtils3 can bind them onto
        // PhoneContactModel. A null result is rejected below together with an invalid model.
        final PhoneContactModel phoneContact = JsonUtils3.fromJson(req.args.toString(), PhoneContactModel.class);
        RuntimeTrace.trace(TAG, "add phoneContact=" + phoneContact);
        if (phoneContact == null || !phoneContact.isValid()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param is invalid. " + req.args.toString()));
        }

        // Built before the add starts so that both the direct path and the photo-download path
        // report through the same callback. onSuccess always posts a result object even when the
        // adder reports false, so the page must read the success flag.
        final WifiResultCallback<Boolean> callback = new WifiResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                JSONObject retData = new JSONObject();
                // The Boolean result is reduced to a primitive for the response JSON.
                boolean isSuccess = LongParser.toPrimitive(result);
                try {
                    retData.put("success", isSuccess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RuntimeTrace.trace(TAG, "AddPhoneContact." + String.valueOf(phoneContact) + ", isSuccess=" + isSuccess);
                PhoneContact.this.success(retData, req.callbackId);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                RuntimeTrace.trace(TAG, "AddPhoneContact onException code=" + errorCode + ", reason=" + errorMsg);
                // The adder's error code and message are forwarded as strings to buildErrorResult,
                // not mapped to the numeric codes used above.
                PhoneContact.this.fail(Plugin.buildErrorResult(errorCode, errorMsg), req.callbackId);
            }
        };
        // The instanceof check at the top of the method is what makes this cast valid.
        handleAddPhoneContact((Activity) getContext(), phoneContact, callback);
        return ActionResponse.furtherResponse();
    }

    /**
     * Expects args.mediaIdUIds as a JSON array of strings, e.g. {"mediaIdUIds":["a","b"]}. Every
     * input problem, including a thrown exception, answers synchronously with code 2. A lookup
     * that returns nothing is reported later with code 3.
     */
    @PluginAction(async = true)
    public ActionResponse getMobileContactName(final ActionRequest req) {
        if (null == req || null == req.args) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "Invalid parameters"));
        }

        try {
            JSONArray mediaUidsArr = req.args.optJSONArray("mediaIdUIds");
            if (null == mediaUidsArr) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, ""));
            }

            // The array is converted through its JSON text into a List<String>. An empty array, or
            // one that parses to nothing, is rejected before any lookup.
            String dataStr = mediaUidsArr.toString();
            List<String> mobiles = JsonUtils3.fromJsonList(dataStr, String.class);
            if (CollectionUtils2.isEmpty(mobiles)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, ""));
            }

            DataCallback<Map<String, String>> nativeDataCallback = new DataCallback<Map<String, String>>() {
                @Override
                public void onDataReceived(Map<String, String> data) {
                    // An empty map counts as failure, so a lookup that matched no number reaches
                    // the page as an error rather than as an empty object.
                    if (null == data || data.isEmpty()) {
                        PhoneContact.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "failed to get contacts")), req.callbackId);
                        return;
                    }
                    // Each entry of the returned map becomes a property of the response JSON
                    // object.
                    ActionResponse resp = new ActionResponse(ActionResponse.Status.OK, new JSONObject(data));
                    PhoneContact.this.callback(resp, req.callbackId);
                }

                @Override
                public void onException(String errCode, String errMessage) {
                    RuntimeTrace.trace("JsApi", req.url, "getMobileContactName",
                        new Object[] {"errorCode=", errCode, "errorMsg=", errMessage});
                    PhoneContact.this.fail(Plugin.buildErrorResult(errCode, errMessage), req.callbackId);
                }

                // Progress updates are ignored; only the final data or an exception produces a
                // reply.
                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            // When the context is an Activity, the callback is wrapped by Tracker2 together with
            // that Activity. Otherwise the plain callback is used, so a non-Activity context still
            // gets an answer.
            DataCallback<Map<String, String>> dataCallback = nativeDataCallback;
            if (getContext() instanceof Activity) {
                dataCallback = Tracker2.getInstance().newCallback(dataCallback, DataCallback.class, (Activity) getContext());
            }

            ContactInterface.getInterfaceImpl().getMobileContactName(mobiles, dataCallback);
        } catch (Throwable e) {
            Log.e(TAG, "getMobileContactName error: " +  e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, ""));
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * With no photo path, the contact is added immediately. Otherwise the path is fetched as a URL
     * through the Doraemon REQUEST artifact at low priority, with the path also used as cache key,
     * and the add runs from the finish handler.
     */
    private void handleAddPhoneContact(final Activity activity, final PhoneContactModel phoneContact, final WifiResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(phoneContact.getPhotoFilePath())) {
            addPhoneContact(activity, phoneContact, callback);
            return;
        }

        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setCacheKey(phoneContact.getPhotoFilePath()).setRequestUrl(phoneContact.getPhotoFilePath())
                .setPriority(Priority.LOW).setResponseReceiver(new ResponseReceiver() {
                    @Override
                    public void onRequestStarted(Request request) {
                    }

                    @Override
                    public void onProgressChange(Request request, long progress, long total) {
                    }

                    @Override
                    public void onRequestFinsh(Request request, Response response) {
                        RuntimeTrace.trace(TAG, "handleAddPhoneContact onRequestFinish.");
                        // A missing request, URL or response still proceeds with the add, only
                        // without a photo.
                        if (request == null || TextUtils.isEmpty(request.getRequestUrl()) || response == null) {
                            PhoneContact.this.addPhoneContact(activity, phoneContact, callback);
                            return;
                        }
                        String requestUrl = request.getRequestUrl();
                        // Bytes are stored only when the download succeeded and the finished URL
                        // equals the model's path. A failed or mismatched download falls through
                        // to an add without photo.
                        if (response.isSuccess() && requestUrl.equals(phoneContact.getPhotoFilePath())) {
                            RequestInputStream responseStream = null;
                            try {
                                responseStream = response.getResponseBody();
                                if (responseStream != null) {
                                    phoneContact.setPhotoBytes(responseStream.toBytes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closed in finally so the stream is released whether or not
                                // reading threw.
                                IOUtils.close(responseStream);
                            }
                        }
                        // Reached on every path that did not return early, so the page always gets
                        // an add result.
                        PhoneContact.this.addPhoneContact(activity, phoneContact, callback);
                    }
                });
        request.start();
    }

    /**
     * A new ContactAdder is used per call. The ContactModel carries photo bytes only if the
     * download filled them.
     */
    private void addPhoneContact(Activity activity, PhoneContactModel phoneContact, WifiResultCallback<Boolean> callback) {
        ContactAdder contactAdder = new ContactAdder();
        contactAdder.addContact(activity, phoneContact.toPhoneContact(), callback);
    }

    /**
     * Bound from the action's JSON args. photoBytes is not expected from the page; it is filled
     * from the photo download before conversion.
     */
    public static class PhoneContactModel implements Serializable {
        private static final long serialVersionUID = 4816071902847271002L;

        private String name;
        private String phoneNumber;

        private String photoFilePath;
        private byte[] photoBytes;

        private String email;
        private String remark;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Name and phone number are the only required fields; photo, email, remark and address are
         * optional.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNumber);
        }

        public String getPhotoFilePath() {
            return photoFilePath;
        }

        public void setPhotoFilePath(String photoFilePath) {
            this.photoFilePath = photoFilePath;
        }

        public byte[] getPhotoBytes() {
            return photoBytes;
        }

        public void setPhotoBytes(byte[] photoBytes) {
            this.photoBytes = photoBytes;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }


        /**
         * The single phone number is wrapped in a one-element list because ContactModel takes a
         * list of numbers, e.g. phoneNumber "x" becomes ["x"].
         */
        public ContactModel toPhoneContact() {
            ContactModel contactModel = new ContactModel(name, Arrays.asList(phoneNumber));
            contactModel.setPhotoData(this.photoBytes);
            contactModel.setEmail(this.email);
            contactModel.setRemark(this.remark);
            contactModel.setAddress(this.address);

            return contactModel;
        }

        /**
         * photoBytes is left out, so trace lines stay short and carry no image data.
         */
        @Override
        public String toString() {
            return "PhoneContactModel{" +
                    "name='" + name + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", photoFilePath='" + photoFilePath + '\'' +
                    ", email='" + email + '\'' +
                    ", remark='" + remark + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }
}
