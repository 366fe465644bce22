/*
 * Factory of the registry entry "prototype_translate" in ServiceRegistry3: each create() builds a
 * new TranslatePrototypeImpl, typed as TranslatePrototype.
 */
package taurus;

public class PrototypeTranslateProvider implements ServiceFactory2<TranslatePrototype> {

    @Override
    public TranslatePrototype create() {
        return new TranslatePrototypeImpl();
    }
}
