/*
 * Factory of the registry entry "module_dingsecretBundle_impl" in ServiceRegistry3: each create()
 * builds a new DingSecretBundleImpl, typed as DingSecretBundle.
 */
package taurus;

public class ModuleDingsecretBundleImplProvider implements ServiceFactory2<DingSecretBundle> {

    @Override
    public DingSecretBundle create() {
        return new DingSecretBundleImpl();
    }
}
