/*
 * Limits of the web pages' domain storage (dd.domainStorage) that a build may set: keys per
 * domain and the size of one key; null leaves the built-in limit. Registered as the
 * "domain_storage_config" service (DomainStorageConfigImpl).
 */
package taurus;

public interface DomainStorageConfig {

    Integer getMaxKeys();

    Integer getOneKeyMaxSize();
}
