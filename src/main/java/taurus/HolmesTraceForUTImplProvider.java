/*
 * Factory of the registry entry "holmesTraceForUTImpl" in ServiceRegistry3: each create() builds a
 * new HolmesTraceForUTImpl, typed as HolmesTraceForUT.
 */
package taurus;

public class HolmesTraceForUTImplProvider implements ServiceFactory2<HolmesTraceForUT> {

    @Override
    public HolmesTraceForUT create() {
        return new HolmesTraceForUTImpl();
    }
}
