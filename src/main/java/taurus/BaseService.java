/*
 * Base for conference services: holds the session given to attach and a destroyed flag that
 * destroy sets and nothing clears. Subclasses that override attach or destroy call super so both
 * stay current. The check helpers let operations stop after destruction, and wrapCallback
 * re-delivers results and failures on the main thread, logging failures under the subclass's
 * simple name.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

public class BaseService {

	private static final String TAG = "BaseService";

	private IConfSession session;

	public boolean enabled;

	private boolean destroyed;

	public final void setSession(IConfSession session) {
		this.session = session;
	}

	public final IConfSession getSession() {
		return session;
	}

	public void attach(Context context, IConfSession session) {
		setSession(session);
	}

	public void destroy() {
		destroyed = true;
	}

	@Deprecated
	public void reset() {
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public boolean checkDestroyed() {
		if (destroyed) {
			DDLog.logWarning(TAG, "service already destroyed");
		}
		return destroyed;
	}

	/**
	 * Unlike checkDestroyed, this also completes the callback with a cancel result on the main
	 * thread, so callers can return at once when it yields true.
	 */
	public boolean rejectIfDestroyed(Callback3 callback) {
		if (destroyed) {
			DDLog.logWarning(TAG, "service already destroyed");
			ThreadUtils2.callOnMain(callback, CallResult.cancel("service already destroyed"));
		}
		return destroyed;
	}

	protected <T> Callback3<T> wrapCallback(final Callback3<T> callback) {
		return new Callback3<T>() {
			@Override
			public void onSuccess3(T result) {
				ThreadUtils2.callOnMain(callback, result);
			}

			@Override
			public void onFailure(CallResult failure) {
				String name = getServiceName();
				DDLog.logWarning(name, StringHelper.concat(name, " fail: ", CallResult.toText(failure)));
				ThreadUtils2.callOnMain(callback, failure);
			}
		};
	}

	protected String getServiceName() {
		return getClass().getSimpleName();
	}
}
