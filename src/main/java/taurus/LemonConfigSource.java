/*
 * Where the Lemon (org-level) configuration is read from: the main process reads its own cached
 * store, other processes go through the config provider. Each getter answers the value of a key for
 * an organisation, or the given default.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;

public interface LemonConfigSource {

    boolean getLemonBooleanValue(ConfigKey key, long orgId, boolean defValue);

    String getLemonStringValue(ConfigKey key, long orgId, String defValue);
}
