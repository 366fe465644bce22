/*
 * Factory of the registry entry "dso" in ServiceRegistry3: each create() builds a new
 * DynamicSoImpl, typed as DynamicSo.
 */
package taurus;

public class DsoProvider implements ServiceFactory2<DynamicSo> {

    @Override
    public DynamicSo create() {
        return new DynamicSoImpl();
    }
}
