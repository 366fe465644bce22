/*
 * Callback contract for instant patch config changes, with one method for a normal update and one
 * for a rollback to an earlier config.
 */
package taurus;

import com.alibaba.taurus.ipatch.InstantPatchConfig;

public interface InstantPatchConfigListener {
    /**
     * 正常的配置更新
     */
    void onConfigUpdated(final InstantPatchConfig newPatchConfig);
    /**
     * 配置回滚
     */
    void onConfigRollback(InstantPatchConfig patch);
}
