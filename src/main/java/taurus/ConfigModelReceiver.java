/*
 * Listens for configuration pushes from the IM sync (ConfigModel items) and, when any arrive,
 * refetches the remote configuration so that the config caches pick up the change.
 */
package taurus;

import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;
import com.alibaba.taurus.im.base.idl.ConfigModel;

import java.util.List;

public class ConfigModelReceiver implements ItemListener<ConfigModel> {

    @Override
    public void onReceivedSyncData(List<ConfigModel> list) {
        if (list != null && !list.isEmpty()) {
            ConfigFetcher.getInstance().fetch();
        }
    }
}
