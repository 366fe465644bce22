/*
 * Account operations for the user module, exposed as a plugin registered under
 * "module_userAccount", where every method has a default body. Void methods do nothing, queries
 * return false, null or 0, and the payment-password checks fail through their callback. Callers
 * reach it via getInterfaceImpl, so the instance ServiceLocator returns decides the real behavior,
 * and these defaults are what runs when nothing overrides them. No state is kept and no call order
 * is required.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.ConnectionRedPacketObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.KeyValuePair3;
import taurus.ListenerRegistry;
import taurus.ServiceLocator;

/**
 * 用户帐号相关
 */
@RegisterPlugin("module_userAccount")
public class AccountInterface extends BaseRuntimeInterface {

    /**
     * Static accessor used instead of the constructors: it passes this class literal to
     * ServiceLocator and returns what comes back.
     */
    public static AccountInterface getInterfaceImpl() {
        return ServiceLocator.a().a(AccountInterface.class);
    }

    public AccountInterface() {
        super();
    }

    /**
     * enableLogger is passed unchanged to BaseRuntimeInterface.
     */
    public AccountInterface(boolean enableLogger) {
        super(enableLogger);
    }

    /**
     * The default has no red packet data, so callers must treat null as absent.
     */
    public ConnectionRedPacketObject getConnectionRedPacket() {
        return null;
    }


    public void initAliSdk(Class<?> appDelegateClazz) {
    }

    /**
     * 验证支付密码,返回是否对应当前用户
     * @param pwd 密码
     * @param callback 验证密码是否成功 回调
     */
    public void checkPwd(String pwd, final DataCallback<Boolean> callback) {
        // Every password-check default reports failure through onException with an empty code and
        // message, and never delivers a Boolean; a null callback makes the call a no-op.
        if(callback != null)
            callback.onException("","");
    }
    /**
     * 判断当前用户是否有支付密码
     */
    public void checkHasPwd(String empId, final DataCallback<Boolean> callback) {
        if(callback != null)
            callback.onException("","");
    }

    /**
     * 展示密码并验证密码
     *
     * @param context       上下文
     * @param callback      验证结果回调
     * @param hintStr       密码上方提示语
     * @param errorStr      错误提示
     * @param userId        用户userId
     * @param allowCancel   取消按钮手否可以点击
     * **/
    public void showCheckPwdDialogAndVerify(final Activity context, final DataCallback<Boolean> callback, String hintStr,
            String errorStr, final String userId, boolean allowCancel) {
        // The four overloads only add flags (allowForgetPass, viewFrom, isTBForget) and share the
        // same default, an immediate onException before returning. They do not delegate to each
        // other, so a subclass must override each overload it wants to support.
        if(callback != null)
            callback.onException("","");
    }

    /**
     * 展示密码并验证密码
     *
     * @param context       上下文
     * @param callback      验证结果回调
     * @param hintStr       密码上方提示语
     * @param errorStr      错误提示
     * @param userId        用户userId
     * @param allowCancel   取消按钮手否可以点击
     * **/
    public void showCheckPwdDialogAndVerify(final Activity context, final DataCallback<Boolean> callback, String hintStr,
            String errorStr, final String userId, boolean allowCancel, boolean allowForgetPass) {
        // Does not forward to the shorter overload, so overriding that one leaves this default in
        // place.
        if(callback != null)
            callback.onException("","");
    }

    /**
     * 展示密码并验证密码
     *
     * @param context       上下文
     * @param callback      验证结果回调
     * @param hintStr       密码上方提示语
     * @param errorStr      错误提示
     * @param userId        用户userId
     * @param allowCancel   取消按钮手否可以点击
     * **/
    public void showCheckPwdDialogAndVerify(final Activity context, final DataCallback<Boolean> callback, String hintStr,
            String errorStr, final String userId, boolean allowCancel, boolean allowForgetPass, boolean viewFrom) {
        if(callback != null)
            callback.onException("","");
    }

    /**
     * 展示密码并验证密码
     *
     * @param context       上下文
     * @param callback      验证结果回调
     * @param hintStr       密码上方提示语
     * @param errorStr      错误提示
     * @param userId        用户userId
     * @param allowCancel   取消按钮手否可以点击
     * **/
    public void showCheckPwdDialogAndVerify(final Activity context, final DataCallback<Boolean> callback, String hintStr,
            String errorStr, final String userId, boolean allowCancel, boolean allowForgetPass, boolean viewFrom, boolean isTBForget) {
        if(callback != null)
            callback.onException("","");
    }

