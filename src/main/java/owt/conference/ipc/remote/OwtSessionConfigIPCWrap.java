/*
 * Session config whose gray-release flags come from a RemoteClientService host and are cached per
 * key in mCachedField. With no host, each key's default is returned.
 */
package owt.conference.ipc.remote;

import owt.base.OwtSessionConfig;

import taurus.RemoteClientService;

public class OwtSessionConfigIPCWrap extends OwtSessionConfig {

  private RemoteClientService mOwtClientHost;

  public OwtSessionConfigIPCWrap(RemoteClientService owtClientHost,
      OwtSessionConfig config) {
    mOwtClientHost = owtClientHost;
  }

  @Override
  public boolean getProperty(GrayKey key) {
    final Object value = mCachedField.get(key.key);
    if (value instanceof Boolean) {
      return (boolean) value;
    }
    if (null != mOwtClientHost) {
      final boolean ret = mOwtClientHost.isSessionGrayEnabled(key);
      // Every answer is cached regardless of key.useCache, so later calls for the key skip the
      // host.
      mCachedField.put(key.key, ret);
      return ret;
    }
    return key.defaultValue;
  }

  @Override
  public String getPropertyString(GrayKey key) {
    final Object value = mCachedField.get(key.key);
    if (value instanceof String) {
      return (String) value;
    }
    if (null != mOwtClientHost) {
      final String ret = mOwtClientHost.getSessionGrayValue(key);
      mCachedField.put(key.key, ret);
      return ret;
    }
    return key.defaultValueString;
  }
}
