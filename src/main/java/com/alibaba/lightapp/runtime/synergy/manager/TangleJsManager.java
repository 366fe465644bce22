/*
 * Loads Tangle containers for an appId and tangleId pair and registers each under an id built from
 * appId, tangleId and the container's hashCode, which callers later pass to
 * getContainerFromExisted and destroyContainer. Separately it keeps a registry of CoValue objects
 * under namespace_key ids, where releaseCDS and removeAllCdsListeners reset the wrapper types
 * without removing them. Both maps are plain HashMaps shared by every caller of the single
 * instance.
 */
package com.alibaba.lightapp.runtime.synergy.manager;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.HashMap;
import java.util.Map;

import taurus.CoMapWrapper;
import taurus.CoStringWrapper;
import taurus.CoValue;
import taurus.StringUtils2;
import taurus.TangleContainer;
import taurus.TangleLoader;
import taurus.TangleManager;

public class TangleJsManager {

	private static final String TAG = "TangleJsContainerManage";

	private static class SingletonHolder {
		private static TangleJsManager instance = new TangleJsManager();
	}

	private TangleJsManager() {

	}

	public static TangleJsManager getInstance() {
		return SingletonHolder.instance;
	}

	private final Map<String, TangleContainer> mContainerMap = new HashMap<>();
	private final Map<String, CoValue> mCDSMap = new HashMap<>();

	public void getContainInstance(final String tangleId, final String appId, final TangleLoader.LoadCallback loadCallback){
		getContainerInstance(tangleId, appId, loadCallback);
	}

	/**
	 * Empty ids fail with -1 and a missing loader with -6, both before any load starts.
	 */
	public void getContainerInstance(final String tangleId, final String appId, final TangleLoader.LoadCallback loadCallback) {
		if (TextUtils.isEmpty(tangleId) || TextUtils.isEmpty(appId)) {
			loadCallback.onException("-1", "containerUri or appId is empty");
			return;
		}
		if (TangleManager.getInstance().getLoader() == null) {
			loadCallback.onException("-6", "Container loader is null");
			return;
		}
		TangleManager.getInstance().getLoader().load(tangleId, DJContainerPolicy.GENERAL, new TangleLoader.LoadCallback() {
			@Override
			public void onSuccess(final TangleContainer container, final boolean fromCache) {
				if (container == null) {
					MiniLogger.traceTangle(TAG, "net container is null");
					loadCallback.onException("-1", "net container is null");
					return;
				}

				final String containerId = generateContainerId(appId, tangleId, container);
				// When that id is already registered the container is not stored again,
				// but the caller is still notified of success.
				if (mContainerMap.get(containerId) != null) {
					loadCallback.onSuccess(container, fromCache);
					return;
				}
				//缓存业务方需要的tangle容器
				mContainerMap.put(containerId, container);


				loadCallback.onSuccess(container, fromCache);
			}

			@Override
			public void onException(String errCode, String errMsg) {
				MiniLogger.traceTangle(TAG, "get TangleContainer error", "id:", tangleId, "errCode", errCode, "errMsg", errMsg);
				loadCallback.onException(errCode, errMsg);
			}
		});
	}

	public String generateContainerId(String appId, String tangleId, TangleContainer container) {
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(tangleId)) {
			return null;
		}

		if (container == null) {
			return null;
		} else {
			int hashcode = container.hashCode();
			// For appId "app", tangleId "t1" and a container hashCode of 42 this yields
			// "app_t1_42"; an empty id or a null container gives null.
			return StringUtils2.concat(appId, "_", tangleId, "_", hashcode);
		}
	}

	public TangleContainer getContainerFromExisted(String containerId) {
		if (TextUtils.isEmpty(containerId)) {
			return null;
		}
		return mContainerMap != null ? mContainerMap.get(containerId) : null;
	}


	/**
	 * Calls with an empty namespace or key, or a null value, are ignored; a later put with the
	 * same pair replaces the earlier value.
	 */
	public void putCDS(String namespace, String key, CoValue cds) {
		if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key) || cds == null) {
			return;
		}

		String cdsId = StringUtils2.concat(namespace, "_", key);
		mCDSMap.put(cdsId, cds);

	}

	public CoValue getCDS(String namespace, String key) {
		if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
			return null;
		}

		String cdsId = StringUtils2.concat(namespace, "_", key);
		return mCDSMap.get(cdsId);
	}

	/**
	 * Resets a CoStringWrapper or CoMapWrapper found for the pair but keeps it in the map, so
	 * getCDS still returns it; returns true whenever an entry exists, whatever its type.
	 */
	public boolean releaseCDS(String namespace, String key) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(namespace)) {
			return false;
		}

		String cdsId = StringUtils2.concat(namespace, "_", key);
		CoValue cds = mCDSMap.get(cdsId);
		if (cds instanceof CoStringWrapper) {
			((CoStringWrapper)cds).reset();	//移除监听
		} else if (cds instanceof CoMapWrapper) {
			((CoMapWrapper)cds).reset();	//移除监听
		}
		return cds == null ? false : true;
	}


	public void destroyContainer(String containerId) {

		if (TextUtils.isEmpty(containerId)) {
			return;
		}

		if (mContainerMap.get(containerId) != null){
			mContainerMap.remove(containerId);
		}
	}

	/**
	 * Resets every stored wrapper while leaving all entries in place.
	 */
	public void removeAllCdsListeners() {
		//Coredata
		for (CoValue value : mCDSMap.values()) {
			if (value instanceof CoStringWrapper) {
				((CoStringWrapper)value).reset();
			} else if (value instanceof CoMapWrapper) {
				((CoMapWrapper)value).reset();
			}
		}
	}

	/**
	 * Only forgets the registered containers; CDS entries are untouched.
	 */
	public void destroyAllContainers() {
		mContainerMap.clear();
	}
}
