/*
 * Looks up services and typed values by key and manages config filters. getInstance returns null
 * until a CSpaceContext has been constructed. Under CSpaceApplication, the store is that context's
 * PluginManager2.
 */
package taurus;

public abstract class KeyValueStore2 {

  public static KeyValueStore2 getInstance() {
    if (CSpaceContext.getInstance() == null) {
      return null;
    }
    return CSpaceContext.getInstance().getKeyValueStore();
  }

  public abstract <T> T getService(Class<T> serviceType);

  public abstract <T> T getValue(String key, Class<T> valueType, boolean isRequired);
  public abstract boolean isRegistered(Object instance);
  public abstract void unregister(String key);
  public abstract void removeValue(String key);
  public abstract void addFilter(ConfigFilter configFilter);
  public abstract void removeFilter(ConfigFilter configFilter);
}
