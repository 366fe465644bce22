/*
 * Connects a scan camera view and its presenter to an H5 page. The presenter reports scan results
 * and errors back here, and each one becomes a JSON event sent to the page's bridge, tagged with
 * this element's id. Zoom gestures from the view pass through this class to the presenter, and
 * host lifecycle calls are forwarded the same way. After construction, getView supplies the view
 * to place.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alipay.mobile.mascanengine.MaScanType;

import dingtalk.alipay.mobile.h5container.api.H5Page;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.MainThreadHandler3;
import taurus.StringResolver;

public class ScanCameraComponent implements IScanCallback, IScanZoomObserver {
    private final Activity mActivity;
    private static final String TAG = "ScanCameraComponent";
    private final ScanCameraView mScanCameraView;
    private final H5Page mH5Page;
    /**
     * Taken from the "id" entry of the construction data; it stays null when data is null or has
     * no such entry, and is then sent as a null element.
     */
    private String mElementId;
    private final ScanCameraPresenter mScanCameraPresenter;
    private static final String EVENT_ON_SCAN_CODE = "nbcomponent.scanner.scancode";
    public static final String EVENT_ON_ERROR = "nbcomponent.scanner.error";

    public ScanCameraComponent(Activity activity, H5Page h5Page, int width, int height, Map<String, String> data) {
        this.mActivity = activity;
        //构建容器
        mScanCameraView = new ScanCameraView(activity);
        mH5Page = h5Page;
        //设置ID
        if (data != null) {
            this.mElementId = data.get("id");
        }
        mScanCameraView.setLayoutSize(width, height);
        //设置Zoom回调
        mScanCameraView.setZoomObserver(this);
        //构建控制器
        mScanCameraPresenter = new ScanCameraPresenter(activity, this, mScanCameraView);
        //启动控制器
        mScanCameraPresenter.onStart(data, this);
    }

    @Override
    public void setZoom(int distance) {
        mScanCameraPresenter.setZoom(distance);
    }

    @Override
    public void revertZoom() {
        mScanCameraPresenter.revertZoom();
    }

    @Override
    public void startContinueZoom(int orianatation) {
        mScanCameraPresenter.startContinueZoom(orianatation);
    }

    public View getView() {
        return mScanCameraView;
    }

    public void onResume() {
        mScanCameraPresenter.onResume();
    }

    public void onPause() {
        // The presenter is paused first, then the view's own scan is stopped; onResume only
        // resumes the presenter.
        mScanCameraPresenter.onPause();
        mScanCameraView.stopScan();
    }

    public void onDestroy() {
        mScanCameraPresenter.onDestroy();
    }

    @Override
    public void onSystemError() {
        JSONObject errorResult = new JSONObject();
        // Error code 4 is shared with onCameraError; here the message is looked up for that same
        // code.
        errorResult.put("errorCode", 4);
        errorResult.put("errorMessage", MiniAppUtil.getErrorMsg(4));
        dispatchEvent(EVENT_ON_ERROR, errorResult);
        MiniLogger.traceMain(TAG, "onSystemError: " + errorResult.getString("errorMessage"));
    }

    @Override
    public void onCameraError() {
        // Runs on the main thread after 500 ms, and shows no dialog and sends no event if the
        // activity is no longer valid by then.
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityValid(mActivity)) return;
                String errorMessage = mActivity.getResources().getString(R.string.check_camera_setting);
                // Later checks overwrite earlier ones, so during an ongoing video conference its
                // message wins even when anchor live is also active.
                if (LiveInterface.getInterfaceImpl().isAnchorLive()) {
                    errorMessage = StringResolver.resolve(R.string.dt_scan_dont_open_camera_tips_live);
                }
                if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) {
                    errorMessage = StringResolver.resolve(R.string.dt_scan_dont_open_camera_tips_tel);
                }
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mActivity);
                builder.setMessage(errorMessage);
                // The button's listener does nothing itself; cancelling by back press and by
                // touching outside are both turned off.
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setCancelable(false);
                builder.show().setCanceledOnTouchOutside(false);

                JSONObject errorResult = new JSONObject();
                errorResult.put("errorCode", 4);
                // Unlike onSystemError, the page receives the same localized message the dialog
                // showed.
                errorResult.put("errorMessage", errorMessage);
                dispatchEvent(EVENT_ON_ERROR, errorResult);
                MiniLogger.traceMain(TAG, "onCameraError: " + errorResult.getString("errorMessage"));
            }
        }, 500);

    }


    @Override
    public void onSuccess(MaScanType maLoginCaptureType, String s) {
        JSONObject resultObj = new JSONObject();
        resultObj.put("result", s);
        // For example, PDF417 yields codeType "barCode" and subCodeType "PDF417"; an unlisted type
        // yields "unknown" alongside its enum name.
        resultObj.put("codeType", getMaType(maLoginCaptureType));
        resultObj.put("subCodeType", maLoginCaptureType.name());
        dispatchEvent(EVENT_ON_SCAN_CODE, resultObj);

    }

    private void dispatchEvent(String event, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        // The passed object is changed in place, so the caller's JSON also gains the element key,
        // whose value may be null.
        params.put("element", mElementId);
        // Without a page or bridge, the event is only logged and dropped, with no retry.
        if (mH5Page != null && mH5Page.getBridge() != null) {
            mH5Page.getBridge().sendDataWarpToWeb(event, params, null);
        } else {
            MiniLogger.traceMain(TAG, "sendDataWarpToWeb failed with null h5Page or bridge!");
        }
    }

    private String getMaType(MaScanType maLoginCaptureType) {
        // Groups the listed MaScanType constants into the two codeType strings the page receives;
        // any other constant gives "unknown".
        switch (maLoginCaptureType) {
            case QR:
            case ARCODE:
            case HMCODE:
            case DM:
            case TB_ANTI_FAKE:
                return "qrCode";
            case MEDICINE:
            case PDF417:
            case PRODUCT:
            case EXPRESS:
                return "barCode";
            default:
                return "unknown";
        }
    }
}
