/*
 * Factory of the registry entry "utTraceImpl" in ServiceRegistry3: each create() builds a new
 * UtTraceImpl, typed as UtTrace.
 */
package taurus;

public class UtTraceImplProvider implements ServiceFactory2<UtTrace> {

    @Override
    public UtTrace create() {
        return new UtTraceImpl();
    }
}
