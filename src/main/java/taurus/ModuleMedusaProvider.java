/*
 * Factory of the registry entry "moduleMedusa" in ServiceRegistry3: each create() builds a new
 * ModuleMedusaImpl, typed as ModuleMedusa.
 */
package taurus;

public class ModuleMedusaProvider implements ServiceFactory2<ModuleMedusa> {

    @Override
    public ModuleMedusa create() {
        return new ModuleMedusaImpl();
    }
}
