/*
 * The common build's domain storage limits: none of its own, so the built-in limits apply.
 */
package taurus;

public class DomainStorageConfigImpl implements DomainStorageConfig {

    @Override
    public Integer getMaxKeys() {
        return null;
    }

    @Override
    public Integer getOneKeyMaxSize() {
        return null;
    }
}
