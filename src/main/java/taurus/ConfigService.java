/*
 * The config source the native network scheduler (aladdin) reads, set through
 * AladdinServiceOpen.setConfigService (not the app's com.alibaba.taurus.config.ConfigService); that
 * native engine is not part of this build, so no call of it is known yet.
 */
package taurus;

public abstract class ConfigService {
}
