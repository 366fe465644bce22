/*
 * Holds the RawConfig given to setRawConfig and returns it unchanged from getRawConfig.
 */
package taurus;

public class PrototypeRawConfigHolder extends TranslateSettingItem implements RawConfigAware {
   private RawConfig rawConfig;

   @Override
   public void setRawConfig(RawConfig cachePolicy) {
      this.rawConfig = cachePolicy;
   }

   @Override
   public RawConfig getRawConfig() {
      return this.rawConfig;
   }
}
