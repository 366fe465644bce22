/*
 * Extends CameraControlTab with a RawConfig field that can be set and read back, and keeps all
 * camera tab behavior inherited.
 */
package taurus;

/**
 * 会议控制-打开、关闭摄像头
 */
public class CameraControlTabConfig extends CameraControlTab implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
