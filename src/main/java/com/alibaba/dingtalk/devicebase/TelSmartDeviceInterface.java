/*
 * Default, inert side of the smart-device plugin. Queries answer false or null, and both
 * navigation calls do nothing, unless the instance from getInterfaceImpl overrides them.
 */
package com.alibaba.dingtalk.devicebase;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

@RegisterPlugin(value="module_teleSmartDevice")
public class TelSmartDeviceInterface extends BaseRuntimeInterface {
   public TelSmartDeviceInterface() {
   }

   public TelSmartDeviceInterface(boolean isInterface) {
      super(isInterface);
   }

   /**
    * Asks the shared ServiceLocator for the service registered under this class, so callers may
    * get overriding behavior rather than these defaults.
    */
   public static TelSmartDeviceInterface getInterfaceImpl() {
      return ServiceLocator.getInstance().getService(TelSmartDeviceInterface.class);
   }

   public boolean hasSmartDevices() {
      return false;
   }

   public boolean hasSmartDevices(long corpId) {
      return false;
   }

   public void navToSmartDevicePage(Activity activity) {
   }

   public void navToSmartDevicePage(Activity activity, long mode) {
   }

   public DingtalkBaseFragment getSmartDeviceListFragment(long corpId, int edition) {
      return null;
   }
}
