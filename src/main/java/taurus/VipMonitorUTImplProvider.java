/*
 * Factory of the registry entry "vipMonitorUTImpl" in ServiceRegistry3: each create() builds a new
 * VipMonitorUTImpl, typed as VipMonitorUT.
 */
package taurus;

public class VipMonitorUTImplProvider implements ServiceFactory2<VipMonitorUT> {

    @Override
    public VipMonitorUT create() {
        return new VipMonitorUTImpl();
    }
}
