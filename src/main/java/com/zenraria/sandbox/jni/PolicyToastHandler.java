/*
 * Turns policy message codes into short toasts and reports blocked shares. handleMessage calls
 * ShareGuard.onShareBlocked for codes 10004 and 10005, then shows a toast only for codes of 10023
 * or more, choosing Chinese or English text by the context's country. Both text tables use
 * H.getContext() and Toast.LENGTH_SHORT, and fall back to a generic message for codes they do not
 * list.
 */
package com.zenraria.sandbox.jni;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zenraria.sandboxImpl.jni.H;

import java.util.Locale;

import sxsgsdk.Logger;
import sxsgsdk.ShareGuard;

public class PolicyToastHandler extends Handler {
    /**
     * Messages run on the given looper's thread, and Toast.makeText needs a thread with a looper.
     */
    public PolicyToastHandler(Looper looper) {
        super(looper);
    }

    /**
     * Chinese texts keyed on msg.what; code 10009 puts the text from the content entry of the
     * message data into the warning.
     */
    private void showChineseToast(Message msg) {
        switch (msg.what) {
            // Codes 10004 to 10022 each name one blocked feature, from data sharing to the
            // notification bar; 10015 is not listed and gets the default text.
            case 10004:
                Toast.makeText(H.getContext(), "策略禁止数据分享", Toast.LENGTH_SHORT).show();
                break;
            case 10005:
                Toast.makeText(H.getContext(), "策略禁止摄像头", Toast.LENGTH_SHORT).show();
                break;
            case 10006:
                Toast.makeText(H.getContext(), "策略禁止蓝牙", Toast.LENGTH_SHORT).show();
                break;
            case 10007:
                Toast.makeText(H.getContext(), "策略禁止麦克风", Toast.LENGTH_SHORT).show();
                break;
            case 10008:
                Toast.makeText(H.getContext(), "策略禁止定位", Toast.LENGTH_SHORT).show();
                break;
            case 10009:
                Bundle infoBundle = msg.getData();
                if (infoBundle != null) {
                    String data = infoBundle.getString("content");
                    Toast.makeText(H.getContext(),
                            "你发送了'" + data + "'关键字，已违规！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10010:
                Toast.makeText(H.getContext(), "沙箱应用禁止升级", Toast.LENGTH_SHORT).show();
                break;
            case 10011:
                Toast.makeText(H.getContext(), "策略禁止查看附近", Toast.LENGTH_SHORT).show();
                break;
            case 10012:
                Toast.makeText(H.getContext(), "策略禁止附近的群", Toast.LENGTH_SHORT).show();
                break;
            case 10013:
                Toast.makeText(H.getContext(), "策略禁止摇一摇", Toast.LENGTH_SHORT).show();
                break;
            case 10014:
                Toast.makeText(H.getContext(), "策略禁止漂流瓶", Toast.LENGTH_SHORT).show();
                break;
            case 10016:
                Toast.makeText(H.getContext(), "策略禁止拨打电话", Toast.LENGTH_SHORT).show();
                break;
            case 10017:
                Toast.makeText(H.getContext(), "策略禁止媒体库", Toast.LENGTH_SHORT).show();
                break;
            case 10018:
                Toast.makeText(H.getContext(), "策略禁止访问短信", Toast.LENGTH_SHORT).show();
                break;
            case 10019:
                Toast.makeText(H.getContext(), "策略禁止访问通话记录", Toast.LENGTH_SHORT).show();
                break;
            case 10020:
                Toast.makeText(H.getContext(), "策略禁止访问通讯录", Toast.LENGTH_SHORT).show();
                break;
            case 10021:
                Toast.makeText(H.getContext(), "策略禁止读取手机号", Toast.LENGTH_SHORT).show();
                break;
            case 10022:
                Toast.makeText(H.getContext(), "策略禁止显示通知栏", Toast.LENGTH_SHORT).show();
                break;
            // Codes 10023 and 10024 announce that the app is about to exit, for a disabled app and
            // a wrong SDK authorization code; this handler only shows the text and does not stop
            // the app itself.
            case 10023:
                Toast.makeText(H.getContext(), "应用被禁用，程序即将退出!!!", Toast.LENGTH_SHORT).show();
                break;
            case 10024:
                Toast.makeText(H.getContext(), "您的SandboxSDK授权码错误，程序即将退出", Toast.LENGTH_SHORT).show();
                break;
            case 10025:
                // 10025, the print function, is the highest code either table lists; any larger
                // code gets the generic text.
                Toast.makeText(H.getContext(), "策略禁止调用打印功能", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(H.getContext(), "策略禁止", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Decides by the country, not the language, of the primary locale: CN or TW give true, so a
     * Hong Kong locale gives false and English text. Any exception keeps the default true.
     */
    private boolean isChineseLocale(Context context) {
        boolean isChinese = true;
        try {
            String language;
            Locale defaultlanList;
            // From API 24 the configuration holds a locale list whose first entry is the primary
            // one; older releases expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                defaultlanList = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                defaultlanList = context.getResources().getConfiguration().locale;
            }
            language = defaultlanList.getCountry();
            // Matched with contains, so a country code is found by substring; an empty country, as
            // for a language-only locale, gives false.
            if (!language.contains("CN") && !language.contains("TW")) {
                isChinese = false;
            }
        } catch (Exception e) {
        }
        return isChinese;
    }

    /**
     * Mirrors the Chinese table except that 10008 is missing and falls to the generic text.
     */
    private void showEnglishToast(Message msg) {
        switch (msg.what) {
            case 10004:
                Toast.makeText(H.getContext(), "Policy prohibits data sharing.", Toast.LENGTH_SHORT).show();
                break;
            case 10005:
                Toast.makeText(H.getContext(), "Policy prohibits camera.", Toast.LENGTH_SHORT).show();
                break;
            case 10006:
                Toast.makeText(H.getContext(), "Policy prohibits bluetooth.", Toast.LENGTH_SHORT).show();
                break;
            case 10007:
                Toast.makeText(H.getContext(), "Policy prohibits microphone.", Toast.LENGTH_SHORT).show();
                break;
            case 10009:
                Bundle infoBundle = msg.getData();
                if (infoBundle != null) {
                    String data = infoBundle.getString("content");
                    Toast.makeText(H.getContext(),
                            "You send '" + data + "', policy prohibits!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10010:
                Toast.makeText(H.getContext(), "Policy prohibits upgrade Sandbox app.", Toast.LENGTH_SHORT).show();
                break;
            case 10011:
                Toast.makeText(H.getContext(), "Policy prohibits \"People Nearby\".", Toast.LENGTH_SHORT).show();
                break;
            case 10012:
                Toast.makeText(H.getContext(), "Policy prohibits \"Group Nearby\".", Toast.LENGTH_SHORT).show();
                break;
            case 10013:
                Toast.makeText(H.getContext(), "Policy prohibits Shake.", Toast.LENGTH_SHORT).show();
                break;
            case 10014:
                Toast.makeText(H.getContext(), "Policy prohibits \"Message in a Bottle\".", Toast.LENGTH_SHORT).show();
                break;
            case 10016:
                Toast.makeText(H.getContext(), "Policy prohibits Phone Call.", Toast.LENGTH_SHORT).show();
                break;
            case 10017:
                Toast.makeText(H.getContext(), "Policy prohibits access to Media Library.", Toast.LENGTH_SHORT).show();
                break;
            case 10018:
                Toast.makeText(H.getContext(), "Policy prohibits access to Message.", Toast.LENGTH_SHORT).show();
                break;
            case 10019:
                Toast.makeText(H.getContext(), "Policy prohibits access to Call Log.", Toast.LENGTH_SHORT).show();
                break;
            case 10020:
                Toast.makeText(H.getContext(), "Policy prohibits access to Contacts.", Toast.LENGTH_SHORT).show();
                break;
            case 10021:
                Toast.makeText(H.getContext(), "Policy prohibits access to Phone number.", Toast.LENGTH_SHORT).show();
                break;
            case 10022:
                Toast.makeText(H.getContext(), "Policy prohibits Notification.", Toast.LENGTH_SHORT).show();
                break;
            case 10023:
                Toast.makeText(H.getContext(), "The app is disabled and will be quit.", Toast.LENGTH_SHORT).show();
                break;
            case 10024:
                Toast.makeText(H.getContext(), "Your SandboxSDK authorization code is wrong, the app will be quit.", Toast.LENGTH_SHORT).show();
                break;
            case 10025:
                Toast.makeText(H.getContext(), "Policy forbids calling print function.", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(H.getContext(), "Policy prohibits", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // 策略提示
    @Override
    public void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so this call has no effect on the outcome.
        super.handleMessage(msg);
        Logger.d("ShareHandler", "===handleMessage===what: " + msg.what);
        // Share and camera codes reach ShareGuard whatever the toast decision; neither gets a
        // toast, since both are below 10023.
        if (msg.what == 10004 || msg.what == 10005) {
            ShareGuard.onShareBlocked();
        }
        // Codes below 10023 end here with no toast, so only the exit notices, the print notice and
        // higher codes are shown; for example 10006 is silent and 10025 shows the print text.
        if (msg.what < 10023) {
            return;
        }
        // H.getContext() supplies the locale for this check and the context for every toast.
        if (isChineseLocale(H.getContext())) {
            showChineseToast(msg);
        } else {
            showEnglishToast(msg);
        }
    }

}
