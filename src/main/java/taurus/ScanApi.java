/*
 * Handles the scan JavaScript call by launching a scanner and answering the page when the activity
 * result comes back. startScan registers a result listener with the web container before it starts
 * the scan, so the listener is in place when the result arrives. onScanResult checks the request
 * code and returns the scanned text as {"text": ...}.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ScanApi implements JsApiHandler {
    private static final String apiScan = "scan";
    private static final int scanRequestCode = 1001;
    private static final String scanResultKey = "key_scan_result";
    /**
     * Holds the latest listener; every scan replaces it with one bound to that call's callback.
     */
    private ActivityResultCallback scanCallback;

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(apiScan);
        return list;
    }

    @Override
    public boolean process(String apiName, ApiRequest2 request, JsApiCallback2 callback) {

        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        if (null == request) {
            return false;
        }

        switch (apiName) {
            case apiScan:
                return this.startScan(request, callback);
            default:
                return false;
        }
    }

    private boolean startScan(ApiRequest2 request, JsApiCallback2 callback) {
        // Without the web container there is nowhere to receive the activity result, so the call
        // fails with "3".
        TaurusWebContainer service = ServiceRegistry.get(TaurusWebContainer.class);
        if (service == null) {
            callback.fail("3", "webservice is null");
            return true;
        }
        scanCallback = (requestCode, resultCode, reData) -> onScanResult(callback, requestCode, resultCode, reData);
        service.registerResultListener(scanCallback);
        JSONObject jsonObject = request.getParams();
        // 1 for qrCode, 2 for barCode, 3 when the type is missing or unknown
        int scanType = 3;
        // Matching is case-sensitive, so "QRCODE" falls back to type 3.
        String type = jsonObject.getString("type");
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "qrCode":
                    scanType = 1;
                    break;
                case "barCode":
                    scanType = 2;
                    break;
                default:
                    break;
            }
        }
        // The same request code and result key passed here are the ones onScanResult checks and
        // reads. Without a scanner screen to start, the call fails with "3" like a missing container.
        if (!UrlRouter2.INSTANCE.startScan(request.getActivity(), scanType, scanRequestCode,
                scanResultKey)) {
            callback.fail("3", "scanner is unavailable");
        }
        return true;
    }

    private static void onScanResult(JsApiCallback2 callback, int requestCode, int resultCode, Intent intent) {
        // Results carrying any other request code are ignored and the callback gets no answer; a
        // null intent fails with "2".
        if (requestCode == scanRequestCode && callback != null) {
            if (null != intent) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", intent.getStringExtra(scanResultKey));
                callback.success(jsonObject);
            } else {
                callback.fail("2");
            }
        }
    }
}
