/*
 * Exposes five string settings (extension id, extension type, payloads, constraints, launch
 * params) read from a RawConfig that must be injected through setRawConfig before any getter is
 * called. Each getter passes the stored RawConfig, its own slot key and this object to
 * ConfigReader.read, and the @Slot annotation on the getter names that same key.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class PrototypeConfig extends PrototypeConfigBase implements RawConfigAware, SlotProvider {
   private RawConfig rawConfig;

   public PrototypeConfig() {
   }

   @Override
   public void setRawConfig(RawConfig cachePolicy) {
      this.rawConfig = cachePolicy;
   }

   @Override
   public RawConfig getRawConfig() {
      return this.rawConfig;
   }

   @Override
   @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      description = "",
      value = "taurus_prototype_extension_id"
   )
   public String getExtensionId() {
      // The key string here repeats the @Slot value above, and every getter follows this pattern,
      // so a renamed slot has to change in both places.
      return ConfigReader.read(this.rawConfig, "taurus_prototype_extension_id", this);
   }

   @Override
   @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      description = "",
      value = "taurus_prototype_extension_type"
   )
   public String getExtensionType() {
      return ConfigReader.read(this.rawConfig, "taurus_prototype_extension_type", this);
   }

   @Override
   @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      description = "",
      value = "taurus_prototype_payloads"
   )
   public String getPayloads() {
      return ConfigReader.read(this.rawConfig, "taurus_prototype_payloads", this);
   }

   @Override
   @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      description = "",
      value = "taurus_prototype_constraints"
   )
   public String getConstraints() {
      return ConfigReader.read(this.rawConfig, "taurus_prototype_constraints", this);
   }

   @Override
   @Slot(
      defaultValue = SlotDefaultValue.EMPTY,
      description = "",
      value = "taurus_prototype_launch_params"
   )
   public String getLaunchParams() {
      return ConfigReader.read(this.rawConfig, "taurus_prototype_launch_params", this);
   }

   @Override
   public boolean isEmpty() {
      // Returns true unconditionally, whether or not a RawConfig was set and whatever the getters
      // would read.
      return true;
   }
}
