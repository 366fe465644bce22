/*
 * Decides, for each startActivity call routed through ActivityTaskHook's proxy, whether
 * device-manager policy allows the launch, and if not swaps the Intent argument for one that opens
 * EMMHookTipsActivity. handleHook finds the first Intent among the call arguments and unwraps
 * chooser intents so their inner target is judged. isNeedHook then checks file-sharing, camera and
 * third-app policy, plus a prefix whitelist of data URIs. For non-chooser intents, the swap
 * happens only when no activity in this app's own package can handle the action and data.
 * handleHook always returns SYSTEM_FUNCTION, so the caller goes on to the real method with the
 * argument, possibly replaced.
 */
package com.jaltatix.emm.hook.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jaltatix.emm.base.ui.EMMHookTipsActivity;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;

import java.util.List;

/**
 * hook activity到 EMMHookTipsActivity
 */
public class ActivityNewHook {
    private Context mContext;
    private static final String TAG = "ActivityNewHook";

    public ActivityNewHook(Context context){
        this.mContext = context;
    }

    /**
     * 重新构建一个intent代替原始的
     */
    private Intent createHookIntent(Context context,String action) {
        // The replacement keeps only an explicit component and the original action under the
        // "action" extra. The blocked intent's data, extras and flags are not carried over.
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context, EMMHookTipsActivity.class);
        intent.setComponent(componentName);
        intent.putExtra("action",action);
        EmmLogUtils.i("EMMHook","createHookIntent() EMMHookTipsActivity");
        return intent;
    }

    private boolean  isAppWhiteListEmpty(){
        // The list is read again from the device manager on every call, so a policy change applies
        // to the next launch.
        List<String> list = EmmSDK.getDeviceManager().getOpenThirdAppWhiteList();
        return list == null || list.isEmpty();
    }

    /**
     * 判断 Intent 是否可用
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        // Works on a clone so that setPackage does not alter the caller's intent. Limiting the
        // query to this app's package means only in-app activities count. Any exception yields
        // true, which makes handleHook leave the original intent in place.
        try {
            Intent tempIntent = (Intent) intent.clone();
            final PackageManager packageManager = context.getPackageManager();
            tempIntent.setPackage(context.getPackageName());
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(tempIntent, PackageManager.MATCH_ALL);
            // Example: an ACTION_VIEW intent with an http URL that only an outside app handles
            // returns no entries once limited to this package, so the method falls through to
            // false.
            if (resolveInfos.size() > 0) {
                EmmLogUtils.i(TAG," after isIntentAvailable tempIntent pkg:" + tempIntent.getPackage() + " resolveInfos.size:" + resolveInfos.size() );
                for (ResolveInfo resolveInfo : resolveInfos) {
                    if(resolveInfo.activityInfo != null) {
                        if(context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                            EmmLogUtils.i(TAG, "isIntentAvailable pkg:" + resolveInfo.activityInfo.packageName + " resolveInfo.activityInfo:" + resolveInfo.activityInfo.name);
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            EmmLogUtils.i(TAG,"isIntentAvailable exception:"+e.getMessage());
            return true;
        }
        return false;
    }

    /**
     * The checks run in a fixed order, and an earlier return wins. Because of this, a blocked file
     * share or camera capture returns true even when the component is this app's own.
     */
    private boolean  isNeedHook(Intent intent){
        final String action = intent.getAction();
        final String data = (intent.getData() == null) ? null : intent.getData().toString();
        final ComponentName componentName = intent.getComponent();
        if(Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            final boolean isFileUri = !TextUtils.isEmpty(data) &&  (data.startsWith("file:") || data.startsWith("content:"));
            if(isFileUri && !EmmSDK.getDeviceManager().isOpenFileWithOtherEnable()) {
                boolean isApkFile = !TextUtils.isEmpty(data) && data.endsWith(".apk");
                if(isApkFile) {
                    EmmLogUtils.e("EmmSDK", "isNeedHook return false isApkFile true action:" + action  + " uri:" + data);
                    return false;
                }
                EmmLogUtils.e("EmmSDK", "isNeedHook isOpenFileWithOtherEnable false action:" + action + " uri:" + data);
                return true;
            }
        }else if(!TextUtils.isEmpty(action) && action.startsWith("android.settings") ) { // 放行拦截系统设置页面
            EmmLogUtils.i("EmmSDK", "isNeedHook return false action:" + action);
            return false;
        }else if(MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) {
            // Camera capture is blocked only when the camera is disabled. Otherwise control
            // continues to the general checks.
            if(!EmmSDK.getDeviceManager().isCameraEnable()) {
                EmmLogUtils.i("EmmSDK", "isNeedHook return true isCameraEnable false action:" + action);
                return true;//默认让其拦截
            }
        }

        // An explicit target in this app's own package is allowed from this point on.
        if(componentName != null && componentName.getPackageName().equals(mContext.getPackageName())){
            EmmLogUtils.i("EmmSDK", "isNeedHook return false ignore self action:" + action + " componentName:" + componentName.toString());
            return false;
        }

        // With third-app launch disabled, the rules are applied in turn. Without data, the launch
        // is blocked only if EXTRA_TEXT is non-empty. File URIs ending in ".apk" pass, an empty
        // whitelist blocks everything else, and otherwise the launch is blocked unless the data
        // starts with a whitelist entry.
        if(!EmmSDK.getDeviceManager().isOpenThirdAppEnable()){
            if(TextUtils.isEmpty(data)) {
                if(intent.getExtras() != null && !TextUtils.isEmpty(intent.getStringExtra("android.intent.extra.TEXT"))) {
                    EmmLogUtils.i("EmmSDK", "isNeedHook EXTRA_TEXT has data");
                    return true;
                }else {
                    EmmLogUtils.e("EmmSDK", "isNeedHook  not need hook uri:" + data);
                    return false;
                }
            }
            final  boolean isFileUri1 = !TextUtils.isEmpty(data) &&  (data.startsWith("file:") || data.startsWith("content:"));
            boolean isApkFile = !TextUtils.isEmpty(data) && data.endsWith(".apk");
            if(isFileUri1 && isApkFile) {
                EmmLogUtils.e("EmmSDK", "isNeedHook false isOpenThirdAppEnable:false isApkFile true uri:" + data);
                return false;
            }

            if(isAppWhiteListEmpty()){
                return true;
            }

            if(!isThirdAppWhiteList(data)){
                EmmLogUtils.e("EmmSDK", "isNeedHook isThirdAppWhiteList = false uri:" + data);
                return true;
            }
        }
        return false;
    }

    private boolean isThirdAppWhiteList(String uri){
        List<String> openThirdAppWhiteList = EmmSDK.getDeviceManager().getOpenThirdAppWhiteList();
        if(openThirdAppWhiteList != null && !openThirdAppWhiteList.isEmpty()) {
             if(TextUtils.isEmpty(uri)){
                 return false;
             }
            for (String key : openThirdAppWhiteList) {
                if(TextUtils.isEmpty(key)) {
                    EmmLogUtils.i(TAG, "isThirdAppWhiteList key is isEmpty:" + key);
                    continue;
                }
                if(uri.startsWith(key)) {
                    EmmLogUtils.i(TAG, "isThirdAppWhiteList key:" + key + " uri:" + uri);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Modifies the caller's args array in place. The forwarded system call then uses whatever
     * Intent is left at intentIndex.
     */
    public int  handleHook(Object[] args){
        int intentIndex = 0;
        Intent intent = null;
        // Only the first Intent argument is examined and possibly replaced.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Intent) {
                intentIndex = i;
                intent = (Intent) args[intentIndex];
                break;
            }
        }
        String action = intent.getAction();
        EmmLogUtils.i("EmmSDK", "ActivityTaskHookHandler startActivity hook action："+action);
        // For chooser wrappers, including the vendor chooser actions, policy is judged on the
        // inner EXTRA_INTENT, but the whole chooser is replaced. The tips screen receives the
        // chooser action rather than the inner one. If the extra is missing or is not an Intent,
        // nothing changes.
        if(Intent.ACTION_CHOOSER.equals(action) || "android.intent.action.hwCHOOSER".equals(action) || "com.huawei.intent.action.hwCHOOSER".equals(action)) {
            Parcelable parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (parcelableExtra != null && parcelableExtra instanceof Intent) {
                Intent tempIntent = (Intent) parcelableExtra;
                if(isNeedHook(tempIntent)){
                    EmmLogUtils.i("EmmSDK", "isNeedHook() intent.getPackage ==" +intent.getPackage());
                    args[intentIndex] = createHookIntent(mContext, action);
                }else {
                    EmmLogUtils.i("EmmSDK", action + " tempIntent actiion:" + tempIntent.getAction() + " tempIntent.getData:" + tempIntent.getData() +" getExtras:" + tempIntent.getExtras());
                }
            }else {
                EmmLogUtils.i("EmmSDK", "EXTRA_INTENT = null actiion:" + action);
            }
        }else {
            if(isNeedHook(intent)) {
                // The probe copies only the action and data, so component, type and extras play no
                // part. If any in-app activity matches that action and data, the original launch
                // goes ahead.
                final Intent temIntent = new Intent();
                temIntent.setAction(action);
                temIntent.setData(intent.getData());
                boolean isIntentAvailable = isIntentAvailable(mContext,temIntent);
                EmmLogUtils.i("EmmSDK", "isNeedHook() isIntentAvailable:"+isIntentAvailable + " action:" + action +" intent:" + intent.getData());
                if(!isIntentAvailable) {
                    args[intentIndex] = createHookIntent(mContext, action);
                }
            }else {
                EmmLogUtils.i("EmmSDK", action + " intent action:" + intent.getAction());
            }
        }
        // SYSTEM_FUNCTION tells ActivityTaskHookHandler.invoke to forward the call to the real
        // service.
        return ActivityTaskHook.SYSTEM_FUNCTION;
    }

    /**
     * Only writes a log line; it changes no state.
     */
    public void hookActivity() {
        EmmLogUtils.i("EmmSDK", "hookActivity start");
    }


}
