/*
 * Adds a RawConfig slot to the face beauty setting item; the getter returns the last value set, or
 * null before any set.
 */
package taurus;

public class FaceBeautyRawSettingItem extends FaceBeautySettingItem implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
