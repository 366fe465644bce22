/*
 * Describes the exclusive-package plugin contract with fixed defaults: upgrade, channel and guide
 * actions do nothing, list, URL and config getters return null, and boolean checks return false.
 * The exceptions are the three checks that ask whether an implementation exists. They call
 * hasImpl() on the instance ServiceLocator returns for this class rather than on this object, so
 * isExclusivePackage, isSupportExclusiveUpgrade and the deprecated isSupportEmasUpdate always
 * agree.
 */
package com.alibaba.android.rimet.exclusive;

import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

import org.json.JSONObject;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;
import taurus.SwitchState;

@RegisterPlugin("module_exclusive")
public class ExclusiveInterface extends BaseRuntimeInterface {
    public static ExclusiveInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getImpl(ExclusiveInterface.class);
    }

    public ExclusiveInterface(){ }

    /**
     * Passes isDefaultPlugin to the base class unchanged; the no-argument constructor leaves that
     * choice to the base class.
     */
    public ExclusiveInterface(boolean isDefaultPlugin){ super(isDefaultPlugin); }

    @Deprecated
    public boolean isSupportEmasUpdate(){ return getInterfaceImpl().hasImpl(); }

    /**
     * Unlike the other boolean checks here, this deprecated one returns true.
     */
    @Deprecated
    public boolean upgradeDialogShownInSilentTime(){ return true; }

    @Deprecated
    public void startEmasUpdate(){ }

    @Deprecated
    public void startManualEmasUpdate(){ }

    public boolean isExclusivePackage() {
        return getInterfaceImpl().hasImpl();
    }

    public boolean isExclusiveAppDevUser(){ return false; }

    public boolean needRequestUpdateInfo(){ return false; }

    public void startUpgradeBeforeReg(String baseUrl){ }

    public boolean isSupportExclusiveUpgrade(){ return getInterfaceImpl().hasImpl(); }

    public void showUpgradeDialog(){ }

    public void startManualUpgrade(){ }

    public void startUpgrade(){ }

    /**
     * The scheme and web-host getters return null rather than an empty list, so code that iterates
     * the result must check for null first.
     */
    public List<String> getSupportExclusiveScheme(){ return null; }

    public List<String> getSupportExclusiveWebHost(){ return null; }

    public void setIMBannerChangedListener(DataCallback<String> dataCallback){ }

    public void checkAndShowExclusiveXPNSettingsGuide(Context mActivity){ }

    public void invokeExclusivePluginApi(Context context, String method, String params, JSONObject ext, Callback callback){ }

    public String getExclusiveWPKUrl(){ return null; }

    public String getExclusiveWPKUrlForUC(){ return null; }

    public void setSplashVideoShowed(SwitchState model){ }

    public SwitchState getExclusiveVideoConfigModel(){ return null; }

    public SwitchState getExclusiveVideoAfterLoginConfigModel(){ return null; }

    public void createExclusiveChannel(String isCreate, String supplier, JSONObject pushData, Callback callback){ }

    public void releaseExclusiveChannel(String channelId, String message, JSONObject extra){ }
}