    public void claimEnergy(Activity uiActivity, View view){};
    public boolean isPromotionNeedShow(){
        return false;
    }

    /**
     * 跳转到新用户登录
     * @param activity 上下文
     */
    public void navToNewUserLogin(Activity activity, Bundle bundle){}

    /**
     * alilang 启动
     */
    public void startLangSdkActivity(Activity context){}

    /**
     * 是否是alilang账号
     */
    public boolean isAlilang(){return false;}

    /**
     * 刷新token
     */
    public void refreshToken(){}

    /**
     * The default false means the energy popup is never reported as shown.
     */
    public boolean showClaimEnergyPopup(){return false;}

    /**
     * 能量活动更新数据
     */
    @Deprecated
    public void saveEnergyPopupData(String debugUrl){};

    /**
     * 保存点击时间
     */
    public void saveClickDate(){}

    /**
     * 保存 安全模块返回的 临时校验码
     */
    public void saveSecurityTmpCode(String code){};
    

    /**
     * 获取安全模块返回的 临时校验码
     */
    public String getSecurityTmpCode() {return null;}
    

    /**
     * 设置搜索DB状态的监听
     */
    public void setSearchDBStatusListener(){}

    /**
     * 展示升级权限弹窗
     */
    public void showUpgradePrivilegeDialog(final Activity activity, final int uid){}

    /**
     * 是否是模拟器
     */
    public boolean isSimulator(){return false;}

    /**
     * Default does nothing.
     */
    public void updateFunctionTable(){}

    @Deprecated
    public void checkCurrentUserIsAlibabaStaff(){}

    /**
     * The default is 0L regardless of login state.
     */
    public long getCurrentAuthUid(){return 0L;}

    /**
     * 登录成功
     */
    public void onLoginSuccess(){}

    /**
     * 账号被踢
     */
    public void onKickout(){}

    public void logout(){}

    /**
     * 移除token
     */
    public void removeAuthToken() {}

    /**
     * 跳转注册页面
     */
    public void navToSignUp(Activity activity){}

    /**
     * The Bundle variant does not fall back to navToSignUp(Activity); each overload is
     * independent.
     */
    public void navToSignUp(Activity activity, Bundle bundle){}

    public void parseAppStartData(){}

    public void parseMedalEntryData(String openData){}

    public boolean showMedalEntry(){return false;}

    public void navToBackSignUpOrRegister(Activity activity){}

    public void navToDingTalkTools(Activity activity){}

    public void navToDevSetting(Activity activity){}

    public void navToLoginResultView(boolean isSuccess, String extInfo, String assistInfo){}

    public boolean isMonkeyTest(){return false;}

    /**
     * 刷新UserExtension
     */
    public void refreshUserExtension(){}

    /**
     * The default keeps no cache, so there is nothing to clear.
     */
    public void clearAccountCache(){}

    public void nav2Register(Activity activity,  String countryCode, String mobile, String scene, Bundle bundle){}

    /**
     * The deprecated form takes only a Context; the other navToSignUpWithPwd overloads add scene,
     * bundle and back-to-login options, and none of them delegates to another.
     */
    @Deprecated
    public void navToSignUpWithPwd(Context context) {}

    public void navToSignUpWithPwd(Context context, String scene, boolean showGoBackToLogin) {}

    public void navToSignUpWithPwd(Context context, boolean showGoBackToLogin){}

    public void navToSignUpWithPwd(Context context, Bundle bundle, boolean showGoBackToLogin){};

    /**
     * 注册好友关系变更监听
     * @param bundleListener 监听
     */
    public void registerFriendConnectionListener(ListenerRegistry.BundleListener bundleListener) {}

    /**
     * Returns null by default, so callers building a request from it must check for null first.
     */
    public String getAuthUrl(){return null;};

    public String getAlilangToken(){return null;}

    public void loadPromotionInfo(final Context mContext, final Activity activity){};

    /**
     * Both the Object... and String... overloads exist, and a call with only String arguments
     * resolves to the String... form by Java's most-specific rule. Overriding only one therefore
     * leaves calls bound to the other on this default.
     */
    public void traceLoginUtils(String point,String msg,Object...info){}

    public void traceLoginUtils(String point,String msg,String...info){}
    public void traceSettingUtils(String point,String...info){}
    /**
     * The KeyValuePair3 is accepted and ignored by default.
     */
    public void parseHuoyanCommand(KeyValuePair3 pair) { }

    public void setQuotaTimeInvalid(){}
}
