/*
 * Describes one key-value database that AccountManager opens for the signed-in account: its name
 * and namespace, whether it is encrypted, shared across users or scoped to the current user,
 * cached, created on first use and writable. Built directly or with DatabaseConfigBuilder.
 */
package taurus;

public class AccountConfig {
    public String name;
    public String namespace;
    public boolean encrypted;
    public boolean userScoped = true;
    public boolean cacheEnabled;
    public boolean enabled = true;
    public boolean autoCreate;
    public boolean writable = true;

    public AccountConfig() {
    }

    public AccountConfig(String name) {
        this.name = name;
    }

    public static class DatabaseConfigBuilder {
        private final AccountConfig config = new AccountConfig();

        public DatabaseConfigBuilder setName(String name) {
            config.name = name;
            return this;
        }

        public DatabaseConfigBuilder setNamespace(String namespace) {
            config.namespace = namespace;
            return this;
        }

        public DatabaseConfigBuilder setSecure(boolean secure) {
            config.encrypted = secure;
            return this;
        }

        /** A shared database is the same for every user of the device. */
        public DatabaseConfigBuilder setShared(boolean shared) {
            config.userScoped = !shared;
            return this;
        }

        public DatabaseConfigBuilder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public DatabaseConfigBuilder setAutoCreate(boolean autoCreate) {
            config.autoCreate = autoCreate;
            return this;
        }

        public DatabaseConfigBuilder setWritable(boolean writable) {
            config.writable = writable;
            return this;
        }

        public AccountConfig build() {
            return config;
        }
    }
}
