/*
 * The domain configurations of an exclusive build (DomainConfig). A build for one organisation
 * registers its configurations at start; the common build has none.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DomainConfigManager {

    private static final DomainConfigManager INSTANCE = new DomainConfigManager();

    private final List<DomainConfig> domainConfigs = new CopyOnWriteArrayList<>();

    public static DomainConfigManager getInstance() {
        return INSTANCE;
    }

    public List<DomainConfig> getDomainConfigs() {
        return domainConfigs;
    }

    public void addDomainConfig(DomainConfig config) {
        if (config != null) {
            domainConfigs.add(config);
        }
    }
}
