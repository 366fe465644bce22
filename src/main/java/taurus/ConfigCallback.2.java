/*
 * Is told about config changes and can also answer config lookups by path.
 */
package taurus;

public interface ConfigCallback {
  void onConfigChanged();
  RawConfig getConfig(String path);
}
