/*
 * Forwards config events to the InstantPatchManager2 singleton. An update is only saved and takes
 * effect on the next start, while a rollback is saved and applied at once with an immediate
 * download.
 */
package taurus;

import com.alibaba.taurus.ipatch.InstantPatchConfig;

public class InstantPatchConfigListenerImpl implements InstantPatchConfigListener {
    @Override
    public void onConfigUpdated(final InstantPatchConfig newPatchConfig) {
        InstantPatchManager2.getInstance().saveConfig(newPatchConfig);
    }

    @Override
    public void onConfigRollback(InstantPatchConfig patch) {
        InstantPatchManager2.getInstance().updateConfig(patch);
    }
}
