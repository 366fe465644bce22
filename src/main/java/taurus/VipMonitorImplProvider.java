/*
 * Factory of the registry entry "vipMonitorImpl" in ServiceRegistry3: each create() builds a new
 * VipMonitorImpl, typed as VipMonitor.
 */
package taurus;

public class VipMonitorImplProvider implements ServiceFactory2<VipMonitor> {

    @Override
    public VipMonitor create() {
        return new VipMonitorImpl();
    }
}
