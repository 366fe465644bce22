/*
 * Wraps a client config so that gray-release flags are answered by a RemoteClientService host,
 * with a local cache in front. The constructor copies the plain fields and cached entries of an
 * existing config. After that, each getProperty or getPropertyString call checks mCachedField
 * first, then asks the host, then falls back to the key's default.
 */
package owt.conference.ipc.remote;

import java.util.Map;

import owt.base.OwtClientConfig;

import taurus.RemoteClientService;

/**
 * This class is a utility for getting client config.
 */
public class OwtClientConfigIPCWrap extends OwtClientConfig {

  private RemoteClientService mOwtClientHost;

  public OwtClientConfigIPCWrap(RemoteClientService owtClientHost, OwtClientConfig config) {
    mOwtClientHost = owtClientHost;
    preferFallbackHardwareDecoder = config.preferFallbackHardwareDecoder;
    noiseCancellationModelFilePath = config.noiseCancellationModelFilePath;
    openslesBlacklist = config.openslesBlacklist;
    audioDeviceDefaultConfig = config.audioDeviceDefaultConfig;
    // Copied entries are served later without any host call.
    Map<String, Object> cachedMap = config.getCachedField();
    if (null != config && null != cachedMap) {
      for (Map.Entry<String, Object> entry : cachedMap.entrySet()) {
        mCachedField.put(entry.getKey(), entry.getValue());
      }
    }
  }

  @Override
  public boolean getProperty(GrayKey key) {
    Object value = mCachedField.get(key.key);
    // A cached value of another type under this key, such as a String, is ignored and the host is
    // asked instead.
    if (value instanceof Boolean) {
      return (boolean) value;
    }

    if (null != mOwtClientHost) {
      boolean ret = mOwtClientHost.isClientGrayEnabled(key);
      // Only keys marked useCache are stored, so other keys reach the host on every call.
      if (key.useCache) {
        mCachedField.put(key.key, ret);
      }
      return ret;
    }

    return key.defaultValue;
  }

  @Override
  public String getPropertyString(GrayKey key) {
    Object value = mCachedField.get(key.key);
    if (value instanceof String) {
      return (String) value;
    }

    if (null != mOwtClientHost) {
      String ret = mOwtClientHost.getClientGrayValue(key);
      if (key.useCache)
        mCachedField.put(key.key, ret);
      return ret;
    }

    return key.defaultValueString;
  }
}
