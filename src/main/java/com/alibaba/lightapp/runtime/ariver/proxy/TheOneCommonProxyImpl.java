/*
 * Handles bridge events for the inside container, and only the "scan" action does any work. It
 * opens the capture page with options taken from the event parameters. It then registers a local
 * receiver that turns the first scan broadcast into a bridge result. handleEvent returns true for
 * every event, including actions it ignores.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebulax.inside.proxy.InsideCommonProxy;

public class TheOneCommonProxyImpl implements InsideCommonProxy {

    private final String TAG = "TheOneCommonProxyImpl";

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        if ("scan".equals(event.getAction())) {
            scan(event, bridgeContext);
        }
        return true;
    }

    private void scan(final H5Event h5Event, final H5BridgeContext bridgeContext) {


        Bundle bundle = new Bundle();
        JSONObject jsonObject = h5Event.getParam();

        // "bar" selects barcode, "qr" selects QR code, and any other value, including a missing
        // one, selects ALL.
        String type = jsonObject.getString("type");
        if ("bar".equals(type)) {
            bundle.putInt("intent_key_ma_code_type", QRCodeInterface.MaCodeType.BarCode.value());
        } else if ("qr".equals(type)) {
            bundle.putInt("intent_key_ma_code_type", QRCodeInterface.MaCodeType.QrCode.value());
        } else {
            bundle.putInt("intent_key_ma_code_type", QRCodeInterface.MaCodeType.ALL.value());

        }

        String actionType = jsonObject.getString("actionType");
        // Only the exact value "route" sets the jump flag; anything else, including absence,
        // stores false.
        if ("route".equals(actionType)) {
            bundle.putBoolean("qrcode_jump_activity_key", true);

        } else {
            bundle.putBoolean("qrcode_jump_activity_key", false);

        }
        bundle.putBoolean("keep_scan_key", false); // 批量扫码，扫完一个二维码后，是否保持在扫码界面
        bundle.putBoolean("intent_key_hide_text_card", true); // 是否隐藏二维码和条形码的说明文字卡片
        bundle.putBoolean("intent_key_hide_text_tips", true); // 是否隐藏“”将二维码/条码放入框内”的文案

        // Navigation starts before the receiver is registered below; the receiver is attached to
        // the same activity.
        QRCodeInterface.getInterfaceImpl().nav2CapturePage(h5Event.getActivity(), bundle); //scan

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            // Set in the finally block, so every outcome, including early returns and exceptions,
            // marks the receiver done, and later broadcasts are ignored.
            private boolean mDone = false;

            @Override
            public void onReceive(Context context, Intent scanIntent) {
                if (mDone) {
                    return;
                }
                try {
                    String data = scanIntent.getStringExtra("qrcode_key");
                    // The error extra is checked before the data. A positive value yields error
                    // "10" even when a code was read; an empty code then yields "11".
                    if (scanIntent.getIntExtra("intent_key_scan_error", 0) > 0) {
                        bridgeContext.sendBridgeResult("error", "10");
                        return;
                    }
                    if (TextUtils.isEmpty(data)) {
                        bridgeContext.sendBridgeResult("error", "11");
                        return;
                    }

                    JSONObject result = new JSONObject();
                    try {
                        // The same scanned string is reported under all three keys, so callers can
                        // read whichever key matches the requested type.
                        result.put("barCode", data);
                        result.put("qrCode", data);
                        result.put("codeContent", data);
                        bridgeContext.sendBridgeResult(result);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Any failure while building or sending the result is reported as error
                        // "3".
                        bridgeContext.sendBridgeResult("error", String.valueOf(3));
                    }

                } finally {
                    mDone = true;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.action.qrcode");
        // The receiver is registered through the EVENTBUTLER artifact for the
        // "com.workapp.action.qrcode" action.
        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        eventButler.registerLocalReceiver(broadcastReceiver, h5Event.getActivity(), intentFilter);
    }
}
