/*
 * Checks whether the device is a simulator and keeps the answer once a check succeeds.
 * checkSimulator asks ContactInterface for an encoded string, transferResult decrypts it through
 * the Security Guard static data component, and the decoded flag is stored in the singleton and
 * passed to the caller's callback. mIsCached and mIsSimulator are the shared state, and until a
 * check succeeds every call goes back to ContactInterface.
 */
package com.alibaba.lightapp.runtime;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import taurus.DataCallback;

public class SecurityGuard {

	private static final String TAG = "SecurityGuard";
	private static SecurityGuard sInstance;

	/**
	 * Set to true only after a successful decode, so a failed or exceptional check is tried again
	 * on the next call.
	 */
	private boolean mIsCached = false;
	private boolean mIsSimulator = false;

	/**
	 * constructor
	 */
	private SecurityGuard() {

	}

	/**
	 * get instance method
	 */
	public synchronized static SecurityGuard getInstance() {
		// Creates the single instance on first call; the method is synchronized so concurrent
		// first calls share one object.
		if (sInstance != null) {
			return sInstance;
		} else {
			sInstance = new SecurityGuard();
			return sInstance;
		}
	}

	/**
	 * simulator check method, the result is cached after the first successful check
	 */
	public void checkSimulator(final Context context, final DataCallback<Boolean> callback) {
		if (mIsCached) {
			if (callback != null) {
				callback.onDataReceived(mIsSimulator);
			}
		} else {
			ContactInterface.getInterfaceImpl().checkSimulator(context, new DataCallback<String>() {
				@Override
				public void onDataReceived(String s) {
					DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
					sb.append("checkSimulator onDataReceived ").append(s);
					RuntimeTrace.trace("lightapp", SecurityGuard.TAG, sb.toString());
					if (!TextUtils.isEmpty(s)) {
						try {
							// A decode failure reaches the callback as code "3" with a fixed
							// message instead of the exception, and the stack is traced.
							mIsSimulator = transferResult(context, s);
							mIsCached = true;
							if (callback != null) {
								callback.onDataReceived(mIsSimulator);
							}
						} catch (WUAException e) {
							if (callback != null) {
								callback.onException(Integer.toString(3), "local data transfer error!");
							}
							RuntimeTrace.trace("lightapp", SecurityGuard.TAG, CommonUtils.getStackMsg(e));
						}
					} else if (callback != null) {
						callback.onException(Integer.toString(3), "local data transfer error!");
					}
				}

				@Override
				public void onProgress(Object o, int i) {
					// Progress is forwarded unchanged.
					if (callback != null) {
						callback.onProgress(o, i);
					}
				}

				@Override
				public void onException(String code, String msg) {
					DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
					sb.append("checkSimulator onException code ").append(code).append(" reason ").append(msg);
					RuntimeTrace.trace("lightapp", SecurityGuard.TAG, sb.toString());
					// Lookup exceptions pass through with their own code and message, and nothing
					// is cached.
					if (callback != null) {
						callback.onException(code, msg);
					}
				}
			});
		}
	}

	/**
	 * transfer result
	 *
	 * @throws WUAException
	 */
	@SuppressWarnings("deprecation")
	private boolean transferResult(Context context, String s) throws WUAException {
		// a last character other than '1' means simulator
		SecurityGuardManager scManager = SecurityGuardManager.getInstance
				(new ContextWrapper(context));

		// The component stays null when the manager is unavailable, which ends in the WUAException
		// below.
		IStaticDataEncryptComponent statusEncrypt = null;
		if (scManager != null) {
			statusEncrypt = scManager.getStaticDataEncryptComp();
		}

		if (statusEncrypt != null) {
			// Decrypts s with the fixed arguments shown; an empty result also falls through to
			// WUAException.
			String result = statusEncrypt.staticSafeDecrypt(1 << 4, "000111", s);
			if (!TextUtils.isEmpty(result)) {
				return (result.charAt(result.length() - 1) != '1');
			}
		}

		throw new WUAException();
	}

	/**
	 * exception definition
	 */
	public class WUAException extends Exception {
	}
}
