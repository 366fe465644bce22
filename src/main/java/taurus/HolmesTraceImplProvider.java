/*
 * Factory of the registry entry "holmesTraceImpl" in ServiceRegistry3: each create() builds a new
 * HolmesTraceImpl, typed as HolmesTrace.
 */
package taurus;

public class HolmesTraceImplProvider implements ServiceFactory2<HolmesTrace> {

    @Override
    public HolmesTrace create() {
        return new HolmesTraceImpl();
    }
}
