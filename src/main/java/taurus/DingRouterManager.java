/*
 * Singleton facade over an optional DingRouterService implementation loaded by reflection.
 * initService must run first: it creates the implementation class by name through its no-argument
 * constructor and registers it with ServiceLocator2. When that class is not packaged, the service
 * stays null. Every other method forwards to the service, or logs an error and returns false or
 * does nothing while it is null.
 */
package taurus;

import java.lang.reflect.Constructor;

public class DingRouterManager {

	public static final String MANAGER_ACTIVITY_URL = "/dingRouter/manager/activity.html";
    public static final int REQUEST_CODE = 2222;

    private static final String tag = "DRouterInterfaceManager";

	private DingRouterManager() {}

	public static DingRouterManager getInstance(){
		return SingletonHolder.INSTANCE;
	}

	private DingRouterService service = null;

	static class SingletonHolder {
		static final DingRouterManager INSTANCE = new DingRouterManager();

		private SingletonHolder() {}
	}


	public void initService() {
        try {
			Class<?> clazz = Class.forName("com.alibaba.taurus.android.dingrouter.DingrouterServiceImpl");
        	Constructor<?> con = clazz.getDeclaredConstructor();
			// setAccessible allows the constructor to be called even when it is not public.
			con.setAccessible(true);

        	service = (DingRouterService) con.newInstance();
		} catch (Exception e) {
        	// 主要是捕获两个异常
			// 1. ClassNotFoundException
			// 2. NoSuchMethodException
        	DingRouterLog.info(tag, "not include DingRouter core", e);
		}

		// The service is registered only after it was created successfully.
		if (service != null) {
        	ServiceLocator2.register(DingRouterService.class, service);
        }
	}


	public boolean isActivated() {
		if (service == null) {
			DingRouterLog.error(tag, "isDingRouterActivated is false because of service is null");
			return false;
		}

		return service.isActivated();
	}

	public boolean isConnected() {
		if (service == null) {
			DingRouterLog.error(tag, "isConnect is false because of service is null");
			return false;
		}

		return service.isConnected();
	}

	public void disconnect(ConnectionListener disconnectionListener) {
		if (service == null) {
			DingRouterLog.error(tag, "disconnect fail because of service is null");
			return;
		}

		service.disconnect(disconnectionListener);
	}

	/**
	 * When there is no service, resultCallback is never called, so a caller waiting on it gets no
	 * answer.
	 */
	public void activate(ResultCallback resultCallback) {
		if (service == null) {
			DingRouterLog.error(tag, "activateDingRouter fail because of service is null");
			return;
		}

		service.activate(resultCallback);
	}

	public void connect(ResultCallback resultCallback) {
		if (service == null) {
			DingRouterLog.error(tag, "connect fail because of service is null");
			return;
		}

		service.connect(resultCallback);
	}

	public boolean isEnabled() {
		if (service == null) {
			DingRouterLog.error(tag, "isDingRouterEnable is false because of service is null");
			return false;
		}

		return service.isEnable();
	}
}
